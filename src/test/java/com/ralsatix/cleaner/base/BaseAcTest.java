/*
 * Checks back navigation with Robolectric: a tool screen opened with startWithBack returns to the
 * home screen, and back on the home screen leaves the app. Each test builds the next activity from
 * the intent the shadow recorded, so the flow follows exactly what the code started.
 */
package com.ralsatix.cleaner.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.StartApp;
import com.ralsatix.cleaner.view.game.GameAc;
import com.ralsatix.cleaner.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BaseAcTest {

    @Test
    public void backFromScreenStartedWithBackGoesHomeWithoutSplash() {
        // Started from the application context, so the resulting intent is read from the
        // application's shadow, not from an activity's.
        GameAc.startWithBack(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity game = Robolectric.buildActivity(GameAc.class, started).setup().get();

        game.onBackPressed();

        assertTrue(game.isFinishing());
        Intent back = shadowOf(game).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(HomeActivity.class, back).setup().get();
        ShadowLooper.idleMainLooper();
        // Zero children under load means the splash overlay is not shown. Six grid children are
        // the six shortcuts from buildToolItems.
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.load)).getChildCount());
        assertEquals(6, ((ViewGroup) home.findViewById(R.id.recycler_view)).getChildCount());
    }

    @Test
    public void backFromHomeLeavesTheApp() throws Exception {
        Activity home = StartApp.launch();

        home.onBackPressed();

        // Back on home starts the launcher's home intent. The first category of that recorded
        // intent is checked.
        assertEquals(Intent.CATEGORY_HOME, shadowOf(home).getNextStartedActivity().getCategories().iterator().next());
        assertTrue(home.isFinishing());
    }
}
