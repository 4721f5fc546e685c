/*
 * Checks the side drawer on the home screen: opening and closing it, the notification switch, the
 * temperature unit buttons and the two external links. Each test resets process state and launches
 * the home activity. It then acts through tap, which clicks and drains the main looper. Drawer
 * moves also need settle, because the slide advances only as frames are drawn.
 */
package com.ralsatix.cleaner.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.TextView;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.StartApp;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.global.TestApp;
import com.ralsatix.cleaner.view.NotifiTogSer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CeHuaFrTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestApp.freshProcess();
    }

    @Test
    public void menuOpensDrawerAndBackClosesItFirst() throws Exception {
        Activity home = StartApp.launch();
        DrawerLayout drawer = home.findViewById(R.id.ly_cehua);

        home.findViewById(R.id.img_menu).performClick();
        settle(home);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // With the drawer open, back only closes it, and the activity keeps running.
        home.onBackPressed();
        settle(home);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(home.isFinishing());
    }

    @Test
    public void switchTurnsToolbarNotificationOffAndOn() throws Exception {
        Activity home = StartApp.launch();
        TextView toggle = home.findViewById(R.id.cehua_btn_notifi);
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        // The switch starts ON, matching the service that the launch already started.
        assertEquals("ON", toggle.getText().toString());

        tap(toggle);
        assertEquals("OFF", toggle.getText().toString());
        // Turning the switch off stops the toolbar notification service.
        assertEquals(NotifiTogSer.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());

        // The service start from the launch is still queued; clearing it makes the next read
        // return the restart caused by the tap.
        shadowApp.clearStartedServices();
        tap(toggle);
        assertEquals("ON", toggle.getText().toString());
        assertEquals(NotifiTogSer.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void unitChoiceIsStoredAndMonitorRedrawsInIt() throws Exception {
        // 370 tenths is 37.0°C; the broadcast is sticky, so the home monitor reads it when it
        // opens.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 370));
        Activity home = StartApp.launch();
        TextView cpu = home.findViewById(R.id.tv_cpu_progress);

        tap(home.findViewById(R.id.cehua_unit_C));
        // Celsius is stored as unit 1 and marks the C button selected.
        assertEquals(1, AppSettingsStore.getInstance().getTempUnit());
        assertTrue(home.findViewById(R.id.cehua_unit_C).isSelected());
        assertEquals("37°C", cpu.getText().toString());

        tap(home.findViewById(R.id.cehua_unit_F));
        assertEquals(0, AppSettingsStore.getInstance().getTempUnit());
        assertFalse(home.findViewById(R.id.cehua_unit_C).isSelected());
        // 37°C is 37 × 1.8 + 32 = 98.6°F, which the monitor rounds to 99.
        assertEquals("99°F", cpu.getText().toString());
    }

    @Test
    public void privacyAndRateOpenTheirLinks() throws Exception {
        Activity home = StartApp.launch();

        tap(home.findViewById(R.id.policy));
        Intent policy = shadowOf(home).getNextStartedActivity();
        tap(home.findViewById(R.id.rate));
        Intent rate = shadowOf(home).getNextStartedActivity();

        // Both links open as ACTION_VIEW intents; the rate link is a market details URI carrying
        // this app's package name.
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://privacy-policy.example/", policy.getDataString());
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.ralsatix.cleaner", rate.getDataString());
    }

    /** Clicks, and lets the click's debounce reset and posted work run. */
    private static void tap(android.view.View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Runs frames until the drawer has slid: it moves when the window is drawn. */
    private static void settle(Activity activity) {
        // 20 rounds of 50 ms give the drawer one second of looper time, each followed by a draw of
        // the window's root view.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            activity.getWindow().getDecorView().draw(new Canvas());
        }
    }
}
