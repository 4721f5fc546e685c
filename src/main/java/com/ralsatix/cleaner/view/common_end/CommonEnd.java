/*
 * Shows the result screen after an optimization. onCreate reads an action string from the fragment
 * arguments, and setupToolbar uses it to record the optimization time and to label the toolbar and
 * the start and end text panels. initView adds a RateFragment through replaceFragment, starts the
 * scan view and a 2500 ms background colour animation, and after 2500 ms swaps the scan for the
 * twinkle view. When the twinkle finishes, the start panel and texts transition into the end ones.
 * onTransitionEnd then slides the rating panel up unless the user has already rated, and sets
 * animDone, which decides what handleBackPressed returns.
 */
package com.ralsatix.cleaner.view.common_end;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.base.BaseFr;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.global.RateFragment;
import com.ralsatix.cleaner.scan.ScanView;
import com.ralsatix.cleaner.scan.twinkle.TwinkleView;
import com.ralsatix.cleaner.utils.FragmentUtils;

public class CommonEnd extends BaseFr {
    private Context context;
    /**
     * Action key from the arguments, such as "optimize_cooler" from CoolAc; only the four
     * optimize_* strings in setupToolbar change the labels.
     */
    private String action;
    /**
     * Stays false while the result animations run; set once the rating panel has slid in, or at
     * once when rating is skipped.
     */
    private boolean animDone;

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @BindView(R.id.root)
    RelativeLayout root;

