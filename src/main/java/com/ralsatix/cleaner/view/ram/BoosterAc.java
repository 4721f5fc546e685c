/*
 * Opens the memory-boost screen and picks what it shows. If the settings store reports the
 * "optimize_booster" key as recently optimized, it shows the common end page for that key.
 * Otherwise it shows the boost fragment, which later records its time under the same key.
 */
package com.ralsatix.cleaner.view.ram;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralsatix.cleaner.base.BaseAc;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.utils.FragmentUtils;
import com.ralsatix.cleaner.view.common_end.CommonEnd;

public class BoosterAc extends BaseAc {

    public static void start(Context context) {
        context.startActivity(new Intent(context, BoosterAc.class));
    }

    public static void startWithBack(Context context) {
        Intent intent = new Intent(context, BoosterAc.class);
        intent.putExtra("need_back", true);
        // Clearing the task leaves this screen as the only activity in a new task, with the
        // need_back flag set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppSettingsStore.getInstance().isRecentlyOptimized("optimize_booster")) {
            addFragment(FragmentUtils.newFragment(CommonEnd.class, "optimize_booster"));
        } else {
            addFragment(FragmentUtils.newFragment(BoosterFr.class));
        }
    }

}
