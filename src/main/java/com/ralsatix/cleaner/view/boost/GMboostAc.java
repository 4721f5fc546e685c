/*
 * Opens the game boost screen and hands it a game package name and a boost size. launch puts both
 * into the intent, and onCreate copies them into an argument bundle and adds GMboostFr with it. On
 * API 21 and later the status bar is made transparent.
 */
package com.ralsatix.cleaner.view.boost;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralsatix.cleaner.base.BaseAc;
import com.ralsatix.cleaner.utils.FragmentUtils;

public class GMboostAc extends BaseAc {

    public static void launch(Context context, String gamePkg, int boostSize) {
        // An empty package name starts nothing; a null one throws NullPointerException at the
        // isEmpty call.
        if (gamePkg.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, GMboostAc.class);
        intent.putExtra("game_pkg", gamePkg);
        intent.putExtra("game_boost_size", boostSize);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        Bundle bundle = new Bundle();
        bundle.putString("game_pkg", getIntent().getStringExtra("game_pkg"));
        // The boost size falls back to 20 when the intent has no such extra, for example when it
        // was not built by launch.
        bundle.putInt("game_boost_size", getIntent().getIntExtra("game_boost_size", 20));
        addFragment(FragmentUtils.newFragment(GMboostFr.class, bundle));
    }
}
