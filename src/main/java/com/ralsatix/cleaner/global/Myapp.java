/*
 * Sets up the application. Utils is initialised in every process, but everything else runs only in
 * the main process, found by matching pid and process name. In the main process it sets the static
 * instance, starts crash reporting, builds the executors and main preferences that other code
 * reaches through getInstance(), and then starts services. The memory callbacks clear or trim
 * Glide's caches.
 */
package com.ralsatix.cleaner.global;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDexApplication;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.ralsatix.cleaner.executor.DefaultSchedulerProvider;
import com.ralsatix.cleaner.executor.PoolExecutor;
import com.ralsatix.cleaner.executor.SchedulerProvider;
import com.ralsatix.cleaner.executor.TaskExecutor;
import com.ralsatix.cleaner.glide.push.LocalPush;
import com.ralsatix.cleaner.global.service.AddReceiver;
import com.ralsatix.cleaner.view.NotifiTogSer;

import io.fabric.sdk.android.Fabric;

import java.util.List;
import java.util.Locale;

public class Myapp extends MultiDexApplication {
    private SPUtils sharedPrefs;
    private TaskExecutor taskExecutor;
    private SchedulerProvider schedulerProvider;
    /**
     * Stays null in any process other than the main one, because only the main process assigns it.
     */
    private static Myapp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        if (isMainProcess()) {
            Fabric.with(this, new Crashlytics());
             // Must come before initComponents, because the AppSettingsStore constructor calls
             // Myapp.getInstance().getSharedPrefs().
             instance = this;
            AnalyticsHelper.init(this);
            initComponents();
            initServices();
        }
    }

    private void initServices(){
        // Starts NotifiTogSer only when the Cehua flag is on, which is the default.
        if(AppSettingsStore.getInstance().isCehuaEnabled()){
            NotifiTogSer.start(this);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(new AddReceiver(), AddReceiver.createIntentFilter());
        }
        LocalPush.init(this);

    }

    private void initComponents() {
        taskExecutor = new PoolExecutor();
        schedulerProvider = new DefaultSchedulerProvider();
        // Must be set before the AppSettingsStore.getInstance() call below, or the store would get
        // null preferences.
        sharedPrefs = createSharedPrefs();
        // default temperature unit by locale: 0 for the US, 1 elsewhere
        if(AppSettingsStore.getInstance().getTempUnit()==-1){
            // Compares only the country code, so any locale with country "US" gets unit 0.
            if(Locale.getDefault().getCountry().equals(Locale.US.getCountry()))
                AppSettingsStore.getInstance().setTempUnit(0);
            else AppSettingsStore.getInstance().setTempUnit(1);
        }

    }

    private SPUtils createSharedPrefs() {
        return SPUtils.getInstance("com.ralsatix.cleaner", Context.MODE_PRIVATE);
    }

    public SPUtils getSharedPrefs() {
        return sharedPrefs;
    }

    public TaskExecutor getTaskExecutor() {
        return taskExecutor;
    }

    public SchedulerProvider getSchedulerProvider() {
        return schedulerProvider;
    }

    public static Myapp getInstance(){
        return instance;
    }

    /**
     * True only when a running process has both this pid and the package's process name. A null
     * process list throws inside the try and gives false.
     */
    private boolean isMainProcess(){
        ActivityManager manager=(ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes= manager.getRunningAppProcesses();
        int pid=android.os.Process.myPid();
        String  process="com.ralsatix.cleaner";

        try {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo:processes) {
                if(runningAppProcessInfo.pid==pid && process.equals(runningAppProcessInfo.processName)){
                    return true;
                }
            }
            return false;
        } catch (Exception e) {

         e.printStackTrace();
         return false;
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // When the UI is hidden the memory cache is cleared completely; the trimMemory call below
        // still runs for every level.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();
        }

        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }
}
