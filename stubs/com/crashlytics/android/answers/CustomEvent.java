package com.crashlytics.android.answers;

/**
 * Stand-in for the analytics kit's named event (not served here).
 */
public class CustomEvent {
    final String name;

    public CustomEvent(String name) {
        this.name = name;
    }
}
