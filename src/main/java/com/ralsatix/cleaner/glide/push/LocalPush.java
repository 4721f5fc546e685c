package com.ralsatix.cleaner.glide.push;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.format.DateUtils;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.global.AnalyticsHelper;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.global.PrefKeys;
import com.ralsatix.cleaner.view.home.HomeActivity;

/**
 * Local reminders: while the process lives, once an hour a reminder is posted if the app was
 * neither opened nor reminded of within the last 4 hours (AppSettingsStore's windows). Tapping
 * it opens the app.
 */
public class LocalPush {

    private static final int NOTIFICATION_ID = 40;

    private static final long CHECK_INTERVAL = DateUtils.HOUR_IN_MILLIS;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Starts the hourly check. The first check is an hour away, so opening the app (start) comes
     * first when this process was started for it.
     */
    public static void init(Context context) {
        final Context appContext = context.getApplicationContext();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                remindIfIdle(appContext);
                handler.postDelayed(this, CHECK_INTERVAL);
            }
        }, CHECK_INTERVAL);
    }

    /**
     * The app is open: marks it active and takes a shown reminder down. A start through the
     * reminder is reported as a click.
     */
    public static void start(Context context) {
        AppSettingsStore.getInstance().markActive();
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
        if (context instanceof Activity && ((Activity) context).getIntent()
                .getBooleanExtra(PrefKeys.KEY_PUSH_CLICK_NOTIFICATION, false)) {
            AnalyticsHelper.sendAnswersCustomEvent(PrefKeys.KEY_PUSH_CLICK_NOTIFICATION);
        }
    }

    private static void remindIfIdle(Context context) {
        AppSettingsStore store = AppSettingsStore.getInstance();
        if (store.wasActiveRecently() || store.wasNotifiedRecently()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(PrefKeys.KEY_PUSH_LOCAL_NAME,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(PrefKeys.KEY_PUSH_CLICK_NOTIFICATION, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The texts take turns, by the number of reminders posted so far.
        int text = store.getNotificationCount() % 2 == 0 ? R.string.push_local_clean : R.string.push_local_boost;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PrefKeys.KEY_PUSH_LOCAL_NAME)
                .setSmallIcon(R.drawable.cehua_main)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(text))
                .setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
        store.markNotificationTime();
        store.incrementNotificationCount();
    }
}
