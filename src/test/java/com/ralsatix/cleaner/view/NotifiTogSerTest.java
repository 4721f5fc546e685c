/*
 * Drives the toolbar notification service end to end. Launching the home screen queues the service
 * start, and the test runs the service from that same intent under Robolectric. It inflates the
 * service's foreground notification view, clicks each button in turn and finally turns the service
 * off from the drawer switch. After every click, assertOpens pops the next queued activity start,
 * so earlier starts must be cleared first.
 */
package com.ralsatix.cleaner.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.StartApp;
import com.ralsatix.cleaner.view.battery.BatteryAc;
import com.ralsatix.cleaner.view.cleaner.CleanerAc;
import com.ralsatix.cleaner.view.cool.CoolAc;
import com.ralsatix.cleaner.view.home.HomeActivity;
import com.ralsatix.cleaner.view.ram.BoosterAc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NotifiTogSerTest {

    /**
     * Shadow of the test application; it queues each activity and service start and stop, which
     * the assertions pop one at a time.
     */
    private final ShadowApplication android = shadowOf(RuntimeEnvironment.getApplication());

    private void assertOpens(Class<?> expected) {
        // Clicks and pending intents deliver their starts through posted work, so the looper is
        // drained before the queue is read.
        ShadowLooper.idleMainLooper();
        Intent started = android.getNextStartedActivity();
        assertNotNull(expected.getSimpleName(), started);
        assertEquals(expected.getName(), started.getComponent().getClassName());
    }

    @Test
    public void toggleBarOpensEachToolAndTheAppAndGoesWhenTurnedOff() throws Exception {
        Activity home = StartApp.launch();
        Intent start = android.getNextStartedService();
        assertEquals(NotifiTogSer.class.getName(), start.getComponent().getClassName());
        ServiceController<NotifiTogSer> service = Robolectric.buildService(NotifiTogSer.class, start).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        // Activity starts from the launch are dropped so that the first popped start belongs to
        // the first button.
        android.clearNextStartedActivities();

        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // The notification carries its bar as remote views; applying them against the home
        // activity with a throwaway parent gives real views whose clicks fire the bar's intents.
        View bar = notification.contentView.apply(home, new FrameLayout(home));
        int[] buttons = {R.id.notification_boost, R.id.notification_clean, R.id.notification_cooling,
                R.id.notification_battery, R.id.notification_wifi};
        // Matched to buttons by index: the wifi button, fifth, leads back to HomeActivity.
        Class<?>[] opens = {BoosterAc.class, CleanerAc.class, CoolAc.class, BatteryAc.class, HomeActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            bar.findViewById(buttons[i]).performClick();
            assertOpens(opens[i]);
        }
        // Tapping the notification body, outside the buttons, also opens HomeActivity.
        notification.contentIntent.send();
        assertOpens(HomeActivity.class);

        home.findViewById(R.id.cehua_btn_notifi).performClick();
        // The drawer switch asks for the service to stop; the test then destroys it, after which
        // no notification remains and the foreground one is gone.
        assertEquals(NotifiTogSer.class.getName(), android.getNextStoppedService().getComponent().getClassName());
        service.destroy();
        NotificationManager manager = home.getSystemService(NotificationManager.class);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        assertNull(shadowOf(service.get()).getLastForegroundNotification());
    }
}
