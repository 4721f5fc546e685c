/*
 * Holds preference keys and intent action strings as constants; the private constructor keeps the
 * class from being instantiated.
 */
package com.ralsatix.cleaner.global;

public class PrefKeys {
    private PrefKeys() {
    }

    public static final String KEY_OPTIMIZE_BOOSTER = "optimize_booster";
    public static final String KEY_OPTIMIZE_COOLER = "optimize_cooler";
    public static final String KEY_OPTIMIZE_BATTERY = "optimize_battery";
    public static final String KEY_OPTIMIZE_CLEAR = "optimize_clear";
    /**
     * Set by AppSettingsStore.markRated and read by hasRated, default false.
     */
    public static final String KEY_HAS_RATE = "has_rate";
    /**
     * KEY_GAME_ADD and KEY_GAME_REMOVE hold string sets of package names.
     */
    public static final String KEY_GAME_ADD= "game_add";
    public static final String KEY_GAME_REMOVE="game_remove";
    public static final String KEY_GAME_PKG = "game_pkg";
    public static final String KEY_GAME_BOOST_SIZE = "game_boost_size";
    /**
     * Action strings for the notification toggle buttons, each built from the package name plus a
     * suffix.
     */
    public static final String ACTION_TOGGLE_BOOST = "com.ralsatix.cleaner.notification.toggle.boost";
    public static final String ACTION_TOGGLE_CLEAN = "com.ralsatix.cleaner.notification.toggle.clean";
    public static final String ACTION_TOGGLE_COOLING = "com.ralsatix.cleaner.notification.toggle.cooling";
    public static final String ACTION_TOGGLE_BATTERY = "com.ralsatix.cleaner.notification.toggle.battery";
    public static final String ACTION_TOGGLE_HOME_ACTIVITY = "com.ralsatix.cleaner.notification.toggle.homeActivity";
    public static final String KEY_NO_SPLASH = "no_splash";
    public static final String KEY_NEED_BACK = "need_back";
    /**
     * Despite its name, AppSettingsStore stores a notification count under this key, not a time.
     */
    public static final String KEY_NOTIFICATION_TIME = "notification_time";
    /**
     * Holds System.currentTimeMillis() from markNotificationTime; read by the 4-hour check.
     */
    public static final String KEY_LAST_NOTIFICATION_TIME = "last_notification_time";
    /**
     * Holds System.currentTimeMillis() from markActive; read by wasActiveRecently.
     */
    public static final String KEY_LAST_ACTIVE_TIME = "last_active_time";

    /**
     * Keys for local push state.
     */
    public static final String KEY_PUSH_LOCAL_NAME="push_local_name";
    public static final String KEY_PUSH_CLICK_NOTIFICATION="push_click_notification";

}
