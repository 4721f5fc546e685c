package com.ralsatix.cleaner.global;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.fabric.sdk.android.Fabric;

public class AnalyticsHelper {


    /**
     * Registers Crashlytics with Fabric for the given context.
     */
    public static void init(Context context) {
        Fabric.with(context, new Crashlytics());
    }

    /**
     * Sends the event only when Fabric.isInitialized() is true. Any exception is logged and
     * swallowed, so the caller keeps running.
     */
    public static void sendAnswersCustomEvent(String eventText) {
        try {
            if (Fabric.isInitialized()) {
                CustomEvent e = new CustomEvent(eventText);
                Answers.getInstance().logCustom(e);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }
}
