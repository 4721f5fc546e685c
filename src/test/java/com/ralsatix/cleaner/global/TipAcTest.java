/*
 * Opens TipAc in Robolectric and checks that its window theme is translucent, that its root is
 * shown, and that a tap on the root finishes it.
 */
package com.ralsatix.cleaner.global;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.TypedArray;
import android.view.View;

import com.ralsatix.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TipAcTest {

    @Test
    public void tipShowsSeeThroughAndClosesWhenTapped() {
        TipAc tip = Robolectric.buildActivity(TipAc.class).setup().get();
        // Reads windowIsTranslucent from the activity's theme; the false passed to getBoolean is
        // used only if the theme does not set it.
        TypedArray window = tip.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        assertTrue(window.getBoolean(0, false));
        View root = tip.findViewById(R.id.main);
        assertTrue(root.isShown());
        assertFalse(tip.isFinishing());

        root.performClick();
        // lets the click's debounce reset: it is shared by every bound view of the process
        ShadowLooper.idleMainLooper();

        // isFinishing turns true once the tap's handler has called finish().
        assertTrue(tip.isFinishing());
    }
}
