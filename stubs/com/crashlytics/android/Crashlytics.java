package com.crashlytics.android;

/**
 * Stand-in for the crash-reporting kit (not served here): only the object handed to Fabric.with.
 */
public class Crashlytics {
}
