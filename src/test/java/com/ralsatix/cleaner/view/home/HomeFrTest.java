/*
 * Checks in Robolectric how the home screen's tool tiles route taps. Each test sets usage access
 * through Apps, launches the home activity with StartApp, clicks a tile by its position and reads
 * back the intents the activity started. The usage-access cases cover the gate in front of some
 * tools, a watcher that opens the tool once access appears, its end with the fragment, and the
 * return path through onActivityResult.
 */
package com.ralsatix.cleaner.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.StartApp;
import com.ralsatix.cleaner.global.TipAc;
import com.ralsatix.cleaner.global.service.NotifiService;
import com.ralsatix.cleaner.source.Apps;
import com.ralsatix.cleaner.view.battery.BatteryAc;
import com.ralsatix.cleaner.view.cleaner.CleanerAc;
import com.ralsatix.cleaner.view.cool.CoolAc;
import com.ralsatix.cleaner.view.game.GameAc;
import com.ralsatix.cleaner.view.notifi.NotifiAc;
import com.ralsatix.cleaner.view.ram.BoosterAc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFrTest {

    /**
     * Used to write the secure setting and to build the listener component name in the
     * notifications test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void eachToolOpensItsScreen() throws Exception {
        // Access is granted up front so no tool is held back by the gate and each tap starts its
        // screen directly.
        Apps.setUsageAccess(AppOpsManager.MODE_ALLOWED);
        Activity home = StartApp.launch();

        List<Class<?>> screens = Arrays.asList(CleanerAc.class, BoosterAc.class, BatteryAc.class, CoolAc.class);
        // The loop index is both the tile position and the index into screens, so tiles 0 to 3
        // must keep this order.
        for (int tile = 0; tile < screens.size(); tile++) {
            tapTile(home, tile);
            assertEquals(screens.get(tile).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // Tile 4 is skipped because without listener access it shows a guide instead of starting
        // an activity.
        tapTile(home, 5);
        assertEquals(GameAc.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void optimizerWaitsForUsageAccess() throws Exception {
        Apps.setUsageAccess(AppOpsManager.MODE_IGNORED);
        Activity home = StartApp.launch();

        tapTile(home, 1);
        // the most recent first: the tip over the settings page
        assertEquals(TipAc.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(home).getNextStartedActivity());

        // No further tap follows, so granting access alone must start the booster, with need_back
        // set to true.
        Apps.setUsageAccess(AppOpsManager.MODE_ALLOWED);
        Intent booster = shadowOf(home).getNextStartedActivity();
        assertEquals(BoosterAc.class.getName(), booster.getComponent().getClassName());
        assertTrue(booster.getBooleanExtra("need_back", false));
    }

    @Test
    public void accessGrantedAfterTheHomeScreenIsGoneOpensNothing() throws Exception {
        Apps.setUsageAccess(AppOpsManager.MODE_IGNORED);
        FragmentActivity home = (FragmentActivity) StartApp.launch();
        tapTile(home, 1);
        while (shadowOf(home).getNextStartedActivity() != null) ;

        // commitNow removes the fragment at once, before access is granted below.
        home.getSupportFragmentManager().beginTransaction()
                .remove(home.getSupportFragmentManager().findFragmentByTag("HomeFr")).commitNow();
        Apps.setUsageAccess(AppOpsManager.MODE_ALLOWED);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void returnFromSettingsOpensTheToolOnceAccessIsGranted() throws Exception {
        // the other way through the gate: settings opened for a result, when the watcher fails
        Apps.setUsageAccess(AppOpsManager.MODE_IGNORED);
        FragmentActivity home = (FragmentActivity) StartApp.launch();
        HomeFr homeFr = (HomeFr) home.getSupportFragmentManager().findFragmentByTag("HomeFr");

        // The result code is CANCELED both times, so the two outcomes differ only by the access
        // state when the result arrives.
        homeFr.onActivityResult(homeFr.coolRequestCode, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());

        Apps.setUsageAccess(AppOpsManager.MODE_ALLOWED);
        homeFr.onActivityResult(homeFr.coolRequestCode, Activity.RESULT_CANCELED, null);
        assertEquals(CoolAc.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationsTileShowsTheGuideUntilListenerAccess() throws Exception {
        FragmentActivity home = (FragmentActivity) StartApp.launch();

        tapTile(home, 4);
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("NotifiAnima"));
        assertNull(shadowOf(home).getNextStartedActivity());

        // Idling the main looper lets the pending pop of the guide run before the lookup.
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("NotifiAnima"));

        // Naming NotifiService here, as package name, slash, class name, grants listener access
        // for the next tap.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotifiService.class.getName());
        tapTile(home, 4);
        assertEquals(NotifiAc.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * getChildAt counts laid-out children, so a tile index works only while all tiles up to it are
     * laid out. Idling afterwards runs work the click posted.
     */
    private static void tapTile(Activity home, int tile) {
        RecyclerView tools = home.findViewById(R.id.recycler_view);
        tools.getChildAt(tile).performClick();
        ShadowLooper.idleMainLooper();
    }
}
