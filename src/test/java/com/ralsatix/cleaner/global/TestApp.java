package com.ralsatix.cleaner.global;

import com.blankj.utilcode.util.SPUtils;
import com.ralsatix.cleaner.MainLooper;
import com.ralsatix.cleaner.global.service.NotifiService;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The app's singletons outlive a Robolectric test and go on into the next test of its class (each
 * class runs in a JVM of its own): freshProcess() gives a test the state of a process started
 * afresh (empty preferences, a new AppSettingsStore, no captured notifications).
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
        awaitFirstSettings();
    }

    /**
     * Runs until the AppSettingsStore has delivered the first values it posts from the io thread,
     * as a running process has long done before anyone taps (they would overwrite a setting
     * changed before).
     */
    public static void awaitFirstSettings() throws InterruptedException {
        AppSettingsStore.LockerLiveData live = AppSettingsStore.getInstance().lockerLiveData;
        MainLooper.await(() -> live.getNotificationsLive().getValue() != null);
    }

    private TestApp() {
    }
}
