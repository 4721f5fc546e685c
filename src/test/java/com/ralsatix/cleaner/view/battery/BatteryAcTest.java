/*
 * Checks the battery tool's whole run. Two running apps are seeded, and the activity is built from
 * the intent that BatteryAc.start queued. The test waits for the scan view to hide and then for
 * the end fragment to show. Between those waits the tool lists the apps, stops them and records
 * that the battery was just optimized.
 */
package com.ralsatix.cleaner.view.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsatix.cleaner.MainLooper;
import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.source.Apps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryAcTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listsRunningAppsStopsThemAndRecords() throws Exception {
        Apps.running("com.example.camera", "Camera", 0);
        Apps.running("com.example.radio", "Radio", 0);

        BatteryAc.start(app);
        BatteryAc activity = Robolectric.buildActivity(BatteryAc.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View scan = activity.findViewById(R.id.scan);
        // Rows and the header count are read only after the scan view has gone.
        MainLooper.await(() -> scan.getVisibility() == View.GONE);

        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        assertEquals(2, grid.getChildCount());
        // The second row's label names the package expected to be stopped last; the seeded labels
        // lower-cased give their package names, so Radio maps to com.example.radio.
        String lastLabel = ((TextView) grid.getChildAt(1).findViewById(R.id.name)).getText().toString();
        // The header is the string resource filled with the number of listed apps, here 2.
        assertEquals(activity.getString(R.string.battery_optimized_apps_size, 2), text(activity, R.id.tx_start_two));

        View rating = activity.findViewById(R.id.end_fragment);
        MainLooper.advance(() -> rating.getVisibility() == View.VISIBLE, 20_000);
        // the shadow keeps the last package killed: the last one listed
        assertEquals("com.example." + lastLabel.toLowerCase(),
                shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_end).getVisibility());
        assertEquals(activity.getString(R.string.battery_end_top), text(activity, R.id.tx_end_one));
        // The run stores a time under this key; a tool reopened soon after shows its result page
        // instead.
        assertTrue(AppSettingsStore.getInstance().isRecentlyOptimized("optimize_battery"));
    }

    private static String text(BatteryAc activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