    @BindView(R.id.bg)
    View bg;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.scan)
    ScanView scan;
    @BindView(R.id.view_twinkle)
    TwinkleView viewTwinkle;

    @BindView(R.id.ly_start)
    RelativeLayout lyStart;
    @BindView(R.id.tx_start_one)
    TextView txStartOne;
    @BindView(R.id.tx_start_two)
    TextView txStartTwo;


    @BindView(R.id.ly_end)
    RelativeLayout lyEnd;
    @BindView(R.id.tx_end_one)
    TextView txEndOne;
    @BindView(R.id.tx_end_two)
    TextView txEndTwo;
    @BindView(R.id.top_data)
    LinearLayout topData;
    @BindView(R.id.end_fragment)
    FrameLayout endFragment;

    @Override
    public int getLayoutId() {
        return R.layout.fr_common_end;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        action = FragmentUtils.getStringArg(this);
        // With no string argument the host activity is asked to finish.
        if (action == null) {
            finishActivity();
        }
    }

    @Override
    public void initView() {
        replaceFragment(FragmentUtils.newFragment(RateFragment.class));
        scan.startScan();
        context = getContext();
        // Order matters: setupToolbar registers the twinkle callback before startAnimations posts
        // the runnable that plays the twinkle entrance.
        setupToolbar();
        startAnimations();
    }

    private void setupToolbar() {
        // Runs when the twinkle view is done. If the views were already unbound, which sets them
        // to null, the exception is caught and only logged.
        viewTwinkle.setCallBack(new TwinkleView.EndCallback() {
            @Override
            public void onFinished() {
                try {
                    viewTwinkle.setVisibility(View.GONE);
                    // Each pair moves from a start view to its end counterpart over 300 ms; only
                    // the layout pair passes true.
                    transitionView(lyStart, lyEnd, 300L, true);
                    transitionView(txStartOne, txEndOne, 300L, false);
                    transitionView(txStartTwo, txEndTwo, 300L, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // A switch on a null String throws NullPointerException, and onCreate does not stop when
        // the action is missing, so the guard is needed here.
        if (action != null) {
            // Each known action sets the start and end texts to the same strings, so the
            // transition changes only where the text sits, not what it says. An unknown action
            // leaves the layout's texts and title, and no time is recorded here.
            switch (action) {
                case "optimize_clear":
                    AppSettingsStore.getInstance().recordOptimizeTime("optimize_clear");
                    txStartOne.setText(getString(R.string.cleaner_top));
                    txStartTwo.setText(getString(R.string.cleaner_clean));
                    txEndOne.setText(getString(R.string.cleaner_top));
                    txEndTwo.setText(getString(R.string.cleaner_clean));
                    toolbar.setTitle(getString(R.string.cleaner_title));
                    break;
                case "optimize_cooler":
                    AppSettingsStore.getInstance().recordOptimizeTime("optimize_cooler");
                    txStartOne.setText(getString(R.string.cpu));
                    txStartTwo.setText(getString(R.string.cpu_cool));
                    txEndOne.setText(getString(R.string.cpu));
                    txEndTwo.setText(getString(R.string.cpu_cool));
                    toolbar.setTitle(getString(R.string.cpu_title));
                    break;
                case "optimize_battery":
                    AppSettingsStore.getInstance().recordOptimizeTime("optimize_battery");
                    txStartOne.setText(getString(R.string.battery));
                    txStartTwo.setText(getString(R.string.just_optimized));
                    txEndOne.setText(getString(R.string.battery));
                    txEndTwo.setText(getString(R.string.just_optimized));
                    toolbar.setTitle(getString(R.string.battery_title));
                    break;
                case "optimize_booster":
                    AppSettingsStore.getInstance().recordOptimizeTime("optimize_booster");
                    txStartOne.setText(getString(R.string.boost_optimized_title));
                    txStartTwo.setText(getString(R.string.just_optimized));
                    txEndOne.setText(getString(R.string.boost_optimized_title));
                    txEndTwo.setText(getString(R.string.just_optimized));
                    toolbar.setTitle(getString(R.string.icon_phone_booster));
                    break;
            }
        }
    }


    private void startAnimations() {
        animateBackground();
        // after the scan animation, switch over to the twinkle view
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The 2500 ms delay equals the background animator's duration, so the scan is
                // hidden just as the colour animation ends.
                try {
                    scan.stopScan();
                    scan.setVisibility(View.GONE);
                    viewTwinkle.setVisibility(View.VISIBLE);
                    viewTwinkle.playEntrance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2500L);
    }

    private void animateBackground() {
        // ArgbEvaluator blends each channel, alpha included, across the three values in order,
        // reaching the middle one halfway through the 2500 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                0xFF0082C8,
                0xB0FC0202,
                0xFFFCFAFD
        );
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animator can outlive the view binding, and unbind sets bg to null, hence the
                // check below.
                int value = (int) valueAnimator.getAnimatedValue();
                // set the background animated color
                if (bg != null) {
                    bg.setBackgroundColor(value);
                }
            }
        });
        valueAnimator.setDuration(2500L);
        valueAnimator.start();
    }

    @Override
    public void onTransitionEnd() {
        // Records the action's time a second time, now when the transition ends.
        AppSettingsStore.getInstance().recordOptimizeTime(action);
        // Once rated, the rating panel is skipped. animDone is still set, so handleBackPressed
        // turns false at once.
        if (AppSettingsStore.getInstance().hasRated()) {
            animDone = true;
            return;
        }
        // A detached fragment shows no panel, and animDone stays false.
        if (isDetached()) {
            return;
        }
        endFragment.setVisibility(View.VISIBLE);
        // The panel's height is known only after layout, so the slide starts from a global-layout
        // pass. The listener removes itself first so that the slide runs only once. The removal
        // call changed name at JELLY_BEAN, hence the version check.
        endFragment.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        // The start offset equals the panel's own height. For example, a panel 600
                        // px tall starts 600 px below its place and rises to 0 in 500 ms.
                        endFragment.setTranslationY(endFragment.getHeight());
                        ViewCompat.animate(endFragment).translationY(0).setDuration(500)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only after the slide finishes does handleBackPressed report
                                        // false.
                                        animDone = true;
                                    }
                                }).start();
                    }
                });
    }

    @Override
    public boolean handleBackPressed() {
        return !animDone;
    }

    @Override
    public String getFragmentTag() {
        return "CommonEnd";
    }


}
