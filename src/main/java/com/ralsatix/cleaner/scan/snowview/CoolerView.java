/*
 * Plays a cooling effect. startCooling starts the falling snow and the fan animation together.
 * When the fan animation ends, the fan is hidden through VisibilityListener, the snow is stopped,
 * and one step is reported through ScanCallback. The fan animation is loaded once at construction,
 * after the fan and snow views are found, because its listener keeps the fan reference it receives
 * then.
 */
package com.ralsatix.cleaner.scan.snowview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.scan.ScanCallback;
import com.ralsatix.cleaner.scan.rocket.VisibilityListener;

public class CoolerView extends FrameLayout {

    private ImageView fan;
    private SnowView snow;
    private Animation fanAnimation;
    private Context context;
    private ScanCallback callBack;

    public CoolerView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public CoolerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public CoolerView(@NonNull Context context, @Nullable AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public void setCallBack(ScanCallback callBack) {
        this.callBack = callBack;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.self_view_cooler, this, true);
        fan = findViewById(R.id.cooler_fan);
        snow = findViewById(R.id.cooler_snow);
        initAnimation();
    }

    /**
     * The snow's redraw loop keeps running until the fan animation's end stops it, so the snow
     * lasts exactly as long as the fan spins.
     */
    public void startCooling() {
        snow.start();
        fan.startAnimation(fanAnimation);
    }

    private void initAnimation() {
        fanAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_cooler_fan);
        fanAnimation.setAnimationListener(new VisibilityListener(fan) {
            @Override
            public void onAnimationEnd(Animation animation) {
                // super hides the fan first, then the snow loop is stopped before the callback is
                // told the step is done.
                super.onAnimationEnd(animation);
                if (snow != null) {
                   snow.stop();
                }
                if (callBack != null) {
                    callBack.onScanStep();
                }
            }
        });
    }

}
