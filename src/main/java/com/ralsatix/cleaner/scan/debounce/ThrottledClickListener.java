/*
 * After an accepted click, the listener turns itself off, posts its re-enable on the clicked view
 * 300 ms later, and then runs onThrottledClick.
 */
package com.ralsatix.cleaner.scan.debounce;

import android.view.View;

/**
 * Click listener that automatically throttles clicks to prevent double-clicking.
 */
public abstract class ThrottledClickListener implements View.OnClickListener {

    private boolean enabled = true;
    private static final int DEBOUNCE_MILLIS = 300;
    private final Runnable resetTask = () -> reenable();



    private void reenable() {
        enabled = true;
    }

    @Override
    public final void onClick(View v) {
        // The flag belongs to the listener, so every view sharing it is throttled together.
        if (enabled) {
            enabled = false;
            v.postDelayed(resetTask, DEBOUNCE_MILLIS);
            onThrottledClick(v);
        }
    }

    public abstract void onThrottledClick(View v);
}
