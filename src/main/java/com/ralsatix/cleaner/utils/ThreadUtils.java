package com.ralsatix.cleaner.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread. It is always posted, even when the caller is on the main thread.
 */
public final class ThreadUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void runOnUi(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public static void runOnUi(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        runOnUi(runnable, delayMillis);
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnUi(runnable);
    }

    private ThreadUtils() {
    }
}
