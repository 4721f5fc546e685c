/*
 * Keeps a foreground notification with five shortcut buttons alive while the cehua setting is on,
 * and routes taps on it to app screens. The static start and stop helpers control the service.
 * onCreate makes the channel on Android 8.0 and later, posts the notification and registers
 * NotifReceiver. Each button sends an app-defined broadcast that NotifReceiver maps to an activity
 * before collapsing the status bar, and a connectivity change rebuilds the notification. The
 * receiver field is set at most once per service instance and released in onDestroy.
 */
package com.ralsatix.cleaner.view;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.widget.RemoteViews;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.view.battery.BatteryAc;
import com.ralsatix.cleaner.view.cleaner.CleanerAc;
import com.ralsatix.cleaner.view.cool.CoolAc;
import com.ralsatix.cleaner.view.home.HomeActivity;
import com.ralsatix.cleaner.view.ram.BoosterAc;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 负责显示通知栏
 */
public class NotifiTogSer extends Service {
    private static final String TAG = "NotifiTogSer";
    /**
     * Channel that showNotification posts to; createChannel registers it on Android 8.0 and later.
     */
    private static final String CHANNEL_ID = "CLEAN";
    /**
     * Shared by every startForeground call, so each rebuild replaces the one notification rather
     * than adding another.
     */
    private static final int NOTIFICATION_ID = 18;
    /**
     * Action that onStartCommand treats as a request to stop the service.
     */
    private static final String ACTION_STOP = "stopNotificationService";

    /**
     * Created and registered once in registerToggleReceiver; it stays null if the setting was off
     * during onCreate, which onDestroy checks before unregistering.
     */
    private NotifReceiver receiver;

