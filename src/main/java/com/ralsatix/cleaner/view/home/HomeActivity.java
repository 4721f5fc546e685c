/*
 * Starts the main screen with or without a loading overlay and keeps MonitorViewModel fed while
 * the activity is visible. onCreate builds the UI, starts notification services and creates a
 * BatteryMonitor. The monitor registers a battery-change receiver for the activity's whole life.
 * onStart and onStop start and stop a timer whose ticks read storage, memory and the last battery
 * temperature. After a recent optimization a value is scaled down before it reaches the view
 * model. The no_splash extra set by startSkippingSplash decides whether the overlay is added.
 */
package com.ralsatix.cleaner.view.home;

import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.base.BaseAc;
import com.ralsatix.cleaner.glide.GlideUtils;
import com.ralsatix.cleaner.glide.push.LocalPush;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.scan.ScanCallback;
import com.ralsatix.cleaner.source.SchedulerTransformer;
import com.ralsatix.cleaner.source.SystemInfo;
import com.ralsatix.cleaner.utils.FragmentUtils;
import com.ralsatix.cleaner.view.NotifiTogSer;
import com.ralsatix.cleaner.view.storage.MonitorViewModel;
import com.ralsatix.cleaner.view.storage.StorageUsage;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Main screen. Hosts HomeFr and an optional loading overlay, and runs a BatteryMonitor that
 * feeds storage, memory and temperature values to MonitorViewModel.
 */
public class HomeActivity extends BaseAc {


    public static void startSkippingSplash(Context context) {

        Intent intent = new Intent(context, HomeActivity.class);

        // Read by showLoadingScreen; when true, no loading overlay is added.
        intent.putExtra("no_splash", true);

        // NEW_TASK together with CLEAR_TASK discards any activities already in the task, so this
        // screen becomes its only one; start uses the same pair.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        context.startActivity(intent);

    }


    public static void start(Context context) {

        Intent intent = new Intent(context, HomeActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        context.startActivity(intent);
    }

    private BatteryMonitor monitor;


    private MonitorViewModel monitorViewModel;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setupUi();

        setupNotifications();

        // Scoped to this activity, so the monitor writes into the instance tied to this screen,
        // which survives configuration changes.
        monitorViewModel = ViewModelProviders.of(this).get(MonitorViewModel.class);

        // Created after monitorViewModel because ticks write straight into it; the constructor
        // registers the battery receiver at once, while the timer waits for onStart.
        monitor = new BatteryMonitor();

    }

    @Override
    protected void onStart() {
        super.onStart();
        monitor.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        monitor.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        GlideUtils.get(getApplication()).release();

        // monitor is null only if onCreate never reached its creation.
        if (monitor != null) {
            monitor.release();
        }
    }

    private class BatteryMonitor {

        /**
         * Null whenever no timer is running; stopTimer always resets it.
         */
        private Disposable timer;

        /**
         * Last battery temperature in degrees Celsius, set by the receiver and read on each tick;
         * stays 0 until the first broadcast arrives.
         */
        private float temperature;

        private BatteryMonitor() {

            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        }

        private void resume() {
            startTimer();
        }

        private void pause() {
            stopTimer();
        }

