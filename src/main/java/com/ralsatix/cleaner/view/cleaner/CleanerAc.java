/*
 * Hosts the cleaning flow. If AppSettingsStore reports a recent optimization under
 * "optimize_clear", it shows CommonEnd with that key instead of scanning; otherwise it adds
 * CleanerFr. launch opens it on the current task, and launchWithBack opens it as the root of a
 * fresh task.
 */
package com.ralsatix.cleaner.view.cleaner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralsatix.cleaner.base.BaseAc;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.utils.FragmentUtils;
import com.ralsatix.cleaner.view.common_end.CommonEnd;

/**
 * 清理功能
 */
public class CleanerAc extends BaseAc {

    public static void launch(Context context) {
        Intent intent = new Intent(context, CleanerAc.class);
        context.startActivity(intent);
    }

    public static void launchWithBack(Context context) {
        Intent intent = new Intent(context, CleanerAc.class);
        intent.putExtra("need_back", true);
        // NEW_TASK together with CLEAR_TASK clears the existing task, so this activity becomes the
        // only one in it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the same key that CleanerFr.onTransitionEnd records, so a finished clean makes
        // the next launch show the end screen.
        if(AppSettingsStore.getInstance().isRecentlyOptimized("optimize_clear")){
            addFragment(FragmentUtils.newFragment(CommonEnd.class, "optimize_clear"));
        }else{
            addFragment(FragmentUtils.newFragment(CleanerFr.class));
        }
    }

}
