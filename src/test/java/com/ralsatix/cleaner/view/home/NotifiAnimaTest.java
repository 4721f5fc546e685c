/*
 * Drives the home screen's fifth tool row into the NotifiAnima guide fragment and checks its timed
 * reveal, what its OK button starts, and how it reacts when notification listener access appears
 * in secure settings. Each test first writes an empty enabled_notification_listeners value so the
 * screen sees no access. Each test then clicks the row and idles the main looper before looking
 * the fragment up by tag. The first test grants access by writing this app's listener component
 * and posting a content change, then expects NotifiAc to start and the guide to be gone; the
 * second leaves early with back.
 */
package com.ralsatix.cleaner.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.StartApp;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.global.TipAc;
import com.ralsatix.cleaner.global.service.NotifiService;
import com.ralsatix.cleaner.view.notifi.NotifiAc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NotifiAnimaTest {

    @Test
    public void guideAnimatesAsksForAccessAndOpensTheAppListOnceGranted() throws Exception {
        Activity activity = StartApp.launch();
        // Listener access not granted (an empty setting, as Android keeps it)
        Settings.Secure.putString(activity.getContentResolver(), "enabled_notification_listeners", "");
        RecyclerView tools = activity.findViewById(R.id.recycler_view);
        // Child index 4 is the fifth laid-out row of the tool list, so this test depends on the
        // home layout's row order.
        tools.getChildAt(4).performClick();
        // Fragment commits run on the main looper, so without this idle findFragmentByTag would
        // return null and getView would throw.
        ShadowLooper.idleMainLooper();
        View guide = ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag("NotifiAnima").getView();

        // After 2 s the logo shows up, spins, flies into place; the notification row fades in and
        // the OK button slides up.
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.img_protect).getVisibility());
        // Both views start invisible; the 5 s idle below runs well past the 2 s delay, so the
        // reveal and the slide have ended before the next checks.
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.ly_notifi).getVisibility());
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.img_protect).getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.ly_notifi).getVisibility());
        // A translationY of exactly 0 means the slide-up reached its resting position.
        assertEquals(0f, guide.findViewById(R.id.btn_ok).getTranslationY(), 0f);

        guide.findViewById(R.id.btn_ok).performClick();
        // Newest first: the tip over the listener settings.
        assertEquals(TipAc.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The settings intent, started before the tip, is consumed second.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The locker stays off while access is missing; it is only expected to switch on once the
        // listener is present.
        assertFalse(AppSettingsStore.getInstance().isLockerEnabled());

        // The user grants access in the settings.
        Settings.Secure.putString(activity.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(activity, NotifiService.class).flattenToString());
        // notifyChange on the key's own URI is what reaches any observer registered for that
        // setting; the 100 ms idle lets the screen react to it.
        activity.getContentResolver().notifyChange(Uri.withAppendedPath(Settings.Secure.CONTENT_URI, "enabled_notification_listeners"), null);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        // Granting access turns the locker on, starts NotifiAc and removes the guide, so its tag
        // no longer resolves.
        assertTrue(AppSettingsStore.getInstance().isLockerEnabled());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotifiAc.class.getName(), next.getComponent().getClassName());
        assertNull(((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag("NotifiAnima"));
    }

    @Test
    public void leavingTheGuideBeforeTheLogoShowsClosesIt() throws Exception {
        AppCompatActivity activity = (AppCompatActivity) StartApp.launch();
        Settings.Secure.putString(activity.getContentResolver(), "enabled_notification_listeners", "");
        ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(4).performClick();
        ShadowLooper.idleMainLooper();

        // Back is pressed during the 2 s wait; idling past that delay checks that the pending
        // reveal does not keep or restore the guide.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("NotifiAnima"));
    }
}
