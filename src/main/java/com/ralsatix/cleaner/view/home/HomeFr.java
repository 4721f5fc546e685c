/*
 * Home screen fragment with a grid of six tool shortcuts, a monitor panel and a side drawer that
 * holds CeHuaFr. initView puts the two child fragments in place and fills the grid, and a tap on
 * an item picks a destination by its type. On Android O and later, four tools first check
 * usage-stats access. When access is missing, requestUsageAccess opens the system settings and
 * watches the app op, then opens the tool once the op changes. If the watch cannot be set up,
 * onActivityResult handles the return with the same request code. The manager, listener and
 * waiting flag are shared fields, and onDestroy stops any pending watch.
 */
package com.ralsatix.cleaner.view.home;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.util.ObjectsCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.base.BaseFr;
import com.ralsatix.cleaner.global.TipAc;
import com.ralsatix.cleaner.utils.FragmentUtils;
import com.ralsatix.cleaner.utils.PermissionUtils;
import com.ralsatix.cleaner.view.shortcut.ItemSelectListener;
import com.ralsatix.cleaner.view.shortcut.ShortcutAdapter;
import com.ralsatix.cleaner.view.shortcut.ShortcutItem;
import com.ralsatix.cleaner.view.battery.BatteryAc;
import com.ralsatix.cleaner.view.cleaner.CleanerAc;
import com.ralsatix.cleaner.view.cool.CoolAc;
import com.ralsatix.cleaner.view.game.GameAc;
import com.ralsatix.cleaner.view.notifi.NotifiAc;
import com.ralsatix.cleaner.view.ram.BoosterAc;
import com.ralsatix.cleaner.view.storage.MonitorFr;

import java.util.ArrayList;
import java.util.List;

public class HomeFr extends BaseFr {


