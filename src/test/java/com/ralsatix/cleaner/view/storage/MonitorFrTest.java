/*
 * Starts HomeActivity with faked storage, RAM and battery readings and checks the monitor's three
 * arcs and their texts. Storage comes from StatFs stats registered on the data directory, plus the
 * external directory once it is removable and mounted; RAM comes from the activity manager's
 * memory info; temperature comes from a sticky battery broadcast in tenths of a degree.
 * ArcRecorder is a Canvas that keeps the last arc drawn, so a test can read the sweep and paint
 * colour a view used. setUp starts a fresh process and sets the temperature unit before any
 * activity is built.
 */
package com.ralsatix.cleaner.view.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.BatteryManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.global.Myapp;
import com.ralsatix.cleaner.global.TestApp;
import com.ralsatix.cleaner.source.SystemInfo;
import com.ralsatix.cleaner.view.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** HomeActivity's BatteryMonitor feeds MonitorFr: first 300 ms after the start, then every 10 s. */
@RunWith(RobolectricTestRunner.class)
public class MonitorFrTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * RAM expectations are built from this total, so they hold for whatever total the environment
     * reports.
     */
    private final long totalRam = SystemInfo.getTotalMemory(app);

    @Before
    public void setUp() throws Exception {
        TestApp.freshProcess();
        // With unit 1 the tests expect readings in °C.
        AppSettingsStore.getInstance().setTempUnit(1);
    }

    @Test
    public void monitorShowsStorageRamAndTemperature() throws Exception {
        // storage 90 % used, RAM 75 % used, battery at 31.5 °C
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 100_000, 100_000);
        // A quarter of total RAM available leaves 75 % used.
        setAvailableRam(totalRam / 4);
        // 315 tenths is 31.5 °C, shown rounded up as 32.
        setBatteryTemperature(315);

        // Frames come only as the clock is moved, so the arcs' animation can be watched.
        ShadowChoreographer.setPaused(true);
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Steps 10 ms at a time, at most 100 times, until the first reading fills the storage
        // text; with frames paused, the arc animation has not yet advanced.
        for (int i = 0; i < 100 && text(home, R.id.tv_storage_progress).isEmpty(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        // The first readings animate their arcs up from 0.
        assertTrue(sweep(home, R.id.arc_storage) < 270f * 90 / 100);
        // Resuming frames and running one second lets the arc animations finish, so the sweeps
        // match the final values.
        ShadowChoreographer.setPaused(false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals("90%", text(home, R.id.tv_storage_progress));
        // The shadow StatFs uses 4096-byte blocks: 1,000,000 blocks are 4,096,000,000 bytes, shown
        // as 3.81GB, and 900,000 used blocks as 3.43GB, so sizes are in units of 1024³ bytes.
        assertEquals("3.43GB/3.81GB", text(home, R.id.tv_storage_info));
        assertEquals("75%", text(home, R.id.tv_memory_progress));
        assertEquals(SystemInfo.formatSize(totalRam - totalRam / 4) + "/" + SystemInfo.formatSize(totalRam),
                text(home, R.id.tv_memory_info));
        assertEquals("32°C", text(home, R.id.tv_cpu_progress));
        // The sweep is progress out of a 270° arc, so 90 % draws 243°; 90 % is red, 75 % yellow
        // and 32 green.
        assertArc(home, R.id.arc_storage, 90, R.color.colorRed);
        assertArc(home, R.id.arc_ram, 75, R.color.colorYellow);
        assertArc(home, R.id.arc_cpu, 32, R.color.colorGreen);

        // 10 s later the monitor reads again.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 800_000, 800_000);
        // 800,000 of 1,000,000 blocks free is 20 % used, and the next 10 s reading redraws the arc
        // green at that value.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("20%", text(home, R.id.tv_storage_progress));
        assertArc(home, R.id.arc_storage, 20, R.color.colorGreen);
    }

    @Test
    public void recentlyOptimizedShowsNinetyPercentForThreeMinutes() throws Exception {
        // storage 100 % used, RAM 50 % used, battery at 40 °C
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 0, 0);
        setAvailableRam(totalRam / 2);
        setBatteryTemperature(400);
        // cleaner just now, cooler just under 3 minutes ago, booster 3 minutes ago
        AppSettingsStore.getInstance().recordOptimizeTime("optimize_clear");
        long now = System.currentTimeMillis();
        // Writing the prefs directly sets times in the past; the key is the prefix joined with the
        // optimize name.
        Myapp.getInstance().getSharedPrefs().put("time_las_optimized" + "optimize_cooler", now - 170_000);
        Myapp.getInstance().getSharedPrefs().put("time_las_optimized" + "optimize_booster", now - 180_000);

        Activity home = startHomeUntilFirstReading();

        // Storage at 100 % and temperature at 40 °C each show 90 % of the reading, 90 % and 36 °C,
        // because their records are under three minutes old; the booster record at exactly 180 s
        // is not, so RAM keeps its real 50 %.
        assertEquals("90%", text(home, R.id.tv_storage_progress));
        assertEquals("36°C", text(home, R.id.tv_cpu_progress));
        assertEquals("50%", text(home, R.id.tv_memory_progress));
    }

    @Test
    public void storageSumsInternalAndRemovableCard() throws Exception {
        File card = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        ShadowStatFs.registerStats(card, 3_000_000, 500_000, 500_000);

        // While the card is not removable only the data directory counts: 500,000 of 1,000,000
        // blocks used is 50 %.
        ShadowEnvironment.setExternalStorageRemovable(card, false);
        Activity home = startHomeUntilFirstReading();
        assertEquals("50%", text(home, R.id.tv_storage_progress));

        // Once removable and mounted, the card is added on the next 10 s reading.
        ShadowEnvironment.setExternalStorageRemovable(card, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // (0.5 + 2.5) of (1 + 3) million blocks used
        assertEquals("75%", text(home, R.id.tv_storage_progress));
        // 4,000,000 blocks of 4096 bytes show as 15.26GB and 3,000,000 used blocks as 11.44GB.
        assertEquals("11.44GB/15.26GB", text(home, R.id.tv_storage_info));
    }

    private static Activity startHomeUntilFirstReading() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // 300 ms covers the first reading's delay after the start.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return home;
    }

    private void setAvailableRam(long bytes) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // Only availMem is set; the expected total comes from SystemInfo instead.
        memoryInfo.availMem = bytes;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
    }

    private void setBatteryTemperature(int tenthsOfDegree) {
        // A sticky broadcast stays available to later ACTION_BATTERY_CHANGED registrations, so the
        // reading is there whenever the monitor asks.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Draws the view onto an ArcRecorder and returns the sweep of the last arc drawn.
     */
    private static float sweep(Activity activity, int id) {
        ArcRecorder canvas = new ArcRecorder();
        activity.findViewById(id).draw(canvas);
        return canvas.sweep;
    }

    /** Draws the arc and checks its finished part: the sweep for the progress, and its colour. */
    private static void assertArc(Activity activity, int id, int progress, int color) {
        ArcRecorder canvas = new ArcRecorder();
        activity.findViewById(id).draw(canvas);
        // The 0.01 delta absorbs float rounding in 270 × progress / 100.
        assertEquals(270f * progress / 100, canvas.sweep, 0.01f);
        assertEquals(ContextCompat.getColor(activity, color), canvas.color);
    }

    /** Keeps the last arc drawn: ArcProgress draws the track first, then the finished part. */
    private static class ArcRecorder extends Canvas {
        float sweep;
        int color;

        @Override
        public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
            // Each call overwrites both fields, so after a full draw they hold the last arc only.
            sweep = sweepAngle;
            color = paint.getColor();
        }
    }
}
