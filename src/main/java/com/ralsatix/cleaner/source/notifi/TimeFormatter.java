/*
 * Formats a timestamp as hours and minutes, choosing 24-hour or 12-hour form from the device's
 * TIME_12_24 system setting. Both formatters are shared statics, and each call resets their time
 * zone to the current default, so a zone change takes effect on the next call.
 */
package com.ralsatix.cleaner.source.notifi;

import android.content.Context;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class TimeFormatter {
    private static SimpleDateFormat format24 = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private static SimpleDateFormat format12 = new SimpleDateFormat("hh:mm", Locale.getDefault());

    private TimeFormatter() {
    }

    public static String formatTime(Context context, long time) {
        boolean is24Hour = true;
        String strTimeFormat = android.provider.Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);

        // Only the exact value "12" selects 12-hour form. Null or any other value keeps 24-hour
        // form.
        if ("12".equals(strTimeFormat)) {
            is24Hour = false;
        }
        if (is24Hour) {
            format24.setTimeZone(TimeZone.getDefault());
            return format24.format(time);
        } else {
            try {
                format12.setTimeZone(TimeZone.getDefault());
                return format12.format(time);
            } catch (Exception e) {

            }
        }
        // Reached only when 12-hour formatting throws.
        format24.setTimeZone(TimeZone.getDefault());
        return format24.format(time);
    }
}
