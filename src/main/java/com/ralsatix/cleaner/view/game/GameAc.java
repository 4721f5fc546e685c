/*
 * Hosts the game screen by showing a new GameFr on creation; start opens it normally, and
 * startWithBack opens it as the root of a fresh task with need_back set to true.
 */
package com.ralsatix.cleaner.view.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralsatix.cleaner.base.BaseAc;
import com.ralsatix.cleaner.utils.FragmentUtils;

public class GameAc extends BaseAc {

    public static void start(Context context) {
        Intent intent = new Intent(context, GameAc.class);
        context.startActivity(intent);
    }

    public static void startWithBack(Context context) {
        Intent intent = new Intent(context, GameAc.class);
        intent.putExtra("need_back", true);
        // CLEAR_TASK works only together with NEW_TASK and empties the task first, so this
        // activity becomes the only one in it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(FragmentUtils.newFragment(GameFr.class));
    }

}
