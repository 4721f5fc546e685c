/*
 * Runs BoosterAc over a scripted set of running apps and checks that the scan lists them, that the
 * boost sends the listed package to the background, and that the result screen and its optimize
 * record follow. Both tests build the activity from the intent BoosterAc.start queues on the
 * application, then wait for the scan view to be gone. The second test tears the activity down
 * right after the scan to show that the kill still takes place.
 */
package com.ralsatix.cleaner.view.ram;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BoosterAcTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listsRunningAppsKillsThemAndRecords() throws Exception {
        Apps.running("com.example.music", "Music", 0);
        // This app itself also runs with no label; the list below holds one row, so it is left
        // out.
        Apps.running(app.getPackageName(), null, 0);

        BoosterAc.start(app);
        BoosterAc activity = Robolectric.buildActivity(BoosterAc.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View scan = activity.findViewById(R.id.scan);
        // The scan view turning GONE marks the end of the scan; rows are read only after it.
        MainLooper.await(() -> scan.getVisibility() == View.GONE);

        RecyclerView list = activity.findViewById(R.id.recycler);
        assertEquals(1, list.getChildCount());
        assertEquals("Music", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

        View rating = activity.findViewById(R.id.end_fragment);
        // Moves the clock up to 20 s until the end fragment shows; by then the kill, the result
        // title and the recent-optimize record are all expected.
        MainLooper.advance(() -> rating.getVisibility() == View.VISIBLE, 20_000);
        assertEquals("com.example.music",
                shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_end).getVisibility());
        assertEquals(activity.getString(R.string.boost_optimized_title),
                ((TextView) activity.findViewById(R.id.tx_end_one)).getText().toString());
        assertTrue(AppSettingsStore.getInstance().isRecentlyOptimized("optimize_booster"));
    }

    @Test
    public void leavingRightAfterTheResultStillBoosts() throws Exception {
        Apps.running("com.example.music", "Music", 0);
        BoosterAc.start(app);
        ActivityController<BoosterAc> screen = Robolectric.buildActivity(BoosterAc.class,
                shadowOf(app).getNextStartedActivity()).setup();
        View scan = screen.get().findViewById(R.id.scan);
        MainLooper.await(() -> scan.getVisibility() == View.GONE);

        // Destroying the screen at once and then running 3 s of main-looper time checks that the
        // kill does not need the activity to stay alive.
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("com.example.music",
                shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage());
    }
}
