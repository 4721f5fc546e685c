/*
 * Builds a list of launchable apps' cache sizes. createSource collects the distinct package names
 * that have a launcher activity and skips this app. It then looks up each package's cache size,
 * through StorageStatsManager on Android O and later, or before that through a reflected
 * getPackageSizeInfo call that reports back to an IPackageStatsObserver. Each lookup emits at most
 * one AppItem and then completes. Items under 17 KB are dropped, and the rest are gathered into
 * one list sorted by size, largest first.
 */
package com.ralsatix.cleaner.source;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.model.AppItem;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CacheSizeLoader extends BaseLoader<List<AppItem>, Void> {

  private final PackageManager packageManager;

  /**
   * Stays null when PackageManager has no getPackageSizeInfo method.
   */
  private Method packageSizeInfoMethod;

  public CacheSizeLoader() {
    packageManager = application.getPackageManager();

    try {
      packageSizeInfoMethod =
          packageManager
              .getClass()
              .getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
    } catch (NoSuchMethodException e) {
      // The failure is only logged, so the pre-O branch of createSource falls back to returning
      // empty observables.
      e.printStackTrace();
    }
  }

  /**
   * Loads launchable apps other than this one whose cache is at least 17 KB, largest first.
   */
  @Override
  public Observable<List<AppItem>> createSource(Void param) {
    // The launcher query runs as soon as createSource is called, on the thread calling execute,
    // not on the IO scheduler applied afterwards.
    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(mainIntent, 0);
    // An app with several launcher activities yields several ResolveInfo entries, so the contains
    // check keeps one name per package.
    List<String> packageNameList = new ArrayList<>();
    for (ResolveInfo info : resolveInfoList) {
      if (info.activityInfo.packageName == null
          || packageNameList.contains(info.activityInfo.packageName)) continue;
      packageNameList.add(info.activityInfo.packageName);
    }

    // flatMap merges the per-package observables, so items can arrive in any order, and
    // toSortedList restores the order. Example: a 20,000-byte cache passes the final size filter
    // because 17 * 1024 = 17,408, while a 16,000-byte cache is dropped.
    return Observable.fromIterable(packageNameList)
        .filter(s -> !"com.ralsatix.cleaner".equals(s))
        .flatMap(
            packageName -> {
              // On O and later each lookup is synchronous, so the subscribe lambda queries, emits
              // and completes within one call.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                StorageStatsManager statsManager =
                    (StorageStatsManager) application.getSystemService(Context.STORAGE_STATS_SERVICE);
                //noinspection ConstantConditions
                return Observable.create(
                    (ObservableOnSubscribe<AppItem>)
                        emitter -> {
                          // If the subscriber is already gone, return without emitting or
                          // completing.
                          if (emitter.isDisposed()) return;
                          try {
                            ApplicationInfo appInfo =
                                packageManager.getApplicationInfo(
                                    packageName, PackageManager.GET_META_DATA);

                            StorageStats stats =
                                statsManager.queryStatsForUid(appInfo.storageUuid, appInfo.uid);
                            // A package with zero cache, or whose lookup throws (for example
                            // NameNotFoundException), emits nothing but still reaches onComplete
                            // below.
                            if (stats.getCacheBytes() > 0) {
                              AppItem appItem =
                                  new AppItem(
                                      packageName, appInfo.loadLabel(packageManager).toString());
                              appItem.setAppInfo(appInfo);
                              appItem.setSize(stats.getCacheBytes());
                              emitter.onNext(appItem);
                            }
                          } catch (Exception e) {
                            e.printStackTrace();
                          }

                          // Each inner observable must complete, because toSortedList emits only
                          // after flatMap has seen all of them finish.
                          emitter.onComplete();
                        });
              } else if (packageSizeInfoMethod == null) {
                return Observable.empty();
              } else {
                return Observable.create(
                    (ObservableOnSubscribe<AppItem>)
                        emitter -> {
                          // This callback both emits and completes, because the reflected call
                          // below reports its result here rather than through its return value.
                          IPackageStatsObserver.Stub observer =
                              new IPackageStatsObserver.Stub() {
                                @Override
                                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                                    throws RemoteException {
                                  if (emitter.isDisposed()) return;
                                  try {
                                    // Results are matched by package name, so stats that arrive
                                    // for a different package produce no item.
                                    if (pStats != null && pStats.packageName.equals(packageName)) {
                                      long cacheSize = pStats.cacheSize;
                                      if (cacheSize > 0) {
                                        // The label is taken from the AppSettingsStore cache
                                        // first. On a miss it is loaded from PackageManager and
                                        // stored, so later loaders skip the load.
                                        String label =
                                            AppSettingsStore.getInstance()
                                                .getAppInfo(pStats.packageName);
                                        ApplicationInfo appInfo =
                                            packageManager.getApplicationInfo(
                                                packageName, PackageManager.GET_META_DATA);
                                        if (TextUtils.isEmpty(label)) {
                                          label = appInfo.loadLabel(packageManager).toString();
                                          AppSettingsStore.getInstance()
                                              .putAppInfo(pStats.packageName, label);
                                        }

                                        AppItem item = new AppItem(packageName, label);
                                        item.setAppInfo(appInfo);
                                        item.setSize(cacheSize);
                                        emitter.onNext(item);
                                      }
                                    }
                                  } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                  }

                                  // Reached on every callback that is not disposed, including
                                  // mismatched or zero-size results, so the inner observable
                                  // finishes once the callback has run.
                                  emitter.onComplete();
                                }
                              };

                          // Reflection exceptions thrown here propagate out of the subscribe
                          // lambda, and Observable.create delivers them as an error.
                          packageSizeInfoMethod.invoke(packageManager, packageName, observer);
                        });
              }
            })
        .filter(appCache -> appCache.getSize() >= 17 * 1024)
        .toSortedList((pack1, pack2) -> Long.compare(pack2.getSize(), pack1.getSize()))
        .toObservable();
  }
}