        private void startTimer() {
            // Stopping first keeps repeated onStart calls from leaving two timers running.
            stopTimer();

            // The first tick comes 300 ms after subscribing and then one every 10000 ms, so values
            // appear soon after the screen becomes visible.
            timer = Observable.interval(300L, 10000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .compose(SchedulerTransformer.getInstance())
                    .subscribe(this::onTick);

        }

        private void onTick(Long tick) throws Exception {

            updateStorage();

            updateMemory();

            updateTemperature();

        }

        private void updateStorage() {

            StorageUsage usageSys = SystemInfo.getInternalStorageInfo(getApplication());

            StorageUsage usageSd = SystemInfo.getExternalStorageInfo();

            long free = 0L, total = 0L;

            // When external storage info is present, it is added to the internal figures; e.g. 32
            // GB total with 10 free plus 64 GB with 50 free gives 96 total and 60 free.
            if (usageSd != null) {

                free = usageSys.free + usageSd.free;

                total = usageSys.total + usageSd.total;

            } else {

                total = usageSys.total;

                free = usageSys.free;

            }

            // After an optimization, report only 90% of the used amount
            if (AppSettingsStore.getInstance().isRecentlyOptimized("optimize_clear")) {

                // Worked example: total 100 and free 40 means 60 used; 90% of that is 54, so free
                // is reported as 46. Free only grows and never passes total.
                free = (long) (total - (total - free) * 0.9f);
            }

            monitorViewModel.setStorageUsage(new StorageUsage(total, free));

        }

        private void updateMemory() {
            long total = SystemInfo.getTotalMemory(getApplication());

            long free = SystemInfo.getAvailableMemory(getApplication());

            if (AppSettingsStore.getInstance().isRecentlyOptimized("optimize_booster")) {

                // Same 90%-of-used formula as for storage: 8 GB total with 2 GB free becomes 2.6
                // GB free.
                free = (long) (total - (total - free) * 0.9f);
            }

            monitorViewModel.setRamUsage(new StorageUsage(total, free));

        }

        private void updateTemperature() {

            if (AppSettingsStore.getInstance().isRecentlyOptimized("optimize_cooler")) {

                // Only the reported value is scaled, e.g. 40.0 becomes 36.0; the stored reading
                // stays as received.
                monitorViewModel.setCpuTemperature(0.9f * this.temperature);

            } else {

                monitorViewModel.setCpuTemperature(temperature);

            }

        }

        private void stopTimer() {

            if (timer != null && !timer.isDisposed()) {

                timer.dispose();
            }

            timer = null;

        }

        private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent == null || intent.getAction() == null) {
                    return;
                }

                switch (intent.getAction()) {

                    case Intent.ACTION_BATTERY_CHANGED:

                        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 315 becomes 31.5;
                        // a missing extra yields 0.
                        temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;

                        // A zero reading, including a missing extra, sets the stored unit to 0,
                        // the value CeHuaFr shows as F.
                        if (temperature == 0) {
                            AppSettingsStore.getInstance().setTempUnit(0);
                        }

                        break;

                }

            }
        };

        public void release() {
            try {
                // Any exception from unregistering is only printed, so onDestroy goes on after a
                // failed release.
                unregisterReceiver(batteryReceiver);
                batteryReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    private Load loadFragment;

    private void showLoadingScreen() {

        // Without the no_splash extra, the overlay goes into R.id.load, and its callback removes
        // it on the first scan step.
        if (!getIntent().getBooleanExtra("no_splash", false)) {

            loadFragment = Load.newInstance(new ScanCallback() {
                @Override
                public void onScanStep() {
                    onSplashDone();
                    hideLoadingScreen();
                }
            });

            // commitAllowingStateLoss lets the add go through even after the activity state has
            // been saved.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.load,loadFragment)
                    .commitAllowingStateLoss();

        }

        // Runs whether or not the overlay was added, so the window draws no background of its own
        // behind the content.
        getWindow().setBackgroundDrawable(null);

    }

    private void hideLoadingScreen() {
        // The null check together with the reset below makes a second call do nothing.
        if (loadFragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(0, R.anim.load_out)
                    .remove(loadFragment)
                    .commitAllowingStateLoss();

            loadFragment = null;
        }
    }

    private void setupUi() {
        showLoadingScreen();

        // The overlay transaction is committed before HomeFr is shown.
        showFragment(FragmentUtils.newFragment(HomeFr.class));

    }

    private void setupNotifications() {

        // The service is started here only when the stored flag is on; CeHuaFr starts or stops it
        // later when the flag changes.
        if (AppSettingsStore.getInstance().isCehuaEnabled()) {

            NotifiTogSer.start(this);
        }

        LocalPush.start(this);
    }

    private void onSplashDone() {
    }


}
