/*
 * Opens NotifiAc with listener access already granted and three launcher apps installed, then
 * checks the app list, tapping rows to lock and unlock, and the locker switch. Rows are read as
 * rendered children: section headers are plain TextViews and app rows hold a name view, which
 * rowTexts folds into one list of strings. Locked state is read back both from the
 * AppSettingsStore singleton and from the drawable resource each row's tag image was created from.
 */
package com.ralsatix.cleaner.view.notifi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsatix.cleaner.MainLooper;
import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.global.service.NotifiService;
import com.ralsatix.cleaner.source.Apps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifiAppFrTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // flattenToString gives the package/class form the setting holds; naming NotifiService
        // here means access counts as granted before the activity starts.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotifiService.class).flattenToString());
        Apps.withLauncher("com.example.chat", "Chat", 0);
        Apps.withLauncher("com.example.news", "News", 0);
        Apps.withLauncher("com.whatsapp", "WhatsApp", 0);
    }

    @Test
    public void listsProtectedAndUnprotectedAppsLocksOnTapAndSwitchesTheLocker() throws Exception {
        NotifiAc activity = Robolectric.buildActivity(NotifiAc.class, new Intent(app, NotifiAc.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The adapter can be set and filled after setup returns; the extra idle after the wait
        // lets the RecyclerView lay out children so getChildAt returns them.
        MainLooper.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();

        // Five children are two headers and three apps: chat and news land under Protected by
        // default, WhatsApp under UnProtected, and the locked set holds exactly the protected
        // packages.
        assertEquals(Arrays.asList("Protected", "Chat", "News", "UnProtected", "WhatsApp"), rowTexts(list));
        assertEquals(new HashSet<>(Arrays.asList("com.example.chat", "com.example.news")),
                AppSettingsStore.getInstance().getLockedApps());

        // Index 1 is Chat and index 4 is WhatsApp; each tap flips that app, so Chat leaves the
        // locked set and WhatsApp joins it, and the rows stay at the same indices for the image
        // checks.
        list.getChildAt(1).performClick();
        list.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new HashSet<>(Arrays.asList("com.example.news", "com.whatsapp")),
                AppSettingsStore.getInstance().getLockedApps());
        assertEquals(R.drawable.notifi_apps_unlock, imageOf(list.getChildAt(1), R.id.img_tag));
        assertEquals(R.drawable.notifi_apps_lock, imageOf(list.getChildAt(4), R.id.img_tag));

        View overlay = activity.findViewById(R.id.bg_close);
        // The bg_close overlay shows while the locker is off, hides when the switch turns it on
        // and shows again when it is turned off.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        activity.findViewById(R.id.ly_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, AppSettingsStore.getInstance().isLockerEnabled());
        // img_switch is searched from the decor view, so the lookup covers the whole window.
        assertEquals(R.drawable.camera_open, imageOf(activity.getWindow().getDecorView(), R.id.img_switch));
        assertEquals(View.GONE, overlay.getVisibility());
        activity.findViewById(R.id.ly_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, AppSettingsStore.getInstance().isLockerEnabled());
        assertEquals(R.drawable.camera_close, imageOf(activity.getWindow().getDecorView(), R.id.img_switch));
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }

    /**
     * Header rows are bare TextViews and app rows carry tv_app_name; texts come back in child
     * order and cover only rows currently laid out.
     */
    private static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row instanceof TextView ? (TextView) row : row.findViewById(R.id.tv_app_name);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, via the drawable's
     * shadow, so it can be compared with R.drawable values.
     */
    private static int imageOf(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
