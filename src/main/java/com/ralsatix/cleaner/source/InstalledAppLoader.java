/*
 * Lists installed apps that are treated as games. It drops this app, system apps and any package
 * in the game_remove preference set. It then keeps packages listed in game_add, those flagged
 * FLAG_IS_GAME, and those whose meta-data holds the games APP_ID key. Each remaining package
 * becomes an AppItem whose label comes from AppSettingsStore, or is loaded and cached there on a
 * miss. The result is one list sorted by label.
 */
package com.ralsatix.cleaner.source;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.global.Myapp;
import com.ralsatix.cleaner.model.AppItem;

import io.reactivex.Observable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InstalledAppLoader extends BaseLoader<List<AppItem>, Void> {

  private SPUtils spUtils;

  public InstalledAppLoader() {
    spUtils = Myapp.getInstance().getSharedPrefs();
  }

  /**
   * Loads installed non-system games, honouring the user's added and removed lists, sorted by
   * label.
   */
  @Override
  public Observable<List<AppItem>> createSource(Void param) {
    PackageManager packageManager = application.getPackageManager();
    // The package list and both preference sets are read when createSource is called, on the
    // caller's thread, so preference changes made afterwards affect only the next call.
    List<PackageInfo> appList = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);
    Set<String> userAdd = spUtils.getStringSet("game_add", new HashSet<>());
    Set<String> userRemove = spUtils.getStringSet("game_remove", new HashSet<>());

    return Observable.fromIterable(appList)
        .filter(app -> !app.packageName.equals("com.ralsatix.cleaner"))
        .filter(app -> (app.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
        .filter(app -> !userRemove.contains(app.packageName))
        .filter(
            app -> {
              // A user addition beats every detection rule. A package in both sets was already
              // removed by the game_remove filter above.
              if (userAdd.contains(app.packageName)) return true;
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                  && (app.applicationInfo.flags & ApplicationInfo.FLAG_IS_GAME)
                      == ApplicationInfo.FLAG_IS_GAME) {
                return true;
              }

              // metaData is filled only because the packages were requested with GET_META_DATA;
              // without that flag this check could never pass.
              return app.applicationInfo.metaData != null
                  && app.applicationInfo.metaData.containsKey("com.google.android.gms.games.APP_ID");
            })
        .map(
            packageInfo -> {
              String label = AppSettingsStore.getInstance().getAppInfo(packageInfo.packageName);
              if (TextUtils.isEmpty(label)) {
                label = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                AppSettingsStore.getInstance()
                    .putAppInfo(packageInfo.applicationInfo.packageName, label);
              }

              AppItem appItem = new AppItem(packageInfo.packageName, label);
              appItem.setAppInfo(packageInfo.applicationInfo);
              return appItem;
            })
        .toSortedList(
            (o1, o2) -> {
              // String.compareTo is case-sensitive, so "Zebra" sorts before "apple". A null label
              // compares as equal to anything.
              if (o1.getLabel() != null && o2.getLabel() != null)
                return o1.getLabel().compareTo(o2.getLabel());
              return 0;
            })
        .toObservable();
  }
}
