/*
 * Runs a fixed chain of animations, each started from the end of the one before. playEntrance
 * grows the root layout from 10% to full size. A light strip then sweeps up and back, and after a
 * short pause a signal image twinkles and fades out. Finally EndCallback.onFinished is called. A
 * step that returns early on a null context ends the chain, and the callback is then never called.
 * The callback field is read only at the last step, so it can be set any time before the fade-out
 * ends.
 */
package com.ralsatix.cleaner.scan.twinkle;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.utils.ThreadUtils;

public class TwinkleView extends FrameLayout {

    private RelativeLayout rootLayout; //根布局
    private View lightView; //light
    private View twinkleView; //信号图
    private EndCallback callBack; //回调

    public TwinkleView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public TwinkleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TwinkleView(@NonNull Context context, @Nullable AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setCallBack(EndCallback callBack) {
        this.callBack = callBack;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.self_view_twinkle, this, true);
        lightView = findViewById(R.id.view_translate_light);
        rootLayout = findViewById(R.id.twinkle_root);
        twinkleView = findViewById(R.id.twinkle);
    }

    /**
     * 入场
     */
    public void playEntrance() {
        if (getContext() == null) return;
        if (rootLayout == null) return;
        // Clearing any running animation and resetting the scale to 0.1 makes a replay start from
        // the same small state instead of mid-animation.
        rootLayout.clearAnimation();
        rootLayout.setScaleX(0.1f);
        rootLayout.setScaleY(0.1f);
        // Waits 100 ms, scales up over 500 ms, then starts the light sweep from its end action.
        ViewCompat.animate(rootLayout)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(500)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (rootLayout != null) animateLight();
                    }
                })
                .setStartDelay(100)
                .start();
    }


    /**
     * 扫光动画
     */
    private void animateLight() {
        if (getContext() == null) return;
        // Moves the light upward by 208 dp converted to pixels; negative y is up, so at a density
        // of 2.0 the light travels 416 px.
        TranslateAnimation animation = new TranslateAnimation(0, 0,
                0, dpToPx(getContext(), 208f) * -1);
        animation.setDuration(500);
        // One repeat with REVERSE plays the sweep up and then back down, so onAnimationEnd fires
        // only after the return.
        animation.setRepeatCount(1);
        animation.setStartOffset(200);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (lightView != null) {
                    // The light is hidden before the 300 ms pause, so the twinkle plays without it
                    // on screen.
                    lightView.setVisibility(GONE);
                    ThreadUtils.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateTwinkle();
                        }
                    }, 300);
                }
            }
        });
        lightView.setVisibility(VISIBLE);
        lightView.startAnimation(animation);
    }

    /**
     * 信号动画
     */
    private void animateTwinkle() {
        if (getContext() == null) return;
        Animation twinkleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.twinkle);
        twinkleAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (twinkleView != null) animateFadeOut();
            }
        });
        twinkleView.setVisibility(VISIBLE);
        twinkleView.startAnimation(twinkleAnimation);
    }

    /**
     * fade out
     */
    private void animateFadeOut() {
        if (getContext() == null) return;
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.twinkle_out);
        // The duration set here replaces whatever the resource declares, and fillAfter keeps the
        // faded end state instead of snapping back when the animation finishes.
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (callBack != null) callBack.onFinished();
            }
        });
        twinkleView.startAnimation(animation);
    }

    private int dpToPx(Context context , float dp) {
        final float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 208 dp at density 1.33 is
        // 276.64, and adding 0.5 then truncating gives 277.
        return (int)((dp * density) + 0.5f);
    }

    public interface EndCallback {
        void onFinished();
    }

}
