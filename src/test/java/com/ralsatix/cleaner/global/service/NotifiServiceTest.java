/*
 * Feeds notifications to NotifiService and checks the notification locker. With the locker on and
 * an app locked, that app's notification is cancelled, kept in the store's list and counted in a
 * summary posted as id 33, and the summary goes when the locker is turned off. Other apps', the
 * app's own, ongoing notifications and any posted while the locker is off are left alone.
 */
package com.ralsatix.cleaner.global.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralsatix.cleaner.MainLooper;
import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.global.TestApp;
import com.ralsatix.cleaner.global.Myapp;
import com.ralsatix.cleaner.source.Apps;
import com.ralsatix.cleaner.source.notifi.NotifiInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifiServiceTest {
    private static final String CHAT = "com.example.chat";
    private static final String NEWS = "com.example.news";

    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test starts from empty preferences and a new store; both apps get launcher entries
        // so they are installed apps with a launcher.
        TestApp.freshProcess();
        Apps.withLauncher(CHAT, "Chat", 0);
        Apps.withLauncher(NEWS, "News", 0);
        notifications = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));
    }

    /**
     * NATIVE graphics makes Robolectric really draw views into bitmaps, which countColourOnWhite
     * needs in order to read pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void takesOverALockedAppsNotificationAfterTheProcessStartsAgain() throws Exception {
        // An earlier run saved: locker on, CHAT locked. Then the process starts again.
        Myapp.getInstance().getSharedPrefs().put(AppSettingsStore.KEY_LOCK_NOTIFICATION, true);
        Myapp.getInstance().getSharedPrefs().put(AppSettingsStore.KEY_LOCK_NOTIFI_APPS, Collections.singleton(CHAT));
        // Builds a new store that reads these saved values, as at a process start, and waits for
        // its first delivery.
        TestApp.restartProcess();
        NotifiService service = Robolectric.buildService(NotifiService.class).create().bind().get();

        SpannableString styled = new SpannableString("Lunch?");
        // Bold over the first five characters; the kept title is still expected to read as the
        // plain text Lunch?.
        styled.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, 0);
        StatusBarNotification sbn = post(service, CHAT, 7, styled, false);
        // The summary appears asynchronously; once it exists, the service has handled the
        // notification.
        MainLooper.await(() -> notifications.getNotification(33) != null);

        // No active notifications are left, so the locked app's notification was cancelled.
        assertEquals(0, service.getActiveNotifications().length);
        List<NotifiInfo> kept = AppSettingsStore.getInstance().lockerLiveData.getNotificationsLive().getValue();
        assertEquals(1, kept.size());
        assertEquals("Lunch?", kept.get(0).getTitle());
        // The same PendingIntent, so tapping the kept entry opens what the original would have.
        assertEquals(sbn.getNotification().contentIntent, kept.get(0).getPendingIntent());
        // Inflates the summary's RemoteViews into a real view to read its count and icon row.
        View summary = notifications.getNotification(33).contentView.apply(app, new FrameLayout(app));
        assertEquals("1", ((TextView) summary.findViewById(R.id.tv_num)).getText().toString());
        assertEquals(1, ((ViewGroup) summary.findViewById(R.id.ly_icon_container)).getChildCount());
        // The count reads on the notification's white: at least 3:1 against it, as large text needs.
        assertTrue(Color.luminance(countColourOnWhite(summary)) <= 0.3f);

        // Turning the locker off is expected to withdraw the summary.
        AppSettingsStore.getInstance().setLockerEnabled(false);
        MainLooper.await(() -> notifications.getNotification(33) == null);
        assertNull(notifications.getNotification(33));
    }

    @Test
    public void leavesOtherAppsItsOwnAndOngoingNotificationsAndAllWhileOff() throws Exception {
        NotifiService service = Robolectric.buildService(NotifiService.class).create().bind().get();
        AppSettingsStore.getInstance().setLockedApps(Collections.singleton(CHAT));
        AppSettingsStore.getInstance().setLockerEnabled(true);
        // Lets the store's new settings reach the service before anything is posted.
        shadowOf(Looper.getMainLooper()).idle();

        post(service, NEWS, 1, "Headline", false);
        post(service, app.getPackageName(), 2, "Own", false);
        post(service, CHAT, 3, "Call in progress", true);
        AppSettingsStore.getInstance().setLockerEnabled(false);
        // The locked app again, not ongoing, but posted after the locker went off.
        post(service, CHAT, 4, "Lunch?", false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, service.getActiveNotifications().length);
        assertTrue(AppSettingsStore.getInstance().lockerLiveData.getNotificationsLive().getValue().isEmpty());
        assertNull(notifications.getNotification(33));
    }

    /** Draws the summary on white, as the shade shows it, and returns the darkest pixel of the count. */
    private static int countColourOnWhite(View summary) {
        // Lays the view out 720 pixels wide at its natural height, since it has no parent to size
        // it.
        summary.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        summary.layout(0, 0, summary.getMeasuredWidth(), summary.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(summary.getWidth(), summary.getHeight(), Bitmap.Config.ARGB_8888);
        // Without the white fill, undrawn pixels stay transparent black, and their luminance of 0
        // would win as darkest.
        bitmap.eraseColor(Color.WHITE);
        summary.draw(new Canvas(bitmap));
        View count = summary.findViewById(R.id.tv_num);
        Rect bounds = new Rect();
        // The count's drawing rect is shifted on the next line into the summary's coordinates,
        // which are the bitmap's.
        count.getDrawingRect(bounds);
        ((ViewGroup) summary).offsetDescendantRectToMyCoords(count, bounds);
        // Starting at white (luminance 1) means that if nothing in the rect is darker, white is
        // returned and the caller's check fails.
        int darkest = Color.WHITE;
        for (int x = bounds.left; x < bounds.right; x++) {
            for (int y = bounds.top; y < bounds.bottom; y++) {
                if (Color.luminance(bitmap.getPixel(x, y)) < Color.luminance(darkest)) {
                    darkest = bitmap.getPixel(x, y);
                }
            }
        }
        // The caller needs a luminance L of at most 0.3, because the contrast with white is (1 +
        // 0.05) / (L + 0.05), which is exactly 3 at L = 0.3.
        return darkest;
    }

    private StatusBarNotification post(NotifiService service, String pkg, int id, CharSequence title, boolean ongoing) {
        Notification notification = new Notification.Builder(app, "chat")
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(title)
                .setOngoing(ongoing)
                .setContentIntent(PendingIntent.getActivity(app, id, new Intent(pkg + ".OPEN"), PendingIntent.FLAG_IMMUTABLE))
                .build();
        // Builds the record as the system would hand it over: for the current user, posted now.
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, null, 10000 + id, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis());
        // Adding it to the shadow first lets the service's getActiveNotifications and any cancel
        // act on it.
        shadowOf(service).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
        return sbn;
    }
}
