/*
 * Resolves a storage stats query by uid by scanning the installed apps and delegating to the
 * inherited shadow's per-package query.
 */
package com.ralsatix.cleaner.source;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStorageStatsManager;

import java.io.IOException;
import java.util.UUID;

/**
 * Robolectric's storage stats shadow answers per package only; CacheSizeLoader asks per uid. This
 * answers a uid with the stats added for its package.
 */
@Implements(StorageStatsManager.class)
public class ShadowStorageStatsForUid extends ShadowStorageStatsManager {

    @Implementation
    protected StorageStats queryStatsForUid(UUID storageUuid, int uid)
            throws PackageManager.NameNotFoundException, IOException {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            if (info.uid == uid) {
                // The first app with a matching uid wins; stats are read for the current user, the
                // user Apps.withCache registers them under.
                return queryStatsForPackage(storageUuid, info.packageName, Process.myUserHandle());
            }
        }
        // Thrown when no installed app has this uid, so a test that forgot to install the app
        // fails here.
        throw new PackageManager.NameNotFoundException("uid " + uid);
    }
}