    /**
     * Does nothing while the setting is off. When this app is in the foreground a plain
     * startService is used; otherwise, or if that call throws, it falls back to
     * startForegroundService, whose failures are dropped silently.
     */
    public static void start(Context context) {
        if (!AppSettingsStore.getInstance().isCehuaEnabled()) return;
        if (isAppInForeground(context)) {
            try {
                context.startService(new Intent(context, NotifiTogSer.class));
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            ContextCompat.startForegroundService(context, new Intent(context, NotifiTogSer.class));
        } catch (Exception ignored) {

        }
    }

    /**
     * Exceptions from stopService are printed, not rethrown, so callers need no error handling.
     */
    public static void stop(Context context) {
        try {
            Intent intent = new Intent(context, NotifiTogSer.class);
            context.stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops at the first process with foreground importance and returns true only if that
     * process's name equals this package. Example: with processes [launcher: foreground, this app:
     * foreground], the launcher comes first and the result is false. A missing ActivityManager or
     * an empty or null process list also gives false.
     */
    private static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        if (activityManager == null) return false;

        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null || processes.size() == 0) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return process.processName.equals(context.getPackageName());
            }
        }
        return false;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Any failure in channel, notification or receiver setup is printed rather than ending
        // onCreate with an exception.
        try {
            // The channel must exist before showNotification posts to it, so it is created first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannel();
            }

            showNotification();
            // The receiver only matters when the buttons are shown; with the setting off,
            // showNotification returned early and nothing is registered.
            if (AppSettingsStore.getInstance().isCehuaEnabled()) {
                registerToggleReceiver();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start intent carrying ACTION_STOP stops the service; any other or null intent leaves
        // it running.
        if (intent != null && intent.getAction() != null && intent.getAction().equals(ACTION_STOP)) {
            stopSelf();
        }
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering a receiver that was never registered throws, hence the null check.
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
            // Cancels every notification this app posted, not only NOTIFICATION_ID, then drops
            // foreground state and removes the service's notification.
            NotificationManagerCompat.from(this).cancelAll();
            stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotification() {
        // With the setting off, no notification is built and startForeground is not called.
        if (!AppSettingsStore.getInstance().isCehuaEnabled()) return;

        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.ser_cehua_notifi);
        // 加速 清理 降温 省电 wifi
        remoteViews.setOnClickPendingIntent(R.id.notification_boost, PendingIntent.getBroadcast(this, 0, new Intent().setAction("com.ralsatix.cleaner.notification.toggle.boost"), PendingIntent.FLAG_UPDATE_CURRENT));
        // All five broadcasts share request code 0 but differ by action, so they are distinct
        // PendingIntents. The actions must match the filter in registerToggleReceiver, because
        // these intents name no package or component and reach NotifReceiver only through that
        // dynamic registration.
        remoteViews.setOnClickPendingIntent(R.id.notification_clean, PendingIntent.getBroadcast(this, 0, new Intent().setAction("com.ralsatix.cleaner.notification.toggle.clean"), PendingIntent.FLAG_UPDATE_CURRENT));
        remoteViews.setOnClickPendingIntent(R.id.notification_cooling, PendingIntent.getBroadcast(this, 0, new Intent().setAction("com.ralsatix.cleaner.notification.toggle.cooling"), PendingIntent.FLAG_UPDATE_CURRENT));
        remoteViews.setOnClickPendingIntent(R.id.notification_battery, PendingIntent.getBroadcast(this, 0, new Intent().setAction("com.ralsatix.cleaner.notification.toggle.battery"), PendingIntent.FLAG_UPDATE_CURRENT));
        remoteViews.setOnClickPendingIntent(R.id.notification_wifi, PendingIntent.getBroadcast(this, 0, new Intent().setAction("com.ralsatix.cleaner.notification.toggle.homeActivity"), PendingIntent.FLAG_UPDATE_CURRENT));


        // Tapping the notification body opens HomeActivity; SINGLE_TOP reuses it if it is already on
        // top.
        final Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With flags 0, an existing PendingIntent for the same intent is returned unchanged.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        // Sound, vibration and defaults are cleared so that each rebuild is silent. The custom
        // RemoteViews replaces the standard content layout.
        final Notification notification = new android.support.v4.app.NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.cehua_main)
                .setSound(null)
                .setVibrate(null)
                .setDefaults(0)
                .setTicker(getResources().getString(R.string.app_name))
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCustomContentView(remoteViews)
                .build();

        // showNotification can run on an io worker after a connectivity change, so startForeground
        // is posted to the main thread.
        AndroidSchedulers.mainThread().scheduleDirect(() -> startForegroundNotification(notification));
    }


    private void startForegroundNotification(Notification notification) {
        startForeground(NOTIFICATION_ID, notification);
    }

    /**
     * 8.0 通道创建
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel() {
        // Creation is skipped if the channel already exists, so edits to the settings below do not
        // reach a channel that was already created. The lock screen visibility is set to secret.
        try {
            final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                final NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Clean", NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(false);
                channel.setLightColor(Color.GREEN);
                channel.setShowBadge(false);
                channel.setSound(null, null);
                channel.setVibrationPattern(null);
                channel.enableVibration(false);
                channel.enableLights(false);
                channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                manager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check stops a second call from registering a duplicate receiver. Five actions come
     * from the notification buttons, and the connectivity action triggers a rebuild.
     */
    private void registerToggleReceiver() {
        if (receiver == null) {
            receiver = new NotifReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // 加速 清理 降温 省电 wifi
            intentFilter.addAction("com.ralsatix.cleaner.notification.toggle.boost");
            intentFilter.addAction("com.ralsatix.cleaner.notification.toggle.clean");
            intentFilter.addAction("com.ralsatix.cleaner.notification.toggle.cooling");
            intentFilter.addAction("com.ralsatix.cleaner.notification.toggle.battery");
            intentFilter.addAction("com.ralsatix.cleaner.notification.toggle.homeActivity");
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

            registerReceiver(receiver, intentFilter);
        }
    }

    class NotifReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are ignored.
            if (intent == null || intent.getAction() == null) return;

            switch (intent.getAction()) {
                case "android.net.conn.CONNECTIVITY_CHANGE": {
                    // Rebuilds the notification on an io worker, off the main thread;
                    // showNotification then posts startForeground back to the main thread.
                    Scheduler.Worker worker = Schedulers.io().createWorker();
                    worker.schedule(() -> refreshNotification(NotifiTogSer.this));
                    break;
                }
                case "com.ralsatix.cleaner.notification.toggle.boost":
                    launchAndCollapse(context, BoosterAc.class);
                    break;
                case "com.ralsatix.cleaner.notification.toggle.clean":
                    launchAndCollapse(context, CleanerAc.class);
                    break;
                case "com.ralsatix.cleaner.notification.toggle.cooling":
                    launchAndCollapse(context, CoolAc.class);
                    break;
                case "com.ralsatix.cleaner.notification.toggle.battery":
                    launchAndCollapse(context, BatteryAc.class);
                    break;
                // Same launch pattern as launchAndCollapse but for HomeActivity, passing no_splash
                // instead of need_back.
                case "com.ralsatix.cleaner.notification.toggle.homeActivity":
                    try {
                        Intent homeIntent = new Intent(context, HomeActivity.class);
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        homeIntent.putExtra("no_splash", true);
                        context.startActivity(homeIntent);
                        collapseStatusBar(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        private void refreshNotification(NotifiTogSer service) {
            service.showNotification();
        }

        /**
         * FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an Activity.
         * CLEAR_TOP with SINGLE_TOP brings an existing instance forward instead of stacking a new
         * one. The status bar collapses only after startActivity succeeds.
         */
        private void launchAndCollapse(Context context, Class<?> pageActivity) {
            try {
                Intent intent = new Intent(context, pageActivity);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("need_back", true);
                context.startActivity(intent);
                collapseStatusBar(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Calls the status bar service by reflection: collapse on Jelly Bean (API 16) and below,
     * collapsePanels above it. Any failure, including a null service or a missing method, is
     * printed and ignored.
     */
    public static void collapseStatusBar(Context ctx) {
        try {
            Object service = ctx.getSystemService("statusbar");
            Method m;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                m = service.getClass().getMethod("collapse");
            } else {
                m = service.getClass().getMethod("collapsePanels");
            }
            m.invoke(service);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
