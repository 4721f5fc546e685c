package com.ralsatix.cleaner.global;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.blankj.utilcode.util.SPUtils;
import com.ralsatix.cleaner.global.service.NotifiService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The app's singletons outlive a Robolectric test: freshProcess() gives a test the state of a
 * process started afresh (empty preferences, a new AppSettingsStore, no captured notifications).
 */
public final class TestApp {

    public static void freshProcess() throws Exception {
        Myapp.getInstance().getSharedPrefs().clear(true);
        SPUtils.getInstance("APP_NAME_CACHE").clear(true);
        restartProcess();
    }

    /**
     * A new AppSettingsStore over what the preferences hold, made as Myapp makes it at a process
     * start, with its first values delivered.
     */
    public static void restartProcess() throws Exception {
        Field instance = AppSettingsStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        NotifiService.cachedNotifications = new ArrayList<>();
        AppSettingsStore.LockerLiveData live = AppSettingsStore.getInstance().lockerLiveData;
        waitFor(() -> live.getNotificationsLive().getValue() != null);
    }

    /** Runs the main looper until the condition holds (background work posts its results there). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Installs an app with a launcher activity. */
    public static void installApp(String pkg, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    private TestApp() {
    }
}