    @BindView(R.id.img_menu)
    ImageView imgMenu;
    @BindView(R.id.fragment_monitor)
    FrameLayout fragmentMonitor;
    @BindView(R.id.img_top)
    ImageView imgTop;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.fragment_cehua)
    FrameLayout fragmentCehua;
    @BindView(R.id.ly_cehua)
    DrawerLayout lyCehua;


    private ShortcutAdapter toolAdapter;


    @Override
    public void initView() {

        // commitNow runs both transactions synchronously, so the drawer and monitor fragments are
        // attached before the grid is set up.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_cehua, FragmentUtils.newFragment(CeHuaFr.class))
                .commitNowAllowingStateLoss();

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_monitor, FragmentUtils.newFragment(MonitorFr.class))
                .commitNowAllowingStateLoss();


        setupRecyclerView();
    }


    @Override
    public void onTransitionEnd() {

    }

    /**
     * Returns true only when it has just closed the open drawer. Returns false while the
     * NotifiAnima fragment is added to the activity, when detached, and after starting the
     * launcher's home screen either completes or throws.
     */
    @Override
    public boolean handleBackPressed() {

        // When detached, control falls through to return false without touching the drawer.
        if (!isDetached()) {
            if (getActivity() != null) {
                Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("NotifiAnima");

                // While NotifiAnima is showing, the press is left to the activity.
                if (fragment != null && fragment.isAdded()) {

                    return false;
                }
            }

            if (lyCehua.isDrawerOpen(Gravity.START)) {

                lyCehua.closeDrawer(Gravity.START);

                return true;
            }

            // With no open drawer, back sends the user to the launcher's home screen instead of
            // finishing this activity, yet the method still returns false.
            try {
                startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    private void openBooster() {

        // With access, the tool opens directly; without it, the runnable opens it through
        // startWithBack once the watched op changes.
        if (PermissionUtils.hasUsageStatsPermission(getContext())) {

            BoosterAc.start(getContext());

        } else {

            requestUsageAccess(boosterRequestCode, new Runnable() {
                @Override
                public void run() {

                    BoosterAc.startWithBack(getContext());
                }
            });
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void openBattery() {

        // Same pattern as openBooster, for the battery tool and batteryRequestCode.
        if (PermissionUtils.hasUsageStatsPermission(getContext())) {

            BatteryAc.start(getContext());

        } else {

            requestUsageAccess(batteryRequestCode, new Runnable() {
                @Override
                public void run() {

                    BatteryAc.startWithBack(getContext());
                }
            });
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void openCool() {

        // Same pattern as openBooster, for the cooling tool and coolRequestCode.
        if (PermissionUtils.hasUsageStatsPermission(getContext())) {

            CoolAc.start(getContext());

        } else {

            requestUsageAccess(coolRequestCode, new Runnable() {
                @Override
                public void run() {

                    CoolAc.startWithBack(getContext());
                }
            });
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void openCleaner() {

        // Same pattern as openBooster, for the cleaner; this class uses launch and launchWithBack
        // instead of start.
        if (PermissionUtils.hasUsageStatsPermission(getContext())) {

            CleanerAc.launch(getContext());
        } else {

            requestUsageAccess(cleanerRequestCode, new Runnable() {
                @Override
                public void run() {

                    CleanerAc.launchWithBack(getContext());
                }
            });
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // These codes reach startActivityForResult only in the fallback path of
        // requestUsageAccess. Access is checked again because the user may come back without
        // granting it.
        switch (requestCode) {
            case batteryRequestCode:
                // The SDK check repeats the O requirement of the open methods, because this method
                // carries no such annotation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && PermissionUtils.hasUsageStatsPermission(getContext())) {

                    BatteryAc.start(getContext());
                }
                break;
            case cleanerRequestCode:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && PermissionUtils.hasUsageStatsPermission(getContext())) {

                    CleanerAc.launch(getContext());

                }
                break;
            case boosterRequestCode:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && PermissionUtils.hasUsageStatsPermission(getContext())) {

                    BoosterAc.start(getContext());

                }
                break;
            case coolRequestCode:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && PermissionUtils.hasUsageStatsPermission(getContext())) {

                    CoolAc.start(getContext());

                }
        }
    }


    /**
     * Final fields with constant initializers, which lets them serve as switch labels in
     * onActivityResult; the four values must stay distinct.
     */
    public final int batteryRequestCode = 1;
    public final int cleanerRequestCode = 2;
    public final int boosterRequestCode = 3;
    public final int coolRequestCode = 4;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    private void requestUsageAccess(int requestCode, Runnable runnable) {
        try {

            // Set before the listener exists so its first matching callback is accepted; the
            // callback clears it, so later op changes are ignored.
            waitingForUsageAccess = true;

            // The manager is fetched once and reused by every later request.
            if (appOpsManager == null) {
                appOpsManager = (AppOpsManager) getActivity().getSystemService(Context.APP_OPS_SERVICE);
            }

            // Only one watch at a time: an earlier one, e.g. from tapping a second tool before
            // granting, is stopped so its runnable no longer fires.
            if (opChangedListener != null) {
                appOpsManager.stopWatchingMode(opChangedListener);
            }

            opChangedListener = new AppOpsManager.OnOpChangedListener() {
                @Override
                public void onOpChanged(String op, String packageName) {
                    if (!waitingForUsageAccess) {
                        return;
                    }
                    // Op changes reported for other packages are skipped.
                    if (!ObjectsCompat.equals(packageName, getActivity().getPackageName())) {
                        return;
                    }
                    // Clearing the flag and unregistering before running makes the runnable fire
                    // at most once for each request.
                    waitingForUsageAccess = false;
                    appOpsManager.stopWatchingMode(this);
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            };

            // The watch is registered before the settings screen opens, so a change made there is
            // not missed.
            appOpsManager.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, getActivity().getPackageName(), opChangedListener);
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));

            TipAc.start(getContext());

        } catch (Exception e) {


            // If any step above throws, settings open for result instead, and onActivityResult
            // checks access with requestCode when the user returns.
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);

            // NO_HISTORY keeps the settings screen out of the back stack once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            startActivityForResult(intent, requestCode);

            TipAc.start(getContext());
        }

    }

    private AppOpsManager appOpsManager;
    private AppOpsManager.OnOpChangedListener opChangedListener;
    /**
     * True only between a request and the first matching op change.
     */
    private boolean waitingForUsageAccess = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A watcher still waiting for usage access ends with this screen.
        if (opChangedListener != null) {
            appOpsManager.stopWatchingMode(opChangedListener);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_home_test;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public String getFragmentTag() {
        return "HomeFr";
    }


    @OnClick({R.id.img_menu})
    public void onViewClicked() {
        lyCehua.openDrawer(Gravity.START);
    }


    private void setupRecyclerView() {

        // Skipped when detached, since the calls below use the fragment's bound views.
        if (isDetached()) return;

        // Three columns, so the six items form two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));

        toolAdapter = new ShortcutAdapter(new ItemSelectListener<ShortcutItem>() {

            @Override
            public void onItemSelected(ShortcutItem item) {


                switch (item.type) {
                    // Types 0 to 3 go through the usage-access check only on O and later; older
                    // versions open the tool directly.
                    case 0:

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            openCleaner();
                        } else {


                            CleanerAc.launch(getContext());
                        }
                        break;
                    case 1:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            openBooster();
                        } else {

                            BoosterAc.start(getContext());
                        }

                        break;
                    case 2:

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            openBattery();
                        } else {

                            BatteryAc.start(getContext());
                        }


                        break;
                    case 3:

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            openCool();
                        } else {


                            CoolAc.start(getContext());
                        }

                        break;
                    case 4:

                        // Without notification-listener access NotifiAnima is shown. With access,
                        // NotifiAc opens only once lock_notifi_anim_show is stored as true, and
                        // otherwise NotifiAnima is shown again.
                        if (!PermissionUtils.isNotificationListenerEnabled(getContext())) {
                            addFragment(FragmentUtils.newFragment(NotifiAnima.class));
                        } else {

                            if (appHelper.getBoolean("lock_notifi_anim_show", false)) {
                                NotifiAc.start(getContext());
                            } else {
                                addFragment(FragmentUtils.newFragment(NotifiAnima.class));
                            }

                        }
                        break;
                    case 5:

                        // The game tool opens with no permission step.
                        GameAc.start(getContext());

                        break;
                }
            }
        });

        recyclerView.setAdapter(toolAdapter);

        toolAdapter.setItems(buildToolItems());
    }

    private List<ShortcutItem> buildToolItems() {

        // The first arguments, 0 to 5, line up with the cases of the click switch above, so
        // changing one means changing its case too.
        List<ShortcutItem> toolItems = new ArrayList<>();

        ShortcutItem item1 = new com.ralsatix.cleaner.view.shortcut.ShortcutItem(
                0,
                R.drawable.home_clean,
                R.string.cleaner_title,
                R.drawable.home_ico_1,
                false);

        ShortcutItem item2 = new com.ralsatix.cleaner.view.shortcut.ShortcutItem(
                1,
                R.drawable.home_boost,
                R.string.icon_phone_booster,
                R.drawable.home_ico_2,
                false);

        ShortcutItem item3 = new ShortcutItem(
                2,
                R.drawable.home_battery,
                R.string.battery_title,
                R.drawable.home_ico_3,
                false);

        ShortcutItem item4 = new ShortcutItem(
                3,
                R.drawable.home_tem,
                R.string.cpu_title,
                R.drawable.home_ico_4,
                false);

        ShortcutItem item5 = new ShortcutItem(
                4,
                R.drawable.home_notifi,
                R.string.notifi_title,
                R.drawable.home_ico_5,
                false);
        ShortcutItem item6 = new ShortcutItem(
                5,
                R.drawable.home_game,
                R.string.game_title,
                R.drawable.home_ico_6,
                false);


        // Insertion order is the order handed to setItems and so the order of the grid.
        toolItems.add(item1);
        toolItems.add(item2);
        toolItems.add(item3);
        toolItems.add(item4);
        toolItems.add(item5);
        toolItems.add(item6);


        return toolItems;
    }

}
