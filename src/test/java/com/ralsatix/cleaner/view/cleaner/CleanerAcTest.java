/*
 * Checks the cache cleaner's run with per-app cache sizes supplied through
 * ShadowStorageStatsForUid. Three apps are seeded, and the list and total are read once the scan
 * view hides. The end page and the stored optimize time are checked once the rating view shows.
 */
package com.ralsatix.cleaner.view.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsatix.cleaner.MainLooper;
import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.source.Apps;
import com.ralsatix.cleaner.source.ShadowStorageStatsForUid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStorageStatsForUid.class)
public class CleanerAcTest {

    /**
     * 1,048,576 bytes; the seeded sizes are written as multiples of it.
     */
    private static final long MB = 1024 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listsCachesCleansThemAndRecords() throws Exception {
        Apps.withCache("com.example.mail", "Mail", 10101, 2 * MB);
        Apps.withCache("com.example.maps", "Maps", 10102, 3 * MB);
        // 10 KB, far below the others; the list has only two rows, so this app is not shown.
        Apps.withCache("com.example.tiny", "Tiny", 10103, 10 * 1024);

        CleanerAc.launch(app);
        CleanerAc activity = Robolectric.buildActivity(CleanerAc.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View scan = activity.findViewById(R.id.scan);
        MainLooper.await(() -> scan.getVisibility() == View.GONE);

        RecyclerView list = activity.findViewById(R.id.recycler);
        // Rows run largest cache first: Maps at 3 MB before Mail at 2 MB.
        assertEquals(2, list.getChildCount());
        assertRow(list.getChildAt(0), "Maps", 3 * MB);
        assertRow(list.getChildAt(1), "Mail", 2 * MB);
        // The header total reads 5MB, the sum of the two listed caches, 2 MB plus 3 MB.
        assertEquals("5MB", text(activity, R.id.tx_start_two));

        View rating = activity.findViewById(R.id.end_fragment);
        MainLooper.advance(() -> rating.getVisibility() == View.VISIBLE, 20_000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_end).getVisibility());
        assertEquals(activity.getString(R.string.cleaner_clean), text(activity, R.id.tx_end_one));
        // The end page repeats the same 5MB total.
        assertEquals("5MB", text(activity, R.id.tx_end_two));
        assertTrue(AppSettingsStore.getInstance().isRecentlyOptimized("optimize_clear"));
    }

    /**
     * Checks one row's label, its size as Formatter.formatFileSize renders it so the unit wording
     * matches, and that an icon drawable was set.
     */
    private void assertRow(View row, String label, long size) {
        assertEquals(label, ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(Formatter.formatFileSize(app, size),
                ((TextView) row.findViewById(R.id.size)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
    }

    private static String text(CleanerAc activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
