package com.ralsatix.cleaner.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsToHomeWithTheSixTools() throws Exception {
        Activity activity = StartApp.launch();
        assertTrue(activity instanceof HomeActivity);
        RecyclerView tools = activity.findViewById(R.id.recycler_view);
        List<Integer> titles = Arrays.asList(R.string.cleaner_title, R.string.icon_phone_booster,
                R.string.battery_title, R.string.cpu_title, R.string.notifi_title, R.string.game_title);
        assertEquals(titles.size(), tools.getChildCount());
        for (int i = 0; i < titles.size(); i++) {
            TextView title = tools.getChildAt(i).findViewById(R.id.tv_title);
            assertEquals(activity.getString(titles.get(i)), title.getText().toString());
        }
    }
}
