/*
 * Fakes installed apps for the loaders through Robolectric's package, storage stats, usage stats
 * and app-ops shadows. Each helper that installs a package goes through the private install(),
 * which builds the ApplicationInfo and PackageInfo and installs them. withLauncher and withCache
 * add a launcher entry; withCache also adds cache stats under the package, and running adds recent
 * usage and grants usage access.
 */
package com.ralsatix.cleaner.source;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Process;
import android.os.storage.StorageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

/** Installed apps as the loaders find them, given through Robolectric's shadows. */
public final class Apps {

    /** Installs a package whose app has the label, flags and meta-data (null for none). */
    public static void install(String packageName, String label, int flags, Bundle metaData) {
        // Gives uid 0 to every app made this way; only withCache sets a uid.
        install(packageName, label, 0, flags, metaData);
    }

    /** An installed app with a launcher activity. */
    public static void withLauncher(String packageName, String label, int flags) {
        addLauncher(install(packageName, label, 0, flags, null));
    }

    /** A launcher app holding cacheBytes of cache (needs ShadowStorageStatsForUid). */
    public static void withCache(String packageName, String label, int uid, long cacheBytes) {
        // The uid must differ between apps, because ShadowStorageStatsForUid maps a uid back to
        // the first installed package it finds with that uid.
        addLauncher(install(packageName, label, uid, 0, null));
        StorageStats stats = new StorageStats();
        stats.cacheBytes = cacheBytes;
        // Registered for the current user on the default volume, matching install()'s storageUuid
        // and the user ShadowStorageStatsForUid queries with.
        shadowOf(app().getSystemService(StorageStatsManager.class))
                .addStorageStats(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle(), stats);
    }

    /** An app used in the last minute; with the app's usage access granted. */
    public static void running(String packageName, String label, int flags) {
        // The app itself is already installed, so it gets only usage stats and its own package
        // info is kept.
        if (!packageName.equals(app().getPackageName())) {
            install(packageName, label, flags, null);
        }
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        long now = System.currentTimeMillis();
        // A daily interval used from 30 seconds ago to 1 second ago, so it falls within the last
        // minute.
        shadowOf(app().getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(now - 30_000).setLastTimeStamp(now - 1_000).build());
    }

    /** Grants (MODE_ALLOWED) or refuses (MODE_IGNORED) the app's usage access. */
    public static void setUsageAccess(int mode) {
        // Set for this app's own uid and package, not for the apps being faked.
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app().getPackageName(), mode);
    }

    private static ApplicationInfo install(String packageName, String label, int uid, int flags, Bundle metaData) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.nonLocalizedLabel = label;
        info.uid = uid;
        info.flags = flags;
        info.metaData = metaData;
        // The default volume, where withCache registers the cache stats.
        info.storageUuid = StorageManager.UUID_DEFAULT;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = info;
        shadowOf(app().getPackageManager()).installPackage(packageInfo);
        return info;
    }

    private static void addLauncher(ApplicationInfo info) {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = info.packageName;
        launcher.activityInfo.name = info.packageName + ".Main";
        launcher.activityInfo.applicationInfo = info;
        // Every launcher entry answers the same MAIN/LAUNCHER intent, so each call adds one more
        // app to what a launcher query returns.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private Apps() {
    }
}
