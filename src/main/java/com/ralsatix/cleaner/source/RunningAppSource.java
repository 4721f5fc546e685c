/*
 * Collects the running apps as PageCache entries, one per package, and emits them as a single
 * sorted list. Android O and later take packages from the last minute of usage stats. Android N
 * takes running services, and older releases use ProcessManager, grouping pids under their
 * package. Each entry's pids are then summed into private dirty memory. Entries below O with zero
 * memory are dropped, labels are attached, and entries without a label or belonging to this app
 * are removed. The list is ordered with enabled entries first, then by size from largest to
 * smallest.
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
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RunningAppSource extends BaseLoader<List<PageCache>, Void> {

    private final ActivityManager activityManager;
    private final PackageManager packageManager;

    /**
     * Both services are fetched once and reused by the stream steps in createSource.
     */
    public RunningAppSource() {
        this.activityManager = ((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE));
        this.packageManager = application.getPackageManager();
    }

    @Override
    public Observable<List<PageCache>> createSource(Void unused) {

        //全部正在运行的应用
        List<PageCache>  pages = new ArrayList<>();
        //按O、N及更低版本分三种方式获取
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            if(!PermissionUtils.hasUsageStatsPermission(application)){
                //无使用情况访问权限
                pages= Collections.emptyList();
            }
            long time = System.currentTimeMillis();
            // The query window is the 60000 ms ending now.
            long startTime = time - DateUtils.MINUTE_IN_MILLIS;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final UsageStatsManager usageStatsManager = (UsageStatsManager)application.getSystemService(Context.USAGE_STATS_SERVICE);
                //取最近一分钟内的使用状态列表
                List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, startTime, time);
                List<String> packageNames=new ArrayList<>();
                for (UsageStats mUsageStats : usageStatsList) {
                    // packageNames.contains keeps one entry per package, because the stats list can
                    // repeat a package.
                    final String packName=mUsageStats.getPackageName();
                    //在使用历史的app
                    if (packName != null && !packageNames.contains(packName)&& !usageStatsManager.isAppInactive(packName)) {
                        //筛选掉一切已休眠的应用
                        //没重复就添加到本地的进程集合
                        packageNames.add(packName);
                    }
                }
                // These entries are made with uid 0 and no pids. The memory step then gets an
                // empty pid array and leaves the size at 0, which is why the size filter is
                // skipped on O and later.
                for (String packageName:packageNames){
                    pages.add(new PageCache(0,packageName));
                }

            }

        }
        else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            // Several services of one package share one entry: findItemByPackage returns the entry
            // made for the first service, and each later service only adds its pid.
            for (ActivityManager.RunningServiceInfo serviceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
                PageCache pageCache = findItemByPackage(pages,serviceInfo.service.getPackageName());
                if(pageCache==null)
                {
                    //没有则新建条目
                    pageCache=new PageCache(serviceInfo.uid,serviceInfo.service.getPackageName());
                    pages.add(pageCache);
                }
                pageCache.addPid(serviceInfo.pid,serviceInfo.service.getPackageName());
            }
        }
        else {
            // This uses the same grouping as the services branch, keyed by each process's package
            // name.
            for(ProcessManager.Process process:ProcessManager.getRunningProcesses()){
                PageCache pageCache = findItemByPackage(pages,process.getPackageName());
                if(pageCache==null)
                {
                    //没有则新建条目
                    pageCache=new PageCache(process.uid,process.getPackageName());
                    pages.add(pageCache);
                }
                pageCache.addPid(process.pid,process.getPackageName());
            }
            Log.d("GGG","size->"+pages.size());
        }
        return Observable.fromIterable(pages).map(new Function<PageCache, PageCache>() {
            @Override
            public PageCache apply(PageCache pageCache)throws Exception {
                //按进程pid统计私有脏内存
                int[] pids = new int[pageCache.getPids().size()];
                for (int i = 0; i < pageCache.getPids().size(); ++i)
                    pids[i] = pageCache.getPids().get(i);
                // getProcessMemoryInfo returns one MemoryInfo for each pid, in the order given.
                Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(pids);
                long memSize = 0;
                if (memoryInfos != null) {
                    for (Debug.MemoryInfo memoryInfo : memoryInfos) {
                        // getTotalPrivateDirty is in kB, and 1024L makes the product a long in
                        // bytes. For example, pids reporting 1500 kB and 500 kB give 2,048,000
                        // bytes.
                        memSize += (memoryInfo.getTotalPrivateDirty() * 1024L);
                    }
                }
                pageCache.setSize(memSize);
                return pageCache;
            }
        }).filter(new Predicate<PageCache>() {
            @Override
            public boolean test(PageCache pageCache) throws Exception {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //8.0及以上不按内存筛选
                    return true;
                } else {
                    // Below O, packages whose pids report no private dirty memory are dropped.
                    return pageCache.getSize() > 0;
                }
            }
        }).map(new Function<PageCache, PageCache>() {
            @Override
            public PageCache apply(PageCache pageCache) throws Exception
            {
                    //加载应用信息及应用名
                    try {
                        // If the package cannot be found, the exception is caught and the label
                        // stays null, so the next filter removes the entry.
                        ApplicationInfo info = packageManager.getApplicationInfo(pageCache.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
                        String name = AppSettingsStore.getInstance().getAppInfo(pageCache.getPackageName());
                        if (TextUtils.isEmpty(name)) {
                            name = info.loadLabel(packageManager).toString();
                            AppSettingsStore.getInstance().putAppInfo(pageCache.getPackageName(), name);
                        }
                        pageCache.setLabel(name);
                        pageCache.setAppInfo(info);

                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    return pageCache;
                }
        }).filter(new Predicate<PageCache>() {
            //滤去无应用名的条目及自身
            @Override
            public boolean test(PageCache pageCache) throws Exception {
                if(pageCache.getLabel()==null||pageCache.getPackageName().equals("com.ralsatix.cleaner"))
                    return false;
                return true;
            }
        }).filter(new Predicate<PageCache>() {

            @Override
            public boolean test(PageCache pageCache)throws Exception {
            return true;
            }
        }).sorted(new Comparator<PageCache>() {
            @Override
            public int compare(PageCache p, PageCache q) {
                    //启用的在前
                    if (ObjectsCompat.equals(p.getEnabled(), q.getEnabled())) {
                        // When both entries have the same enabled state, the larger one comes
                        // first. Two enabled entries of 10 MB and 30 MB sort as 30 MB, then 10 MB.
                        return Long.compare(q.getSize(), p.getSize());  //大内存在上面
                    }
                    return p.getEnabled() ? -1 : 1;
            }
        }).toList().toObservable();

    }

    @Nullable
    private PageCache findItemByPackage(List<PageCache> mPages, String pkg) {
        for (PageCache pageCache : mPages) {
            if (pageCache.getPackageName().equals(pkg)) {
                return pageCache;
            }
        }
        return null;
    }
}
