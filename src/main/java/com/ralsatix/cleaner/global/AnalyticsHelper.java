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
                Answers.getInstance().logCustom(new CustomEvent(eventText));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
