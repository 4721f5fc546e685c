/*
 * Checks the local reminder notification. It is posted only when both stored timestamps, last
 * active and last notified, lie more than four hours back. Tapping it opens HomeActivity. Each
 * test begins from TestApp.freshProcess, writes the two timestamps and then runs the main looper
 * for a simulated hour, so work posted to the looper in that hour runs.
 */
package com.ralsatix.cleaner.glide.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.text.format.DateUtils;

import com.blankj.utilcode.util.SPUtils;
import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.global.PrefKeys;
import com.ralsatix.cleaner.global.TestApp;
import com.ralsatix.cleaner.view.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocalPushTest {

    private static final long HOUR = DateUtils.HOUR_IN_MILLIS;

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
    private final SPUtils prefs = SPUtils.getInstance("com.ralsatix.cleaner");

    @Before
    public void setUp() throws Exception {
        TestApp.freshProcess();
    }

    /** The app was last opened and last reminded so long ago; then the process runs an hour. */
    private boolean remindsWithinAnHour(long activeAgo, long notifiedAgo) {
        // Clearing first makes the count after the hour reflect only this run, and true means
        // exactly one reminder was posted.
        app.getSystemService(NotificationManager.class).cancelAll();
        // The final true commits synchronously, so both values are stored before the looper runs.
        prefs.put(PrefKeys.KEY_LAST_ACTIVE_TIME, System.currentTimeMillis() - activeAgo, true);
        prefs.put(PrefKeys.KEY_LAST_NOTIFICATION_TIME, System.currentTimeMillis() - notifiedAgo, true);
        ShadowLooper.idleMainLooper(1, TimeUnit.HOURS);
        return notifications.size() == 1;
    }

    @Test
    public void idleAppIsRemindedAndOpeningItFromTheReminderMarksItActive() throws Exception {
        // Five hours back on both timestamps is outside both windows, so one reminder is expected.
        assertTrue(remindsWithinAnHour(5 * HOUR, 5 * HOUR));
        Notification reminder = notifications.getAllNotifications().get(0);
        assertEquals(app.getString(R.string.push_local_clean),
                reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the content intent acts as a tap on the reminder and should start HomeActivity.
        reminder.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(HomeActivity.class, opened).setup();
        // Setting up HomeActivity leaves no notification posted.
        assertEquals(0, notifications.size());
        // Only the app's being opened now keeps the next check from reminding again.
        prefs.put(PrefKeys.KEY_LAST_NOTIFICATION_TIME, System.currentTimeMillis() - 5 * HOUR, true);
        ShadowLooper.idleMainLooper(1, TimeUnit.HOURS);
        assertEquals(0, notifications.size());
    }

    @Test
    public void remindsOnlyOutsideBothFourHourWindows() {
        // Being one minute inside either four-hour window suppresses the reminder, and one minute
        // outside both lets it through. Each call clears notifications first, so the three checks
        // don't affect each other.
        assertFalse(remindsWithinAnHour(4 * HOUR - 60_000, 5 * HOUR));
        assertFalse(remindsWithinAnHour(5 * HOUR, 4 * HOUR - 60_000));
        assertTrue(remindsWithinAnHour(4 * HOUR + 60_000, 4 * HOUR + 60_000));
    }
}
