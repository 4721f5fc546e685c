/*
 * Checks, with uids resolved by ShadowStorageStatsForUid, that CacheSizeLoader lists other apps'
 * caches of at least 17 KB, largest first.
 */
package com.ralsatix.cleaner.source;

import static org.junit.Assert.assertEquals;

import com.ralsatix.cleaner.model.AppItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStorageStatsForUid.class)
public class CacheSizeLoaderTest {

    private static final long MB = 1024 * 1024;

    @Test
    public void keepsOtherAppsWithAtLeast17KbLargestFirst() {
        Apps.withCache("com.example.small", "Small", 10101, 5 * MB);
        // 17 * 1024 = 17,408 bytes, the smallest cache kept; Below has 17,407 bytes and is
        // expected to be dropped.
        Apps.withCache("com.example.edge", "Edge", 10102, 17 * 1024);
        Apps.withCache("com.example.below", "Below", 10103, 17 * 1024 - 1);
        Apps.withCache("com.example.big", "Big", 10104, 3 * 1024 * MB);
        // The app's own 9 MB cache is expected to be left out even though it is large enough.
        Apps.withCache(RuntimeEnvironment.getApplication().getPackageName(), "Cleaner", 10105, 9 * MB);

        List<String> packages = new ArrayList<>();
        for (AppItem item : new CacheSizeLoader().createSource(null).blockingFirst()) {
            packages.add(item.getPackageName());
        }
        // In order: Big (3 GB), Small (5 MB), Edge (17 KB).
        assertEquals(Arrays.asList("com.example.big", "com.example.small", "com.example.edge"), packages);
    }
}
