/*
 * Opens the CPU cooling flow. If cooling ran recently, the shared CommonEnd result screen is shown
 * at once; otherwise CoolerFr runs first.
 */
package com.ralsatix.cleaner.view.cool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralsatix.cleaner.base.BaseAc;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.utils.FragmentUtils;
import com.ralsatix.cleaner.view.common_end.CommonEnd;

public class CoolAc extends BaseAc {

    public static void start(Context context) {
        Intent starter = new Intent(context, CoolAc.class);
        context.startActivity(starter);
    }

    /**
     * Starts the activity as the root of a new task, clears any existing task, and puts need_back
     * in the extras.
     */
    public static void startWithBack(Context context) {
        Intent starter = new Intent(context, CoolAc.class);
        starter.putExtra("need_back", true);
        starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action string must match the "optimize_cooler" case in CommonEnd, which chooses the
        // labels and records the time again.
        if (AppSettingsStore.getInstance().isRecentlyOptimized("optimize_cooler")) {
            addFragment(FragmentUtils.newFragment(CommonEnd.class, "optimize_cooler"));
        } else {
            addFragment(FragmentUtils.newFragment(CoolerFr.class));
        }
    }
}
