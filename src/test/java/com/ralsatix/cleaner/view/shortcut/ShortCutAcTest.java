/*
 * Checks ShortCutAc when started from the pinned shortcut the home screen creates and when started
 * directly. A shadow ActivityManager answers each memory query with a fixed private dirty size, so
 * freed memory is running apps times AppMemory.kb. boost builds the activity and advances time
 * until the end view has fully appeared, then the tx message is read. setUp starts a fresh
 * process, which matters because a second boost within three minutes shows the smooth message
 * instead.
 */
package com.ralsatix.cleaner.view.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Debug;
import android.view.View;
import android.widget.TextView;

import com.ralsatix.cleaner.MainLooper;
import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.StartApp;
import com.ralsatix.cleaner.global.TestApp;
import com.ralsatix.cleaner.source.Apps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShortCutAcTest.AppMemory.class)
public class ShortCutAcTest {

    /** The private dirty memory the system reports for each running app, in kB. */
    @Implements(ActivityManager.class)
    public static class AppMemory extends ShadowActivityManager {
        /**
         * Static, so the value a test sets reaches the shadow instance Robolectric creates; it is
         * not reset between tests, so each test sets it before starting.
         */
        static int kb;

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.otherPrivateDirty = kb;
            return new Debug.MemoryInfo[]{info};
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // No boost was run before.
        TestApp.freshProcess();
    }

    /** Runs the fan until the end view has grown in; the scan runs on the app's own thread pool. */
    private Activity boost(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(ShortCutAc.class, intent).setup().get();
        View end = activity.findViewById(R.id.short_cut_end);
        // Requiring alpha 1 as well as VISIBLE means the grow-in has ended, not just begun; if 30
        // s pass first, the assert below fails.
        MainLooper.advance(() -> end.getVisibility() == View.VISIBLE && end.getAlpha() == 1f, 30_000);
        assertEquals(View.VISIBLE, end.getVisibility());
        return activity;
    }

    @Test
    public void pinnedShortcutBoostsAndShowsWhatWasFreed() throws Exception {
        Apps.running("com.example.mail", "Mail", 0);
        Apps.running("com.example.maps", "Maps", 0);
        AppMemory.kb = 3 * 1024;
        Activity home = StartApp.launch();
        // Clicking ly_cehua_one_tap pins a shortcut; exactly one is expected, and its intent is
        // reused for both boosts.
        home.findViewById(R.id.ly_cehua_one_tap).performClick();
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        Intent intent = pinned.get(0).getIntent();

        Activity activity = boost(intent);
        TextView text = activity.findViewById(R.id.tx);
        // Two running apps at 3 × 1024 kB each give 6144 kB, shown as 6 MB.
        assertEquals("Stopped 2 apps and freed 6 MB", text.getText().toString());
        activity.findViewById(R.id.img_finish).performClick();
        assertTrue(activity.isFinishing());

        // Within three minutes the boost is not repeated.
        activity = boost(intent);
        assertEquals("Your phone is running smoothly", ((TextView) activity.findViewById(R.id.tx)).getText().toString());
    }

    @Test
    public void messageOnlyAboveFiveMegabytes() throws Exception {
        Apps.running("com.example.mail", "Mail", 0);
        // 5.99 MB counts as 5.
        AppMemory.kb = 6 * 1024 - 1;
        Activity activity = boost(new Intent(app, ShortCutAc.class));
        assertEquals("Your phone is running smoothly", ((TextView) activity.findViewById(R.id.tx)).getText().toString());
    }
}
