/*
 * Opens the notification screens, choosing the first fragment from the need_back extra and whether
 * notification listener access is granted. Without that access it starts HomeActivity instead.
 */
package com.ralsatix.cleaner.view.notifi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralsatix.cleaner.base.BaseAc;
import com.ralsatix.cleaner.utils.FragmentUtils;
import com.ralsatix.cleaner.utils.PermissionUtils;
import com.ralsatix.cleaner.view.home.HomeActivity;

public class NotifiAc extends BaseAc{

    public static void start(Context context){
        Intent intent = new Intent(context, NotifiAc.class);
        context.startActivity(intent);
    }

    public static void startWithBack(Context context) {
        Intent intent = new Intent(context, NotifiAc.class);
        intent.putExtra("need_back", true);
        // CLEAR_TASK with NEW_TASK empties the existing task, so this activity starts at the root
        // of a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean needBack = getIntent().getBooleanExtra("need_back", false);
        if(PermissionUtils.isNotificationListenerEnabled(this)){
            if(needBack) {
                // Only the need_back path passes true to newFragment; NotifiMes reads its fromHome
                // flag with FragmentUtils.getBooleanArg.
                showFragment(FragmentUtils.newFragment(NotifiMes.class, true));
            } else {
                showFragment(FragmentUtils.newFragment(NotifiAppFr.class));
            }

        }else {
            HomeActivity.start(this);
        }
    }

}
