/*
 * Sends package-removed broadcasts as the system would and checks the leftovers screen they open.
 * For a removed app it shows the name and size, its clean button deletes the app's folder, and a
 * fallback size appears when no folder exists. Updates, and a second removal within a minute, open
 * nothing. remove() is the common path: broadcast, run the main looper, then build whatever
 * UnistallAc was started.
 */
package com.ralsatix.cleaner.global.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.format.Formatter;
import android.widget.TextView;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.view.unistall.UnistallAc;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AddReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication android = shadowOf(app);

    @Before
    public void setUp() {
        // Runs io-scheduled work inline, so anything the screen computes on io has finished before
        // the assertions.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The one-minute throttle is kept in a static, which outlives each test's app.
        ReflectionHelpers.setStaticField(AddReceiver.class, "lastCleanTime", 0L);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static Intent removed(String pkg, boolean update) {
        // The package: URI carries the name, as in the system's broadcast; EXTRA_REPLACING true
        // marks an update rather than an uninstall.
        return new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg))
                .putExtra(Intent.EXTRA_REPLACING, update);
    }

    /** Sends the broadcast as the system does; the leftovers screen it starts, or null. */
    private Activity remove(String pkg, boolean update) {
        app.sendBroadcast(removed(pkg, update));
        // Robolectric queues broadcast delivery on the main looper, so idling it runs the
        // receivers.
        ShadowLooper.idleMainLooper();
        Intent started = android.getNextStartedActivity();
        if (started == null) return null;
        assertEquals(UnistallAc.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(UnistallAc.class, started).setup().get();
    }

    private static void write(File file, int length) throws Exception {
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength alone gives the file its size in bytes without writing any content.
            out.setLength(length);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void removedAppsFolderIsShownWithItsSizeAndCleaned() throws Exception {
        AppSettingsStore.getInstance().putAppInfo("com.example.notes", "Notes");
        File folder = new File(Environment.getExternalStorageDirectory(), "notes");
        write(new File(folder, "a.db"), 1_000_000);
        write(new File(folder, "cache/b.png"), 500_000);

        Activity screen = remove("com.example.notes", false);
        assertEquals("Notes", text(screen, R.id.tv_name));
        // 1,000,000 + 500,000 bytes = 1,500,000 bytes across the top file and the one in the
        // subfolder; the screen is expected to show them as 1.50 MB.
        assertEquals("1.50 MB", text(screen, R.id.tv_size));
        screen.findViewById(R.id.btn_clean).performClick();
        assertFalse(folder.exists());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutAFolderTheFallbackSizeIsShown() {
        Activity screen = remove("com.example.gone", false);
        assertEquals("com.example.gone", text(screen, R.id.tv_name));
        Set<String> fallback = new HashSet<>();
        // Collects every size the screen may show when there is no folder (4, 8 or 12 KB, or 1 to
        // 11 MB), formatted by the same Formatter so units and locale match.
        for (long kb : new long[]{4, 8, 12}) fallback.add(Formatter.formatFileSize(app, kb * 1024));
        for (long mb = 1; mb <= 11; mb++) fallback.add(Formatter.formatFileSize(app, mb * 1024 * 1024));
        // The shown text is passed as the failure message, so a miss names the value.
        assertTrue(text(screen, R.id.tv_size), fallback.contains(text(screen, R.id.tv_size)));
    }

    @Test
    public void updatesAndRemovalsWithinAMinuteAreIgnored() {
        // The update is ignored without starting the throttle, since the real removal right after
        // still opens the screen; a second app removed within the minute then opens nothing.
        assertNull(remove("com.example.one", true));
        assertTrue(remove("com.example.one", false) != null);
        assertNull(remove("com.example.two", false));
    }
}
