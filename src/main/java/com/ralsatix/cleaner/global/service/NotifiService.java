/*
 * Takes clearable notifications from watched apps, cancels the originals and replaces them with
 * one summary notification. onNotificationPosted leads to processActiveNotifications, which folds
 * every active, watched notification into the static cachedNotifications with the newest first. It
 * then cancels each original and, on a change, stores the list through AppSettingsStore and
 * redraws. The redraw builds the summary on a background thread, showing the count and up to eight
 * app icons; a tap opens NotifiAc. Three LiveData observed from onCreate drive the state: the
 * stored list, the enabled flag and the watched package set.
 */
package com.ralsatix.cleaner.global.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.util.ObjectsCompat;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.source.notifi.NotifiInfo;
import com.ralsatix.cleaner.view.notifi.NotifiAc;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotifiService extends NotifiLifeService {
    /**
     * Static and public, so it outlives the service instance. contains and indexOf rely on
     * NotifiInfo equality, while isSameAs decides whether a matching entry's content changed.
     */
    public static List<NotifiInfo> cachedNotifications = new ArrayList<>();
    /**
     * Starts false, so nothing is intercepted until the enabled LiveData delivers true.
     */
    private AtomicBoolean enabled = new AtomicBoolean(false);
    /**
     * Null until the locked apps LiveData delivers; shouldHandle rejects everything while it is
     * null.
     */
    private Set<String> watchedPackages;
    /**
     * The pending summary build. It is disposed before each new one, so an older build cannot post
     * over a newer one.
     */
    private Disposable refreshDisposable;
    private static final int NOTIFICATION_ID = 33;
    private static final String CHANNEL_ID = "NOTIFICATION_CLEAN";
    private PackageManager packageManager;

    @Override
    public void onCreate() {
        super.onCreate();
        this.packageManager = getPackageManager();
        // From Android 8 on, a notification posted to a channel that does not exist is not shown,
        // so the channel is made before any summary is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }

        AppSettingsStore.getInstance()
                .lockerLiveData
                .getNotificationsLive()
                .observe(this, new Observer<List<NotifiInfo>>() {
                    @Override
                    public void onChanged(@Nullable List<NotifiInfo> notifiInfos) {
                        applyNotifications(notifiInfos);
                    }

                    public void applyNotifications(@Nullable List<NotifiInfo> notifiInfos) {
                        // Replaces the shared cache with the stored list, which may be null, and
                        // redraws; a null or empty list leaves no summary showing.
                        cachedNotifications = notifiInfos;
                        refreshNotification(notifiInfos);
                    }
                });

        AppSettingsStore.getInstance()
                .lockerLiveData
                .getLockerEnabledLive()
                .observe(this, NotifiService.this::setEnabled);

        AppSettingsStore.getInstance()
                .lockerLiveData
                .getLockedAppsLive()
                .observe(this, NotifiService.this::setWatchedPackages);
    }

    private void setEnabled(Boolean b) {
        this.enabled.set(b);
        // Turning the feature off removes the summary and stops any build in progress, but cached
        // entries are kept.
        if (!b) {
            cancelRefresh();
        }
    }

    private void setWatchedPackages(Set strings) {
        this.watchedPackages = strings;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    private void cancelRefresh() {
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
        }
        NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        try {
            // The app's own package is skipped, so the summary this service posts is never taken
            // in and cancelled.
            if (sbn == null || !sbn.isClearable() || ObjectsCompat.equals(sbn.getPackageName(), getPackageName())) {
                return;
            }

            if (!enabled.get()) {
                return;
            }

            processActiveNotifications(sbn);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelAll() {
        cancelAllNotifications();
    }

    private void processActiveNotifications(StatusBarNotification sbn) {
        try {
            // All active notifications are scanned, not only sbn. This also collects ones posted
            // before the feature was turned on or before their app was watched. When the list is
            // unavailable, only sbn is handled.
            StatusBarNotification[] notifies = getActiveNotifications();
            if (notifies == null) {
                processNotification(sbn);
                return;
            }

            if (cachedNotifications == null) {
                cachedNotifications = new ArrayList<>();
            }

            boolean changed = false;
            for (StatusBarNotification activeNoti : notifies) {
                NotifiInfo info = toNotifiInfo(activeNoti);
                if (info == null) {
                    continue;
                }

                if (!shouldHandle(activeNoti)) {
                    continue;
                }

                // An existing entry is replaced in place and counts as a change only when isSameAs
                // is false; a new entry goes to the front.
                if (cachedNotifications.contains(info)) {
                    int index = cachedNotifications.indexOf(info);
                    if (!cachedNotifications.get(index).isSameAs(info)) {
                        changed = true;
                    }
                    cachedNotifications.set(index, info);
                } else {
                    cachedNotifications.add(0, info);
                    changed = true;
                }

                // The original is cancelled even when nothing changed, so a repost of an identical
                // notification still leaves the shade.
                cancelOriginal(activeNoti);
            }

            // Example: two watched notifications, one identical to a cached entry and one new, set
            // changed once. The summary is then rebuilt and the list stored a single time after
            // the loop.
            if (changed) {
                refreshNotification(cachedNotifications);
                AppSettingsStore.getInstance().setNotifications(cachedNotifications);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processNotification(StatusBarNotification sbn) {
        NotifiInfo info = toNotifiInfo(sbn);
        if (info == null) {
            return;
        }

        if (!shouldHandle(sbn)) {
            return;
        }


        if (cachedNotifications == null) {
            cachedNotifications = new ArrayList<>();
        }

        // Starts true so a new entry always triggers a redraw; only a matching entry with
        // unchanged content skips it.
        boolean needRefresh = true;
        if (cachedNotifications.contains(info)) {
            int index = cachedNotifications.indexOf(info);
            needRefresh = !cachedNotifications.get(index).isSameAs(info);
            cachedNotifications.set(index, info);
        } else {
            cachedNotifications.add(0, info);
        }

        cancelOriginal(sbn);


        if (needRefresh) {
            refreshNotification(cachedNotifications);
            AppSettingsStore.getInstance().setNotifications(cachedNotifications);
        }
    }

    private boolean shouldHandle(StatusBarNotification sbn) {
        // Rechecked here because processActiveNotifications calls this for every active
        // notification, not just the one that passed onNotificationPosted.
        if (!sbn.isClearable()) {
            return false;
        }

        if (!enabled.get()) {
            return false;
        }

        if(watchedPackages == null){
            return false;
        }

        if(!watchedPackages.contains(sbn.getPackageName())){
            return false;
        }

        return true;
    }

    private void cancelOriginal(StatusBarNotification sbn) {
        // Cancelling by key exists from API 21; older versions identify the notification by
        // package, tag and id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cancelNotification(sbn.getKey());
        } else {
            cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
        }
    }

    /**
     * Left empty, so a notification removed elsewhere stays in cachedNotifications and in the
     * summary.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }

    private void refreshNotification(List<NotifiInfo> notifiInfos) {
        // Always runs first, so a null or empty list ends with no summary showing.
        cancelRefresh();

        if (notifiInfos != null && !notifiInfos.isEmpty()) {
            // The build runs on the io thread from a copy, while the main thread goes on adding
            // to the list.
            refreshDisposable = Observable.just(new ArrayList<>(notifiInfos))
                    .map(input -> buildNotification(input, input))
                    .compose(RxSchedulers.io())
                    .subscribe(this::postNotification);
        }
    }

    private Notification buildNotification(List notifiInfos, List input) throws Exception {

        RemoteViews root = new RemoteViews(getPackageName(), R.layout.ser_notifi);
        root.setOnClickPendingIntent(R.id.dianji, createContentIntent());
        // The count shows every cached entry while at most eight icons are drawn; for example, 12
        // entries show 12 with eight icons.
        root.setTextViewText(R.id.tv_num, String.valueOf(notifiInfos.size()));
        root.removeAllViews(R.id.ly_icon_container);

        int childCount = Math.min(notifiInfos.size(), 8);
        for (int i = 0; i < childCount; i++) {
            NotifiInfo info = (NotifiInfo) notifiInfos.get(i);
            RemoteViews child = null;

            try {
                ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(info.getPackageName(), PackageManager.GET_META_DATA);
                child = new RemoteViews(getPackageName(), R.layout.ser_notifi_app);

                // Blocks until the 48 by 48 icon loads. If loading fails, child already exists and
                // is added without an image; if the app is not found, child stays null and is
                // skipped.
                Drawable appIcon = Glide.with(this)
                        .load(applicationInfo)
                        .submit(48, 48)
                        .get();

                // Any other drawable type leaves the icon slot blank.
                if (appIcon instanceof BitmapDrawable) {
                    child.setImageViewBitmap(R.id.img_app_icon, ((BitmapDrawable) appIcon).getBitmap());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (child != null) root.addView(R.id.ly_icon_container, child);
        }


        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.notifi_ser)
                .setCustomContentView(root)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(createContentIntent())
                .setSound(null)
                .setVibrate(null)
                .setAutoCancel(false);

        Notification notification = builder.build();
        // FLAG_NO_CLEAR keeps the summary from being removed when notifications are cleared, and
        // setAutoCancel(false) keeps it after a tap.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        return notification;
    }

    private void postNotification(Notification noti) throws Exception {
        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, noti);
    }


    private PendingIntent createContentIntent() {
        Intent intent = new Intent(this, NotifiAc.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("need_back", true);
        // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent and refreshes its
        // extras, here need_back set to true.
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel() {
        try {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The channel is created only when missing, so the silent, badge-free,
            // lock-screen-hidden settings apply only at creation.
            if (mNotificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Notification Cleaner", NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(false);
                channel.setLightColor(Color.GREEN);
                channel.setShowBadge(false);
                channel.setSound(null, null);
                channel.setVibrationPattern(null);
                channel.enableVibration(false);
                channel.enableLights(false);
                channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                mNotificationManager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private NotifiInfo toNotifiInfo(StatusBarNotification sbn) {
        Notification noti = sbn.getNotification();
        // Returning null here makes both callers skip the notification.
        if (!sbn.isClearable() || noti == null) {
            return null;
        }

        int id = sbn.getId();
        long time = sbn.getPostTime();
        String pkgName = sbn.getPackageName();
        Icon appIcon = null;
        // getSmallIcon exists only from API 23, so older versions store a null icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            appIcon = noti.getSmallIcon();
        }


        String title = null;
        String content = null;
        String sub = null;

        // The extras may be styled CharSequences, so they are read as such and turned into plain
        // text. A missing title falls back to the ticker, then to the app label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && noti.extras != null) {
            // Objects.toString with a null default keeps a missing extra as null rather than the
            // text null; java.util.Objects is available from API 19, inside this check.
            title = Objects.toString(noti.extras.getCharSequence(Notification.EXTRA_TITLE), null);
            content = Objects.toString(noti.extras.getCharSequence(Notification.EXTRA_TEXT), null);
            sub = Objects.toString(noti.extras.getCharSequence(Notification.EXTRA_SUB_TEXT), null);
        }

        if (title == null && noti.tickerText != null) {
            title = noti.tickerText.toString();
        }

        if (title == null) {
            try {
                // From API 24 MATCH_UNINSTALLED_PACKAGES replaces the older flag. Both also find
                // packages removed with their data kept. If the lookup fails, the title stays
                // null.
                title = packageManager.getApplicationInfo(pkgName, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? PackageManager.MATCH_UNINSTALLED_PACKAGES : PackageManager.GET_UNINSTALLED_PACKAGES)
                        .loadLabel(packageManager)
                        .toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return new NotifiInfo(id, title, content, sub, noti.contentIntent, pkgName, time, appIcon);
    }


}
