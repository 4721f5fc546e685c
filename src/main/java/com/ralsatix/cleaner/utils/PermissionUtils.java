/*
 * Checks two special accesses: usage-stats access through AppOpsManager, and whether this app is
 * an enabled notification listener.
 */
package com.ralsatix.cleaner.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.support.v4.app.NotificationManagerCompat;

import java.util.Set;

public class PermissionUtils {

    public static boolean hasUsageStatsPermission(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
                // MODE_DEFAULT defers to the normal permission, so on API 23 and above the
                // PACKAGE_USAGE_STATS grant decides. Below API 23 the result is false.
                if (mode == AppOpsManager.MODE_DEFAULT) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        return context.checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED;
                    } else {
                        return false;
                    }
                } else {
                    return mode == AppOpsManager.MODE_ALLOWED;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached below API 22 or when the check throws, so both cases report no access.
        return false;
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        // Below API 22 the listener is reported as enabled without any check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true;
        }
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
        if (packageNames.contains(context.getPackageName())) {
            return true;
        }
        return false;
    }


}
