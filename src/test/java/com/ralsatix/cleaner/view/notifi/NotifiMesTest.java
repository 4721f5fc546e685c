/*
 * Feeds a bound NotifiService three notifications from a locked app, then opens NotifiAc through
 * the content intent of summary notification 33 and works the captured message list. setUp waits
 * for the first settings load, grants listener access to NotifiService and installs the chat app.
 * The test locks that app and turns the locker on before the service is created. Each posted
 * notification carries a content intent whose action ends with its id, so opening a row can be
 * traced to its message. The list is checked for order, time text and icon, then for opening one
 * row, closing another and cleaning all.
 */
package com.ralsatix.cleaner.view.notifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsatix.cleaner.MainLooper;
import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.global.TestApp;
import com.ralsatix.cleaner.global.service.NotifiService;
import com.ralsatix.cleaner.source.Apps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NotifiMesTest {
    /**
     * Package of the only installed app; it names each notification's package and prefixes each
     * content intent action.
     */
    private static final String CHAT = "com.example.chat";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestApp.awaitFirstSettings();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotifiService.class).flattenToString());
        Apps.withLauncher(CHAT, "Chat", 0);
    }

    @Test
    public void summaryOpensTheCapturedMessagesToOpenCloseAndCleanAll() throws Exception {
        AppSettingsStore.getInstance().setLockedApps(Collections.singleton(CHAT));
        AppSettingsStore.getInstance().setLockerEnabled(true);
        NotifiService service = Robolectric.buildService(NotifiService.class).create().bind().get();
        // Lets work queued by creating and binding the service run before any notification
        // arrives.
        shadowOf(Looper.getMainLooper()).idle();
        // Posted in time order 09:05, 20:30, 21:00; the list shows newest first, so Call me is row
        // 0 and Lunch? row 2.
        post(service, 1, "Lunch?", 9, 5);
        post(service, 2, "Movie?", 20, 30);
        post(service, 3, "Call me", 21, 0);
        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // Notification 33 is the summary; the test waits for it before opening the list.
        MainLooper.await(() -> shadowOf(manager).getNotification(33) != null);

        // getSavedIntent recovers the Intent wrapped in the summary's PendingIntent, so the
        // activity starts just as a tap on the summary would start it.
        Intent fromSummary = shadowOf(shadowOf(manager).getNotification(33).contentIntent).getSavedIntent();
        NotifiAc activity = Robolectric.buildActivity(NotifiAc.class, fromSummary).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(3, list.getChildCount());
        assertEquals("Call me", text(list.getChildAt(0), R.id.title));
        assertEquals("21:00", text(list.getChildAt(0), R.id.time));
        assertEquals("Lunch?", text(list.getChildAt(2), R.id.title));
        assertEquals("09:05", text(list.getChildAt(2), R.id.time));
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.icon)).getDrawable());

        // Row 1 is Movie? with id 2, so opening it fires the intent whose action ends in OPEN2.
        list.getChildAt(1).findViewById(R.id.ly_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CHAT + ".OPEN2", shadowOf(app).getNextStartedActivity().getAction());
        // Opening Movie? took it off the list, so closing Call me in row 0 leaves Lunch? alone.
        list.getChildAt(0).findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
        assertEquals("Lunch?", text(list.getChildAt(0), R.id.title));

        activity.findViewById(R.id.clean_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_no_junk).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.clean_all).getVisibility());
    }

    /**
     * Builds a notification for the chat package dated today at the given hour and minute,
     * registers it as active on the service's shadow and hands it to onNotificationPosted, so the
     * service sees it both in its active list and as a new post. The id doubles as the
     * PendingIntent request code, keeping the three content intents distinct.
     */
    private void post(NotifiService service, int id, String title, int hour, int minute) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, hour);
        today.set(Calendar.MINUTE, minute);
        Notification notification = new Notification.Builder(app, "chat")
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(title)
                .setContentIntent(PendingIntent.getActivity(app, id, new Intent(CHAT + ".OPEN" + id), PendingIntent.FLAG_IMMUTABLE))
                .build();
        // The last argument is the post time, which carries the chosen clock time that the rows
        // show as HH:mm.
        StatusBarNotification sbn = new StatusBarNotification(CHAT, CHAT, id, null, 10001, 0, notification,
                Process.myUserHandle(), null, today.getTimeInMillis());
        shadowOf(service).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
