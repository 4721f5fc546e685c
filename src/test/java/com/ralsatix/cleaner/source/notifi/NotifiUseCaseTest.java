/*
 * Loads the locker's app list from NotifiUseCase and checks which apps start selected, and that
 * the first load saves that selection. It also checks that a saved set is followed exactly
 * afterwards and that no launcher apps give an empty list. Setup installs five launcher apps, one
 * of them a system app and one the app itself.
 */
package com.ralsatix.cleaner.source.notifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ApplicationInfo;

import com.ralsatix.cleaner.MainLooper;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.source.Apps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifiUseCaseTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Apps.withLauncher("com.example.chat", "Chat", 0);
        Apps.withLauncher("com.example.phone", "Phone", ApplicationInfo.FLAG_SYSTEM);
        Apps.withLauncher("com.whatsapp", "WhatsApp", 0);
        Apps.withLauncher("com.google.android.gm", "Mail", 0);
        Apps.withLauncher(app.getPackageName(), "Cleaner", 0);
    }

    @Test
    public void selectsUserAppsOutsideTheIgnoreListFirstThenExactlyTheSavedSet() throws Exception {
        // On the first load with nothing saved, only the user app chat is selected; the system app
        // and the two other apps are not, and the app itself is absent. Selected apps come first,
        // then the rest, each group by package name.
        assertEquals(Arrays.asList("com.example.chat:true", "com.example.phone:false",
                "com.google.android.gm:false", "com.whatsapp:false"), load());
        // The first load is expected to save its default selection.
        assertEquals(Collections.singleton("com.example.chat"), AppSettingsStore.getInstance().getLockedApps());

        AppSettingsStore.getInstance().setLockedApps(new HashSet<>(Arrays.asList("com.example.phone", "com.whatsapp")));
        // Now the saved pair is selected, even though phone is a system app, and the former
        // default is not.
        assertEquals(Arrays.asList("com.example.phone:true", "com.whatsapp:true",
                "com.example.chat:false", "com.google.android.gm:false"), load());
        assertEquals(new HashSet<>(Arrays.asList("com.example.phone", "com.whatsapp")),
                AppSettingsStore.getInstance().getLockedApps());
    }

    @Test
    public void noLauncherAppsGiveAnEmptyList() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            // Removes each launcher entry by its package, leaving nothing for the launcher query
            // to return.
            shadowOf(app.getPackageManager()).removeResolveInfosForIntent(launcher, info.activityInfo.packageName);
        }
        assertTrue(new NotifiUseCase(app).createSource(null).blockingFirst().isEmpty());
    }

    private List<String> load() throws Exception {
        List<String> apps = new ArrayList<>();
        new NotifiUseCase(app).execute(new DisposableObserver<List<AppInfo>>() {
            @Override
            public void onNext(List<AppInfo> list) {
                for (AppInfo info : list) {
                    // Each entry is recorded as package:selected, for example
                    // com.example.chat:true.
                    apps.add(info.getPackageName() + ":" + info.isSelected());
                }
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }

            @Override
            public void onComplete() {
            }
        }, null);
        // Runs the main looper until the observer has received a non-empty list.
        MainLooper.await(() -> !apps.isEmpty());
        return apps;
    }
}
