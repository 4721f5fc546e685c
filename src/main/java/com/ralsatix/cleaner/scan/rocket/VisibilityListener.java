/*
 * Animation listener that shows its view when an animation starts and sets it GONE when the
 * animation ends; a null view turns both into no-ops, and repeats change nothing.
 */
package com.ralsatix.cleaner.scan.rocket;

import android.view.View;
import android.view.animation.Animation;

public class VisibilityListener implements Animation.AnimationListener {

    public View view;

    public VisibilityListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (view != null) view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
