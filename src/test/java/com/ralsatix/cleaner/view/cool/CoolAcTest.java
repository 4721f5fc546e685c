/*
 * Checks the cooler tool's temperature reading and its run. Each test first clears process state
 * and picks a unit in the settings store. It then posts a battery-changed broadcast whose
 * temperature extra is in tenths of a degree Celsius, and the activity reads it as it opens. The
 * first test lets the tool list and stop a running app and checks the reported drop; the second
 * checks where the high-temperature warning starts.
 */
package com.ralsatix.cleaner.view.cool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsatix.cleaner.MainLooper;
import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.global.TestApp;
import com.ralsatix.cleaner.source.Apps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoolAcTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestApp.freshProcess();
    }

    @Test
    public void showsTemperatureKillsRunningAppsAndShowsTheDrop() throws Exception {
        // Unit 1 displays Celsius, unit 0 Fahrenheit.
        AppSettingsStore.getInstance().setTempUnit(1);
        // Sticky, so the activity receives 452, that is 45.2°C, when it registers, even though it
        // opens later.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 452));
        Apps.running("com.example.camera", "Camera", 0);

        CoolAc.start(app);
        CoolAc activity = Robolectric.buildActivity(CoolAc.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // 45.2 is shown without decimals, as 45.
        assertEquals("45℃", text(activity, R.id.tx_temp_number));
        assertEquals(activity.getString(R.string.cpu_temp_is_high), text(activity, R.id.tx_temp_des));
        View scan = activity.findViewById(R.id.scan);
        MainLooper.await(() -> scan.getVisibility() == View.GONE);

        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        assertEquals(1, grid.getChildCount());
        assertEquals("Camera", ((TextView) grid.getChildAt(0).findViewById(R.id.name)).getText().toString());

        View rating = activity.findViewById(R.id.end_fragment);
        MainLooper.advance(() -> rating.getVisibility() == View.VISIBLE, 20_000);
        assertEquals("com.example.camera",
                shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_end).getVisibility());
        // The end page reports the drop as a Celsius value with one decimal, 4.5℃ for this
        // reading.
        assertEquals(activity.getString(R.string.cpu_drop_number, "4.5℃"), text(activity, R.id.tx_end_two));
        assertTrue(AppSettingsStore.getInstance().isRecentlyOptimized("optimize_cooler"));
    }

    @Test
    public void temperatureIsHighAbove40CelsiusInEitherUnit() throws Exception {
        AppSettingsStore.getInstance().setTempUnit(0);
        // 400 tenths is exactly 40.0°C, which is 40 × 9 / 5 + 32 = 104°F and still counts as fine.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 400));

        CoolAc.start(app);
        CoolAc activity = Robolectric.buildActivity(CoolAc.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("104℉", text(activity, R.id.tx_temp_number));
        assertEquals(activity.getString(R.string.cpu_temp_is_fine), text(activity, R.id.tx_temp_des));

        // A plain broadcast to the open activity: 401 tenths is 40.1°C, about 104.2°F, so the
        // number still reads 104 but the text turns to high.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 401));
        // the running apps arrive meanwhile: awaited so that nothing of them outlives the test
        View scan = activity.findViewById(R.id.scan);
        MainLooper.await(() -> scan.getVisibility() == View.GONE);
        assertEquals("104℉", text(activity, R.id.tx_temp_number));
        assertEquals(activity.getString(R.string.cpu_temp_is_high), text(activity, R.id.tx_temp_des));
    }

    private static String text(CoolAc activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
