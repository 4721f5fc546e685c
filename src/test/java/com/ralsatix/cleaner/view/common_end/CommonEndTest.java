/*
 * Checks that each of the four tools, started again right after a recorded run, opens straight
 * onto the shared CommonEnd result fragment. showsResultPage stores the tool's optimize time and
 * starts the tool through its own static launcher. It then builds whatever activity class the
 * queued intent names and checks the fragment, the toolbar title and the end text.
 */
package com.ralsatix.cleaner.view.common_end;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ralsatix.cleaner.MainLooper;
import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.view.battery.BatteryAc;
import com.ralsatix.cleaner.view.cleaner.CleanerAc;
import com.ralsatix.cleaner.view.cool.CoolAc;
import com.ralsatix.cleaner.view.ram.BoosterAc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonEndTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void toolOpenedAgainSoonAfterItsRunShowsItsResultPage() throws Exception {
        // Each call pairs a launcher with the settings key its tool records, its toolbar title and
        // the text its result page shows.
        showsResultPage(() -> CleanerAc.launch(app), "optimize_clear", R.string.cleaner_title, R.string.cleaner_clean);
        showsResultPage(() -> BoosterAc.start(app), "optimize_booster", R.string.icon_phone_booster, R.string.just_optimized);
        showsResultPage(() -> CoolAc.start(app), "optimize_cooler", R.string.cpu_title, R.string.cpu_cool);
        showsResultPage(() -> BatteryAc.start(app), "optimize_battery", R.string.battery_title, R.string.just_optimized);
    }

    private void showsResultPage(Runnable start, String key, int title, int text) throws Exception {
        // The time is recorded before the start, so the tool sees its run as recent when it opens.
        AppSettingsStore.getInstance().recordOptimizeTime(key);
        start.run();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The activity class comes from the started intent, so one helper serves all four tools;
        // asSubclass fails at once if it is not a FragmentActivity.
        FragmentActivity activity = Robolectric.buildActivity(Class.forName(intent.getComponent()
                .getClassName()).asSubclass(FragmentActivity.class), intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("CommonEnd") instanceof CommonEnd);
        assertEquals(activity.getString(title), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());

        View rating = activity.findViewById(R.id.end_fragment);
        // The end layout is checked only after the rating view becomes visible.
        MainLooper.advance(() -> rating.getVisibility() == View.VISIBLE, 20_000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_end).getVisibility());
        assertEquals(activity.getString(text), ((TextView) activity.findViewById(R.id.tx_end_two)).getText().toString());
    }
}
