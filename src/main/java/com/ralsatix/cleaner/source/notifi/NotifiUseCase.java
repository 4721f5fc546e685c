/*
 * Builds the list of launchable apps that can be chosen for notification handling. The steps are:
 * query launcher activities, dedupe their package names, drop excluded packages, load each app's
 * label and ApplicationInfo, mark selection, and sort selected apps first. Selection comes from
 * the saved locked-app set when one exists. Otherwise default rules pick non-system apps that
 * aren't on a built-in list, and saveSelection stores that result once. Labels are cached in a
 * preferences store keyed by package name, so later loads can skip loadLabel.
 */
package com.ralsatix.cleaner.source.notifi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.util.ObjectsCompat;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.source.BaseLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NotifiUseCase extends BaseLoader<List<AppInfo>, Void> {
    private final PackageManager packageManager;
    private Context context;
    /**
     * Names the preferences store that holds the label cache.
     */
    private static final String CACHE_KEY = "APP_NAME_CACHE";
    private final SPUtils appNameCache;
    /**
     * Read by applySelection and filled by saveSelection only while it is null. Once set, later
     * loads from this instance use the saved-set branch.
     */
    private Set<String> selectedPackages;

    public NotifiUseCase(Context context) {
        packageManager = context.getPackageManager();
        this.context = context;
        appNameCache = SPUtils.getInstance(CACHE_KEY);
        // A null set means no selection has been saved yet. applySelection then applies the
        // defaults, and saveSelection stores them once.
        selectedPackages = AppSettingsStore.getInstance().getLockedApps();
    }

    @Override
    public Observable<List<AppInfo>> createSource(Void param) {

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // An app with several launcher activities yields several ResolveInfo entries. The loop
        // below keeps only the first occurrence of each package name, using a linear List.contains
        // check.
        List<ResolveInfo> pkgAppsList = packageManager.queryIntentActivities(intent, 0);
        final List<String> pkgs = new ArrayList<>();
        for (ResolveInfo info : pkgAppsList) {
            if (info.activityInfo.packageName != null && !pkgs.contains(info.activityInfo.packageName)) {
                pkgs.add(info.activityInfo.packageName);
            }
        }
        // Reached when no non-null package name was collected. It then takes the package names of
        // at most the first ten results, for example 10 of 15 results or all 3 of 3.
        if (pkgs.isEmpty()) {
            int size = Math.min(10, pkgAppsList.size());
            for (int i = 0; i < size; i++) {
                pkgs.add(pkgAppsList.get(i).activityInfo.packageName);
            }
        }


        // Each package name passes through packageFilter, then loadAppInfo, then applySelection,
        // and is ordered with compareApps before saveSelection sees the list.
        return Observable.fromIterable(pkgs).filter(packageFilter).flatMap(this::loadAppInfo)
                .map(applySelection).toSortedList(NotifiUseCase::compareApps).toObservable()
                .doOnNext(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onLoaded((List) o);
                    }

                    // This hook has no body, so the list passes through unchanged. toSortedList
                    // emits a single list, so this hook and saveSelection each run once per
                    // subscription.
                    public void onLoaded(List<AppInfo> list) throws Exception {
                    }
                }).doOnNext(this::saveSelection);
    }

    private Function<AppInfo, AppInfo> applySelection = new Function() {

        // Packages that start unselected when no selection has been saved. Matching is by exact
        // string, and a repeated entry does not change the result.
        List<String> ignoredPackages = new ArrayList<>();

        //默认不选中的应用
        {
            ignoredPackages.add("com.tencent.mobileqq");
            ignoredPackages.add("com.facebook.katana");
            ignoredPackages.add("com.android.vending");
            //邮件
            ignoredPackages.add("com.android.email");
            ignoredPackages.add("com.tencent.mm");
            ignoredPackages.add("com.android.settings");
            ignoredPackages.add("com.pinterest");
            ignoredPackages.add("com.android.deskclock");
            ignoredPackages.add("com.android.calendar");
            ignoredPackages.add("com.android.systemui");
            ignoredPackages.add("com.google.android.apps.plus");
            ignoredPackages.add("com.google.android.gm");
            ignoredPackages.add("com.whatsapp");
            ignoredPackages.add("com.instagram.android");
            ignoredPackages.add("com.google.android.gm");
            ignoredPackages.add("com.google.android.talk");
            ignoredPackages.add("com.yahoo.mobile.client.android.mail");
            ignoredPackages.add("jp.naver.line.android");
            ignoredPackages.add("com.viber.voip");
            ignoredPackages.add("com.twitter.android");
            ignoredPackages.add("com.google.android.apps.messaging");
        }

        @Override
        public Object apply(Object o) throws Exception {
            return markSelected((AppInfo) o);
        }

        // With no saved set, system apps and listed packages start unselected and all others start
        // selected. With a saved set, membership alone decides, so an app missing from the set
        // starts unselected. The method changes the given instance and returns it.
        public AppInfo markSelected(AppInfo appInfo) {
            if (selectedPackages == null) {
                if (appInfo.isSystemApp() || ignoredPackages.contains(appInfo.getPackageName())) {
                    appInfo.setSelected(false);
                } else appInfo.setSelected(true);
            } else {
                if (selectedPackages.contains(appInfo.getPackageName()))
                    appInfo.setSelected(true);
                else appInfo.setSelected(false);
            }
            return appInfo;
        }
    };

    /**
     * Names in excludedPackages are dropped before any app info is loaded, so they never show up
     * and are never saved as selected. Matching is by exact string.
     */
    private Predicate<String> packageFilter = new Predicate() {
        private List<String> excludedPackages = new ArrayList<>();

        {
            excludedPackages.add("com.google.android.dialer");
            excludedPackages.add("com.android.mms");
            excludedPackages.add("com.ralsatix.cleaner");
            excludedPackages.add("android,com.android.providers.contacts");
            excludedPackages.add("com.miui.securitycenter");
            excludedPackages.add("com.miui.home");
        }

        @Override
        public boolean test(Object o) throws Exception {
            return isAllowed((String) o);
        }

        public boolean isAllowed(String packageName) {
            return !excludedPackages.contains(packageName);
        }
    };

    /**
     * Orders selected apps first and then by package name rather than label, so this order can
     * differ from AppInfo.compareTo. For example, a selected b.app comes before an unselected
     * a.app, while two unselected apps a.x and b.y stay in that order.
     */
    private static int compareApps(AppInfo appInfo, AppInfo appInfo2) {
        if (ObjectsCompat.equals(appInfo.isSelected(), appInfo2.isSelected())) {
            return appInfo.getPackageName().compareTo(appInfo2.getPackageName());
        }

        return appInfo.isSelected() ? -1 : 1;
    }

    /**
     * Writes only when no selection was saved yet, recording the packages that the defaults marked
     * selected. After the set exists, this method makes no more writes.
     */
    private void saveSelection(List<AppInfo> value) throws Exception {

        if (selectedPackages == null) {
            selectedPackages = new HashSet<>();
            for (AppInfo appInfo : value) {
                if (appInfo.isSelected()) {
                    selectedPackages.add(appInfo.getPackageName());
                }
            }
            // The same set also stays in the field, so the next load from this instance takes the
            // saved-set branch in applySelection.
            AppSettingsStore.getInstance().setLockedApps(selectedPackages);
        }
    }

    /**
     * Emits at most one AppInfo and then completes. A package that can't be resolved yields an
     * empty stream, so flatMap simply skips it.
     */
    private Observable<AppInfo> loadAppInfo(final String packageName) {
        return Observable.create(emitter -> emitAppInfo(packageName, emitter));
    }

    private void emitAppInfo(String packageName, ObservableEmitter<AppInfo> emitter) throws Exception {
        // Does no work when the subscriber has already disposed.
        if (emitter.isDisposed()) {
            return;
        }
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // Checking the cache first avoids calling loadLabel again for packages already named.
            // An empty cached label counts as a miss and is loaded again.
            String label = appNameCache.getString(packageName);
            if (TextUtils.isEmpty(label)) {
                label = info.loadLabel(packageManager).toString();
                appNameCache.put(packageName, label);
            }
            AppInfo appInfo = new AppInfo(packageName, label);
            appInfo.setApplicationInfo(info);

            emitter.onNext(appInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        emitter.onComplete();
    }

}
