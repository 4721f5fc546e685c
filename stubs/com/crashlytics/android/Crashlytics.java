/**
 * Stand-in for the crash-reporting kit (not served here): only the object handed to Fabric.with.
 */
package com.crashlytics.android;

public class Crashlytics {
}
