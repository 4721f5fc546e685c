/*
 * Battery screen that shows either the completion fragment or the battery fragment, depending on
 * whether the battery was optimized recently.
 */
package com.ralsatix.cleaner.view.battery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralsatix.cleaner.base.BaseAc;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.utils.FragmentUtils;
import com.ralsatix.cleaner.view.common_end.CommonEnd;

public class BatteryAc extends BaseAc {

    /**
     * Adds no flags, so it expects a context that can start an activity without
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BatteryAc.class);
        context.startActivity(intent);
    }

    /**
     * Opens the screen in a fresh task, clearing whatever that task held, with need_back set.
     */
    public static void startWithBack(Context context) {
        Intent intent = new Intent(context, BatteryAc.class);
        intent.putExtra("need_back", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same key is used for the recent-optimization check and is the argument given to
        // CommonEnd.
        String optimizeKey = "optimize_battery";
        if (AppSettingsStore.getInstance().isRecentlyOptimized(optimizeKey)) {
            //最近优化过
            showFragment(FragmentUtils.newFragment(CommonEnd.class, optimizeKey));
        } else {
            showFragment(FragmentUtils.newFragment(BatteryFr.class));
        }
    }
}
