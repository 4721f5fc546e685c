/**
 * Stand-in for the crash-reporting kit registry (not served here): with() only marks it
 * initialized, isInitialized() reads that mark. Nothing is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {
    private static boolean initialized;

    public static void with(Context context, Crashlytics kit) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
