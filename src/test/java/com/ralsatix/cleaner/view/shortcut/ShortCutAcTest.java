package com.ralsatix.cleaner.view.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Debug;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.StartApp;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShortCutAcTest.AppMemory.class)
public class ShortCutAcTest {

    /** The private dirty memory the system reports for each running app, in kB. */
    @Implements(ActivityManager.class)
    public static class AppMemory extends ShadowActivityManager {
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
    public void setUp() {
        // The app's settings singleton outlives each test's app: no boost was run before.
        SPUtils.getInstance("com.ralsatix.cleaner").clear(true);
        // Usage access is granted.
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    private void running(String... packages) {
        long now = System.currentTimeMillis();
        for (String pkg : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
            shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                    ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                            .setFirstTimeStamp(now - 30000).setLastTimeStamp(now).build());
        }
    }

    /** Runs the fan until the end view has grown in; the scan runs on the app's own thread pool. */
    private Activity boost(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(ShortCutAc.class, intent).setup().get();
        View end = activity.findViewById(R.id.short_cut_end);
        for (int i = 0; i < 300 && !(end.getVisibility() == View.VISIBLE && end.getAlpha() == 1f); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(2);
        }
        assertEquals(View.VISIBLE, end.getVisibility());
        return activity;
    }

    @Test
    public void pinnedShortcutBoostsAndShowsWhatWasFreed() throws Exception {
        running("com.example.mail", "com.example.maps");
        AppMemory.kb = 3 * 1024;
        Activity home = StartApp.launch();
        home.findViewById(R.id.ly_cehua_one_tap).performClick();
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        Intent intent = pinned.get(0).getIntent();

        Activity activity = boost(intent);
        TextView text = activity.findViewById(R.id.tx);
        assertEquals("Stopped 2 apps and freed 6 MB", text.getText().toString());
        activity.findViewById(R.id.img_finish).performClick();
        assertTrue(activity.isFinishing());

        // Within three minutes the boost is not repeated.
        activity = boost(intent);
        assertEquals("Your phone is running smoothly", ((TextView) activity.findViewById(R.id.tx)).getText().toString());
    }

    @Test
    public void messageOnlyAboveFiveMegabytes() throws Exception {
        running("com.example.mail");
        // 5.99 MB counts as 5.
        AppMemory.kb = 6 * 1024 - 1;
        Activity activity = boost(new Intent(app, ShortCutAc.class));
        assertEquals("Your phone is running smoothly", ((TextView) activity.findViewById(R.id.tx)).getText().toString());
    }
}
