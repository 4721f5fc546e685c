/*
 * Checks TimeFormatter.formatTime for 13:07 under the phone's 12/24-hour setting: unset and 24
 * both give 13:07, and 12 gives 01:07.
 */
package com.ralsatix.cleaner.source.notifi;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TimeFormatterTest {

    @Test
    public void showsTheHourIn24HourFormUnlessThePhoneIsSetTo12() {
        Application app = RuntimeEnvironment.getApplication();
        Calendar time = Calendar.getInstance();
        // Set and formatted in the same default time zone, so the hour stays 13.
        time.set(2024, Calendar.MARCH, 5, 13, 7);

        // An unset setting is expected to mean the 24-hour form.
        assertEquals("13:07", TimeFormatter.formatTime(app, time.getTimeInMillis()));
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        assertEquals("13:07", TimeFormatter.formatTime(app, time.getTimeInMillis()));
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
        // The 12-hour form keeps two digits and shows no AM/PM marker.
        assertEquals("01:07", TimeFormatter.formatTime(app, time.getTimeInMillis()));
    }
}
