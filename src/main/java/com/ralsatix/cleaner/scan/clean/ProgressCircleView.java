/*
 * Stacks three centred child views in a frame and animates them together: a dot ring of 200dp, a
 * rect ring of 180dp, and a number view of 180dp added last so it draws on top. startAnimation
 * spins the two rings in opposite directions without end and asks the number view to animate to
 * 100. stopAnimation cancels all three, and setProgress only forwards a new target to the number
 * view. The children keep their fixed pixel sizes whatever size this frame measures to.
 */
package com.ralsatix.cleaner.scan.clean;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.ralsatix.cleaner.R;

public class ProgressCircleView extends FrameLayout {
    private CircleNumberView numberView;
    private CircleDotView dotView;
    private CircleRectView rectView;
    private ObjectAnimator dotAnimator;
    private ObjectAnimator rectAnimator;
    private int circleWidth;
    private int dotSize;
    private int rectSize;
    private int rectColor = 0;
    private int dotColor = 0;
    private int secondColor = 0;
    private int firstColor;
    private int textColor;
    private int numberSize = 0;
    private Context context;

    public ProgressCircleView(@NonNull Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Sizes are converted from dp once, here; at a density of 2.0 the rect and number views
        // get 360px, the dot view 400px and the number view's stroke 8px.
        rectSize = dpToPx(180);
        dotSize = dpToPx(200);
        numberSize = rectSize;
        circleWidth = dpToPx(4);

        dotColor = getResources().getColor(R.color.defaultcolor);
        rectColor = getResources().getColor(R.color.defaultcolor);
        secondColor = getResources().getColor(R.color.defaultcolor);
        firstColor = getResources().getColor(R.color.defaultcolor);
        textColor = getResources().getColor(R.color.black);

        dotView = new CircleDotView(context, null);
        LayoutParams dotParams = new LayoutParams(dotSize, dotSize);
        dotParams.gravity = Gravity.CENTER;
        dotView.setLayoutParams(dotParams);
        dotView.setDotColor(dotColor);

        rectView = new CircleRectView(context, null);
        LayoutParams rectParams = new LayoutParams(rectSize, rectSize);
        rectParams.gravity = Gravity.CENTER;
        rectView.setLayoutParams(rectParams);
        rectView.setDotColor(rectColor);

        // Add order sets drawing order, so the rect ring is drawn over the dot ring and the number
        // view, added below, over both.
        addView(dotView);
        addView(rectView);

        numberView = new CircleNumberView(context, null);
        LayoutParams numberParams = new LayoutParams(numberSize, numberSize);
        numberParams.gravity = Gravity.CENTER;
        numberView.setLayoutParams(numberParams);
        numberView.setSecondColor(secondColor);
        numberView.setCircleWidth(circleWidth);
        numberView.setFirstColor(firstColor);
        numberView.setTextColor(textColor);

        addView(numberView);
    }

    public ProgressCircleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public void startAnimation() {
        // The linear interpolator keeps the speed constant across each repeat, so there is no
        // pause at the seam; the rect ring runs 360 to 0 over 3000ms, turning the other way at a
        // different rate.
        dotAnimator = ObjectAnimator.ofFloat(dotView, "rotation", 0.0f, 360.f);
        dotAnimator.setRepeatCount(ValueAnimator.INFINITE);
        dotAnimator.setInterpolator(new LinearInterpolator());
        dotAnimator.setDuration(2500);
        dotAnimator.start();
        rectAnimator = ObjectAnimator.ofFloat(rectView, "rotation", 360.f, 0.0f);
        rectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rectAnimator.setDuration(3000);
        rectAnimator.setInterpolator(new LinearInterpolator());
        rectAnimator.start();
        numberView.setProgressAnimated(100, true);
    }


    public void stopAnimation() {
        // Both animators stay null until startAnimation runs, so these checks let stopAnimation be
        // called first without failing.
        if (dotAnimator != null && dotAnimator.isRunning()) {
            dotAnimator.cancel();
        }
        if (rectAnimator != null && rectAnimator.isRunning()) {
            rectAnimator.cancel();
        }

        if (numberView != null) {
            numberView.cancelAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure measures the children first; the call below then replaces only this
        // frame's own measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(measureSize(widthMeasureSpec), measureSize(heightMeasureSpec));
    }

    private int measureSize(int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int sizeInDp = 200;
        int sizeInPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                sizeInDp,
                getResources().getDisplayMetrics()
        );
        // AT_MOST, as with wrap_content, yields a fixed 200dp (600px at density 3.0) without
        // reading the limit; EXACTLY and UNSPECIFIED both pass the spec size through.
        if (mode == MeasureSpec.AT_MOST) {
            result = sizeInPx;
            Log.i("onMeasure", "AT_MOST");
        } else if (mode == MeasureSpec.EXACTLY) {
            Log.i("onMeasure", "EXACTLY");
            result = size;
        } else {
            result = size;
        }
        return result;
    }

    /**
     * Scales by screen density and truncates, so 3dp at density 1.5 gives 4px (4.5 cut down).
     */
    int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    public void setProgress(int progress) {
        numberView.setProgressAnimated(progress, true);
    }
}
