/*
 * Checks the rating panel on the booster's result page. Its rate button records the rating and
 * opens the store listing, and the panel stays hidden once a rating is recorded. setUp resets the
 * process, runs io work inline and records a booster optimisation, so opening the booster shows
 * the result page.
 */
package com.ralsatix.cleaner.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ralsatix.cleaner.MainLooper;
import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.view.ram.BoosterAc;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The rating panel under a result page (CommonEnd, reached by opening the booster again). */
@RunWith(RobolectricTestRunner.class)
public class RateFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestApp.freshProcess();
        // Trampoline runs io-scheduled work on the calling thread, so the views get their data
        // without a background wait; tearDown undoes it.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        AppSettingsStore.getInstance().recordOptimizeTime("optimize_booster");
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void rateButtonMarksRatedAndOpensTheStoreListing() {
        Activity activity = openResultPage();
        View rating = activity.findViewById(R.id.end_fragment);
        // Runs the main looper, up to 20 seconds of its time, until the panel is visible.
        MainLooper.advance(() -> rating.getVisibility() == View.VISIBLE, 20_000);

        activity.findViewById(R.id.btn_rate).performClick();
        assertTrue(AppSettingsStore.getInstance().hasRated());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.ralsatix.cleaner"), store.getData());
    }

    @Test
    public void panelStaysHiddenOnceRated() {
        AppSettingsStore.getInstance().markRated();
        Activity activity = openResultPage();
        View end = activity.findViewById(R.id.ly_end);
        MainLooper.advance(() -> end.getVisibility() == View.VISIBLE && end.getAlpha() == 1f, 20_000);
        // With ly_end fully faded in, one more second lets any delayed reveal of the panel run
        // before it is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.end_fragment).getVisibility());
    }

    private Activity openResultPage() {
        // start() launches through the app, and the started intent is reused so the activity is
        // built with what start() put in it.
        BoosterAc.start(app);
        return Robolectric.buildActivity(BoosterAc.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }
}
