/*
 * Shows the game screen: a list of installed apps from InstalledAppLoader behind a fixed add row,
 * and a button that asks the launcher for a home-screen shortcut to GameAc. The add row swaps this
 * fragment for GameListFr in the activity's neirong container. Tapping an app counts its launches
 * in memory, derives a boost size from that count, starts GMboostAc with the package name and
 * size, and then passes every non-system package name other than com.ralsatix.cleaner to
 * SystemInfo.killBackgroundApps on a separate thread.
 */
package com.ralsatix.cleaner.view.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.support.v4.util.ObjectsCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.base.BaseFr;
import com.ralsatix.cleaner.global.Myapp;
import com.ralsatix.cleaner.model.AppItem;
import com.ralsatix.cleaner.source.InstalledAppLoader;
import com.ralsatix.cleaner.source.SchedulerTransformer;
import com.ralsatix.cleaner.source.SystemInfo;
import com.ralsatix.cleaner.utils.FragmentUtils;
import com.ralsatix.cleaner.view.boost.GMboostAc;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 游戏助手页面
 */
public class GameFr extends BaseFr {

    /**
     * These four fields are filled by GameFr_ViewBinding when the view is bound and set back to
     * null by its unbind().
     */
    @BindView(R.id.realLay_top)
    ImageView top;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.btn_one_tap)
    TextView btnOneTap;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private GameAdapter adapter;
    private InstalledAppLoader source;
    /**
     * Launch counts are keyed by package name and held only in memory, so they start from zero
     * whenever this fragment is recreated.
     */
    private Map<String, Integer> tapCounts = new HashMap<>();
    /**
     * Overwritten on every selection by computeBoostSize before it is passed to GMboostAc.
     */
    private int boostSize;

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void initView() {
        setupAdapter();
        loadApps();
    }

    /**
     * This loads the installed apps into adapter, so setupAdapter must run before it or the
     * result callback would hit a null adapter.
     */
    private void loadApps() {
        source = new InstalledAppLoader();
        source.reset();
        // Only onNext does anything; errors and completion are ignored, so a failed load leaves
        // the adapter showing just its add row.
        source.execute(new DisposableObserver() {
            @Override
            public void onNext(Object appItems) {
                // The result arrives untyped and is cast to List<AppItem>; a value of any other
                // type would throw ClassCastException here.
                onAppsLoaded((List<AppItem>) appItems);
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onComplete() {

            }

            public void onAppsLoaded(List<AppItem> items) {
                adapter.setItems(items);
            }
        }, null);
    }

    private void setupAdapter() {
        adapter = new GameAdapter(new GameAdapter.Listener() {
            @Override
            public void onAppClicked(AppItem app) {
                onAppSelected(app);
            }

            @Override
            public void onAddClicked() {
                replaceFragment(FragmentUtils.newFragment(GameListFr.class));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * recordLaunch has to run first because it sets the boostSize that GMboostAc receives.
     */
    private void onAppSelected(AppItem item) {
        recordLaunch(item); //记录选择
        GMboostAc.launch(getContext(), item.getPackageName(), boostSize);
        // Collects the non-system packages other than this app and kills their background
        // processes.
        killBackgroundUserApps();
    }

    @SuppressLint("CheckResult")
    void killBackgroundUserApps() {
        // getInstalledPackages is evaluated as the argument to fromIterable, so it runs on the
        // calling thread before compose applies SchedulerTransformer. The chain keeps each
        // package's ApplicationInfo, drops those isUserApp rejects, and emits the remaining names
        // as one list. The try catches failures while the chain is built, such as a null
        // getActivity().
        try {
            //获取所有应用
            Observable.fromIterable(
                    getActivity().getApplication()
                            .getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA))
                    .map(GameFr::getApplicationInfo)
                    .filter(GameFr::isUserApp)
                    .map(GameFr::getPackageName)
                    .toList()
                    .toObservable()
                    .compose(SchedulerTransformer.getInstance())
                    .subscribe(this::onPackagesLoaded, this::onError);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These three helpers declare throws Exception to match the RxJava function and predicate
     * interfaces that map and filter take.
     */
    private static ApplicationInfo getApplicationInfo(PackageInfo packageInfo) throws Exception {
        return packageInfo.applicationInfo;
    }

    /**
     * ObjectsCompat.equals also accepts a null packageName. Flags with the FLAG_SYSTEM bit (0x1)
     * set, such as 0x1 or 0x81, are rejected; flags 0x0 on any package other than
     * com.ralsatix.cleaner are kept.
     */
    private static boolean isUserApp(ApplicationInfo appInfo) throws Exception {
        return !ObjectsCompat.equals(appInfo.packageName, "com.ralsatix.cleaner")
                && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }

    private static String getPackageName(ApplicationInfo applicationInfo) throws Exception {
        return applicationInfo.packageName;
    }

    /**
     * Passed as the error consumer, so stream errors are dropped here instead of subscribe raising
     * OnErrorNotImplementedException.
     */
    private void onError(Throwable throwable) throws Exception {
    }

    /**
     * The kill call runs on its own new thread with the Myapp application context, and an
     * exception from it is only printed.
     */
    private void onPackagesLoaded(final List<String> packageNames) throws Exception {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SystemInfo.killBackgroundApps(Myapp.getInstance(), packageNames);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_game;
    }

    @Override
    public String getFragmentTag() {
        return GameFr.class.getSimpleName();
    }

    @Override
    public void onTransitionEnd() {
    }

    /**
     * The count is keyed by getPackageName(), so two items of one package share one count.
     */
    void recordLaunch(AppItem app) {
        // The first tap on a package finds no entry, so count starts at 0 and 1 is stored; the
        // third tap on it stores 3 and passes 3 on.
        Integer count = tapCounts.get(app.getPackageName( ));
        if (count == null) count = 0;
        tapCounts.put(app.getPackageName( ), ++count);
        computeBoostSize(count);
    }

    /**
     * nextInt(100) gives 0..99, so the numerator is 20..119, and integer division by the launch
     * count shrinks it: launch 1 gives 20..119, launch 4 gives 5..29 (87 / 4 = 21). recordLaunch
     * always passes at least 1, so there is no division by zero.
     */
    private void computeBoostSize(int launches) {
        Random random = new Random( );
        boostSize = (random.nextInt(100) + 20) / launches;
    }

    @OnClick(R.id.btn_one_tap)
    public void onViewClicked() {
        addShortcut(getContext());
    }

    public void addShortcut(Context context) {
        // Android 8.0 and later request a pinned shortcut through ShortcutManagerCompat; earlier
        // versions broadcast the launcher install intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            addPinShortcut(context);
        } else {
            addLegacyShortcut(context);
        }

    }

    /**
     * 创建主屏游戏小图标
     */
    public void addPinShortcut(Context context) {

        // When the launcher cannot pin shortcuts, nothing is requested and the legacy broadcast is
        // not tried either.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            // The id tap_one is fixed, so each request describes the same shortcut; its intent
            // must carry an action, here ACTION_VIEW, and opens GameAc with need_back set.
            ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, "tap_one")
                    .setIcon(IconCompat.createWithResource(context, R.drawable.game_icon))
                    .setShortLabel(context.getResources( ).getString(R.string.game_title))
                    .setIntent(new Intent(context, GameAc.class)
                            .setAction(Intent.ACTION_VIEW)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .putExtra("need_back", true))
                    .build( );

            ShortcutManagerCompat.requestPinShortcut(context, info, null);
        }
    }

    /**
     * 创建主屏游戏小图标
     */
    public void addLegacyShortcut(Context context) {
        try {
            // The uninstall broadcast for the same title and target goes out before the install
            // broadcast.
            removeLegacyShortcut(context);
            //创建快捷方式的Intent
            Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            shortcutIntent.putExtra("need_back", true);
            //快捷图片
            Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, R.drawable.game_icon);
            shortcutIntent.putExtra("duplicate", false); //不允许重复创建
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources( ).getString(R.string.game_title)); //快捷名称
            //点击快捷图片，运行的程序主入口

            Intent intent = new Intent( );
            // This is the intent the shortcut launches: GameAc with the MAIN action and no extras,
            // unlike shortcutIntent, which carries need_back.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.setClass(context, GameAc.class);
            intent.setAction("android.intent.action.MAIN");
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            //发送广播
            context.sendBroadcast(shortcutIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除游戏图标
     */
    public void removeLegacyShortcut(Context context) {
        // 移除快捷方式
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        // 快捷方式名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources( ).getString(R.string.game_title)); // 快捷方式的标题

        shortcut.putExtra("duplicate", false); // 不允许重复创建

        Intent intent = new Intent( );
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setClass(context, GameAc.class);
        intent.setAction("android.intent.action.MAIN");

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        context.sendBroadcast(shortcut);
    }

    @Override
    public void replaceFragment(BaseFr baseFr) {
        if (baseFr == null) {
            return;
        }
        if (getActivity( ) != null) {
            // commitAllowingStateLoss lets the swap run even after the activity has saved its
            // state, though the change can then be lost on restore.
            getActivity( ).getSupportFragmentManager( ).beginTransaction( )
                    .replace(R.id.neirong, baseFr, baseFr.getFragmentTag( ))
                    .commitAllowingStateLoss( );
        }
    }

    @Override
    public void onDestroy() {
        if (source != null) {
            source.cancel();
        }
        super.onDestroy();
    }
}
