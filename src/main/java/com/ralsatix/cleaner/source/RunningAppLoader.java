/*
 * Builds a list of running apps as PageCache entries. On O and later it takes distinct,
 * non-inactive packages from usage stats for the last minute, or none without usage-stats
 * permission. On N it groups running services by package, and earlier it groups processes from
 * ProcessManager, collecting pids per package. The entries then receive a memory size from their
 * pids, a label and ApplicationInfo, and a CPU time. System apps, unlabelled entries and this app
 * are dropped, and the rest are sorted with enabled apps first, then by memory, largest first.
 */
package com.ralsatix.cleaner.source;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.support.annotation.Nullable;
import android.support.v4.util.ObjectsCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.model.PageCache;
import com.ralsatix.cleaner.utils.PermissionUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RunningAppLoader extends BaseLoader<List<PageCache>, Void> {

  /**
   * Filled by createSource and then streamed. On O without permission it is replaced by an
   * immutable empty list.
   */
  List<PageCache> runningApps = new ArrayList<>();

  private PackageManager packageManager;

  private final ActivityManager activityManager;

  public RunningAppLoader() {
    packageManager = application.getPackageManager();
    activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
  }

  @Override
  public Observable<List<PageCache>> createSource(Void param) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      if (!PermissionUtils.hasUsageStatsPermission(application)) {
        // With no entries, the stream below emits an empty list.
        runningApps = Collections.emptyList();
      } else {
        // The query window is the last minute: from endTime minus 60,000 ms to endTime.
        long endTime = System.currentTimeMillis();
        UsageStatsManager usageStatsManager =
            (UsageStatsManager) application.getSystemService(Context.USAGE_STATS_SERVICE);
        List<UsageStats> usageStats =
            usageStatsManager.queryUsageStats(
                UsageStatsManager.INTERVAL_DAILY, endTime - DateUtils.MINUTE_IN_MILLIS, endTime);

        List<String> packageNameList = new ArrayList<>();
        for (UsageStats stats : usageStats) {
          String packageName = stats.getPackageName();
          if (packageName != null
              && !packageNameList.contains(packageName)
              && !usageStatsManager.isAppInactive(packageName)) {
            packageNameList.add(packageName);
          }
        }

        for (String p : packageNameList) {
          // These entries get no addPid call, which is why the memory filter below lets every
          // entry through on O.
          runningApps.add(new PageCache(0, p));
        }
      }
    } else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        for (ActivityManager.RunningServiceInfo info :
            activityManager.getRunningServices(Integer.MAX_VALUE)) {
          // findApp is a linear scan that merges entries by package: a package running three
          // services yields one PageCache with three addPid calls.
          PageCache app = findApp(runningApps, info.service.getPackageName());
          if (app == null) {
            app = new PageCache(info.uid, info.service.getPackageName());
            runningApps.add(app);
          }

          app.addPid(info.pid, info.service.getPackageName());
        }
      } else {
        for (ProcessManager.Process proc : ProcessManager.getRunningProcesses()) {
          PageCache app = findApp(runningApps, proc.getPackageName());
          if (app == null) {
            app = new PageCache(proc.uid, proc.getPackageName());
            runningApps.add(app);
          }

          app.addPid(proc.pid, proc.getPackageName());
        }

        Log.d("KKLL", "" + runningApps.size());
      }
    }

    // fill memorySize
    return Observable.fromIterable(runningApps)
        .map(
            app -> {
              // Copies the pid list into the int array that getProcessMemoryInfo takes; an empty
              // list gives an empty array.
              int[] pids = new int[app.getPids().size()];
              for (int i = 0; i < app.getPids().size(); i++) {
                pids[i] = app.getPids().get(i);
              }

              Debug.MemoryInfo[] memInfo = activityManager.getProcessMemoryInfo(pids);
              long memorySize = 0;
              if (memInfo != null) {
                for (Debug.MemoryInfo mi : memInfo) {
                  // getTotalPrivateDirty reports kilobytes, so multiplying by 1024L gives bytes in
                  // long arithmetic. For example, two processes at 5,000 KB each give 10,240,000.
                  memorySize += mi.getTotalPrivateDirty() * 1024L;
                }
              }

              // Before O, the next filter drops entries whose pids reported no private dirty
              // memory.
              app.setSize(memorySize);
              return app;
            })
        .filter(app -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || app.getSize() > 0)
        // fill details
        .map(
            app -> {
              try {
                // MATCH_UNINSTALLED_PACKAGES also resolves packages that are uninstalled but whose
                // data was kept. On NameNotFoundException neither the label nor appInfo is set
                // here, and the later label check removes the entry if it has none.
                ApplicationInfo appInfo =
                    packageManager.getApplicationInfo(
                        app.getPackageName(), PackageManager.MATCH_UNINSTALLED_PACKAGES);
                String label = AppSettingsStore.getInstance().getAppInfo(app.getPackageName());
                if (TextUtils.isEmpty(label)) {
                  label = appInfo.loadLabel(packageManager).toString();
                  AppSettingsStore.getInstance().putAppInfo(app.getPackageName(), label);
                }
                app.setLabel(label);
                app.setAppInfo(appInfo);
              } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
              }

              return app;
            })
        .filter(app -> !app.isSystemApp())
        // fill cpuTime
        .map(
            app -> {
              long cpuTime = 0;

              for (int pid : app.getPids()) {
                // An app's CPU time is the largest value among its processes, not their sum: pids
                // at 300 and 500 give 500.
                cpuTime = Math.max(SystemInfo.getProcessCpuTime(pid), cpuTime);
              }

              app.setCpuTime(cpuTime);
              return app;
            })
        // drop unnamed entries and this app itself
        .filter(app -> app.getLabel() != null && !app.getPackageName().equals("com.ralsatix.cleaner"))
        .sorted(
            (app1, app2) -> {
              // Enabled apps come before disabled ones, then larger memory first. For example, an
              // enabled app using 1 MB sorts ahead of a disabled one using 50 MB.
              if (!ObjectsCompat.equals(app1.getEnabled(), app2.getEnabled())) {
                return app1.getEnabled() ? -1 : 1;
              }
              return Long.compare(app2.getSize(), app1.getSize());
            })
        .toList()
        .toObservable();
  }

  @Nullable
  private PageCache findApp(List<PageCache> appList, String packageName) {
    for (PageCache app : appList) {
      if (app.getPackageName().equals(packageName)) {
        return app;
      }
    }

    return null;
  }
}
