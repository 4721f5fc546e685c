/*
 * Builds a sorted list of installed non-system apps, other than this app, for the game list, as a
 * single Rx emission. Each package gets a label, taken from the AppSettingsStore cache or loaded
 * from PackageManager and then cached. Each item is marked enabled from the game_add and
 * game_remove preference sets and the package's own game markers. Items are then sorted by label.
 */
package com.ralsatix.cleaner.source;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.global.Myapp;
import com.ralsatix.cleaner.model.AppItem;

import io.reactivex.Observable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @description app列表导入 app->appItem->List[appItem]->Rx
 */

public class InstalledAppSource extends BaseLoader<List<AppItem>,Void> {

    /**
     * Holds the game_add and game_remove string sets that record manual choices and override the
     * package flags.
     */
    private SPUtils prefs;

    public InstalledAppSource()
    {
        prefs = Myapp.getInstance().getSharedPrefs();
    }

    @Override
    public Observable<List<AppItem>> createSource(Void unused)
    {

        PackageManager pm = application.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_META_DATA);
        // Both sets are read once, when createSource is called, and the lambdas below capture
        // them.
        Set<String> gameAdd = prefs.getStringSet("game_add",new HashSet<>());
        Set<String> gameRemove = prefs.getStringSet("game_remove",new HashSet<>());
         return Observable.fromIterable(packages)
                 //排除自身，再过滤出非系统应用
                 .filter(pkg -> !pkg.packageName.equals("com.ralsatix.cleaner"))
                 .filter(pkg -> (pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                 .map(pkg -> {
                    //app加载
                     //从缓存取出包名对应的应用名
                     String name = AppSettingsStore.getInstance().getAppInfo(pkg.packageName);
                     // On a cache miss the label is loaded once and written back, so later loads
                     // skip loadLabel for that package.
                     if(TextUtils.isEmpty(name))
                     {
                         //字符串为空
                         //如果该包名第一次加载，加载应用名，调putAppInfo方法写入对应package的应用名到缓存
                         name = pkg.applicationInfo.loadLabel(pm).toString();
                         AppSettingsStore.getInstance().putAppInfo(pkg.applicationInfo.packageName,name);
                     }
                     //创建条目对象，传入包名及应用名
                     AppItem item = new AppItem(pkg.packageName, name);
                     //设置appInfo信息
                     item.setAppInfo(pkg.applicationInfo);
                     //返回item对象
                     return item;
                 })
                 //对象加载appEnabled
                 .map(appItem -> {
                     //手动添加的游戏为启用；未被手动移除时，按系统游戏标记或GMS游戏ID判断
                     appItem.setEnabled(gameAdd.contains(appItem.getPackageName()) || (!gameRemove.contains(appItem.getPackageName()) &&
                             ((appItem.getAppInfo().flags & ApplicationInfo.FLAG_IS_GAME) == ApplicationInfo.FLAG_IS_GAME ||
                                     (appItem.getAppInfo().metaData != null && appItem.getAppInfo().metaData.containsKey("com.google.android.gms.games.APP_ID")))));
                     // A package listed in both game_add and game_remove ends up enabled, because
                     // the add check short-circuits the OR.
                     return appItem;
                 })
                //透传
                 .map(appItem -> appItem)
                 .toSortedList((appItem, appItem2) -> {
                     // If either label is null, the two items compare as equal.
                     if (appItem.getLabel() == null || appItem2.getLabel() == null)
                         return 0;
                     // String.compareTo is case-sensitive, so a label "Zoo" sorts before "apple".
                     return appItem.getLabel().compareTo(appItem2.getLabel());
                 })
                 .toObservable();
    }
}
