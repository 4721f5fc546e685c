/*
 * Checks that removing a kept notification before the store's first notification list has arrived
 * still leaves that list empty once it is delivered.
 */
package com.ralsatix.cleaner.global;

import static org.junit.Assert.assertTrue;

import com.ralsatix.cleaner.source.notifi.NotifiInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsStoreTest {

    @Test
    public void keptNotificationRemovedBeforeTheFirstListArrivesLeavesTheList() throws Exception {
        // The first list is posted from the io thread and is not there yet.
        AppSettingsStore.getInstance().removeNotification(
                new NotifiInfo(Integer.MAX_VALUE, "Sync", null, null, null, "com.example.chat", 0, null));

        // Waits for the io thread's list; the assertion then expects that the earlier removal
        // neither added an entry nor failed.
        TestApp.awaitFirstSettings();
        assertTrue(AppSettingsStore.getInstance().lockerLiveData.getNotificationsLive().getValue().isEmpty());
    }
}
