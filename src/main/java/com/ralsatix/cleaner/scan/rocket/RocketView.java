/*
 * Plays a rocket launch built from view animations that are loaded once when the view is created.
 * startLaunch starts the fire animation on the big flame, then 500 ms later starts the rocket, top
 * smoke and middle smoke animations together. Each of those three views gets a VisibilityListener,
 * so it appears when its animation starts and becomes GONE when it ends. When the rocket animation
 * ends, the registered LaunchCallback is told the launch is over. The callback field is read only
 * at that moment, so setCallBack can be called any time before then.
 */
package com.ralsatix.cleaner.scan.rocket;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsatix.cleaner.R;

public class RocketView extends FrameLayout {

    private Context context;
    private RelativeLayout rocketLayout;
    private ImageView rocketImage;
    private ImageView smokeTop;
    private ImageView smokeMiddle;
    private ImageView fireBig;
    private ImageView fireSmall;
    private Animation cloudAnimation;
    private Animation rocketAnimation;
    private Animation fireAnimation;
    private Animation launchAnimation;
    /**
     * Read only when the rocket animation ends, so a null value simply skips the notification.
     */
    private LaunchCallback callBack;

    public RocketView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public RocketView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public RocketView(@NonNull Context context, @Nullable AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public void setCallBack(LaunchCallback callBack) {
        this.callBack = callBack;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.self_view_rocket, this, true);
        smokeTop = findViewById(R.id.smoke_t);
        smokeMiddle = findViewById(R.id.smoke_m);
        fireBig = findViewById(R.id.fire_big);
        fireSmall = findViewById(R.id.fire_small);
        rocketImage = findViewById(R.id.img_rocket);
        rocketLayout = findViewById(R.id.ly_rocket);
        // Must run after the lookups, because each VisibilityListener keeps the view it is given;
        // a null view there would make its visibility changes do nothing.
        initAnimations();
    }

    private void initAnimations() {
        rocketAnimation = AnimationUtils.loadAnimation(context, R.anim.ram_rocket);
        rocketAnimation.setAnimationListener(new VisibilityListener(rocketLayout) {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Calling super first hides rocketLayout, so the callback runs with the rocket
                // already gone.
                super.onAnimationEnd(animation);
                if (callBack != null) {
                    callBack.onLaunched();
                }
            }
        });
        cloudAnimation = AnimationUtils.loadAnimation(context, R.anim.ram_cloud);
        cloudAnimation.setAnimationListener(new VisibilityListener(smokeTop));
        launchAnimation = AnimationUtils.loadAnimation(context, R.anim.ram_launch);
        launchAnimation.setAnimationListener(new VisibilityListener(smokeMiddle));
        // No listener is attached, so the big flame's visibility is left as the layout sets it.
        fireAnimation = AnimationUtils.loadAnimation(context, R.anim.ram_fire);
    }

    public void startLaunch() {
        if (context == null) return;
        fireBig.startAnimation(fireAnimation); //start fire animation
        // new Handler() binds to the calling thread's Looper, so startLaunch needs a thread with
        // one, normally the main thread; the delay lets the flame play alone before the rocket and
        // smoke start.
        new Handler().postDelayed(new Runnable() { //delay rocket animation
            @Override
            public void run() {
                try {
                    rocketLayout.startAnimation(rocketAnimation);
                    smokeTop.startAnimation(cloudAnimation);
                    smokeMiddle.startAnimation(launchAnimation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    public interface LaunchCallback { //callback
        void onLaunched();
    }

}
