/*
 * Checks that RunningAppLoader, given recent usage for three apps, returns only the non-system app
 * that is not the app itself, with its label.
 */
package com.ralsatix.cleaner.source;

import static org.junit.Assert.assertEquals;

import android.content.pm.ApplicationInfo;

import com.ralsatix.cleaner.model.PageCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RunningAppLoaderTest {

    @Test
    public void leavesOutSystemAppsAndItself() {
        Apps.running("com.example.chat", "Chat", 0);
        Apps.running("com.example.dialer", "Dialer", ApplicationInfo.FLAG_SYSTEM);
        // The label is null because Apps.running does not install the app itself; it only gets
        // usage stats.
        Apps.running(RuntimeEnvironment.getApplication().getPackageName(), null, 0);

        // blockingFirst takes the first list the loader's source emits.
        List<PageCache> apps = new RunningAppLoader().createSource(null).blockingFirst();
        assertEquals(1, apps.size());
        assertEquals("com.example.chat", apps.get(0).getPackageName());
        assertEquals("Chat", apps.get(0).getLabel());
    }
}
