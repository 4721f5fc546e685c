/*
 * Checks a cold start of the app. The package's launch intent resolves to HomeActivity, which
 * opens with the Load splash fragment over HomeFr. After five seconds of looper time the splash is
 * removed and its container is left empty. The home grid then shows six tool tiles, whose titles
 * and icons are checked in order.
 */
package com.ralsatix.cleaner.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.global.Myapp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsToSplashOverHomeThenTheSixTools() throws Exception {
        // Myapp's set-up ran in the main process.
        assertNotNull(Myapp.getInstance());
        Context app = RuntimeEnvironment.getApplication();
        // Resolved through the package manager, so this also checks the launcher entry the app
        // declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Both fragments are present at once: the splash sits in its own container above the home
        // content.
        assertTrue(fragments.findFragmentById(R.id.load) instanceof Load);
        assertTrue(fragments.findFragmentById(R.id.neirong) instanceof HomeFr);

        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(fragments.findFragmentById(R.id.load));
        // The container view stays but has no children once the splash is gone.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.load)).getChildCount());

        RecyclerView tools = activity.findViewById(R.id.recycler_view);
        // Tile order is cleaner, booster, battery, cooler, notifications, games; the game tests
        // rely on the games tile being index 5.
        int[] titles = {R.string.cleaner_title, R.string.icon_phone_booster, R.string.battery_title,
                R.string.cpu_title, R.string.notifi_title, R.string.game_title};
        int[] icons = {R.drawable.home_clean, R.drawable.home_boost, R.drawable.home_battery,
                R.drawable.home_tem, R.drawable.home_notifi, R.drawable.home_game};
        assertEquals(titles.length, tools.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            View tile = tools.getChildAt(i);
            assertEquals(activity.getString(titles[i]), ((TextView) tile.findViewById(R.id.tv_title)).getText().toString());
            ImageView icon = tile.findViewById(R.id.img_icon);
            // Icons are compared by the resource they were created from, not by pixels.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }
}
