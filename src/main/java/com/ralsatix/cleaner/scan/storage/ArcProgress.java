/*
 * A View that draws a progress gauge as two stroked arcs over the same oval: a fixed track and a
 * finished part on top of it. progress holds the target value and shownProgress holds what is
 * drawn. setProgress sets both at once, while animateProgress runs a single ValueAnimator that
 * moves shownProgress from 0 up to the target over 800 ms. Each of the two methods cancels the
 * running animation first, so only one animation ever drives the arc.
 */
package com.ralsatix.cleaner.scan.storage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A 270° arc open at the bottom: the unfinished track, and over it the finished part in
 * proportion to a progress of 0–100.
 */
public class ArcProgress extends View {
    /**
     * Canvas angles run clockwise from 3 o'clock, so the arc starts at the lower left and ends at
     * 135 + 270 = 405, that is 45, at the lower right.
     */
    private static final float START_ANGLE = 135f;
    private static final float ARC_ANGLE = 270f;

    private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    // What is drawn: equal to progress except while animateProgress() animates towards it.
    private int shownProgress;
    private ValueAnimator animator;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        // Both paints share the stroke width and the round caps, so the finished arc lies exactly
        // over the track.
        for (Paint paint : new Paint[]{unfinishedPaint, finishedPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        unfinishedPaint.setColor(0xFFE6E9F0);
    }

    public void setFinishedStrokeColor(int color) {
        finishedPaint.setColor(color);
        invalidate();
    }

    /**
     * Shows the progress at once, ending any animation. Values above 100 draw a full arc.
     */
    public void setProgress(int progress) {
        if (animator != null) {
            animator.cancel();
        }
        // Clamped only at the top, at 100.
        this.progress = Math.min(progress, 100);
        shownProgress = this.progress;
        invalidate();
    }

    /**
     * Animates the finished arc from 0 up to the current progress.
     */
    public void animateProgress() {
        if (animator != null) {
            animator.cancel();
        }
        // The animation always starts from 0, not from the arc currently shown, so replaying it
        // first drops the arc to empty; the target must be set with setProgress beforehand.
        animator = ValueAnimator.ofInt(0, progress);
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt produces Integer values, so this cast unboxes them.
                shownProgress = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half a stroke so the stroke's outer edge stays inside the centered
        // square: 8dp at density 2 is 16px, so a 200×300 view gets an oval from (8,58) to
        // (192,242).
        float inset = unfinishedPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        oval.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawArc(oval, START_ANGLE, ARC_ANGLE, false, unfinishedPaint);
        // The sweep scales with shownProgress: 50 gives 135 degrees, half of the 270-degree arc.
        canvas.drawArc(oval, START_ANGLE, ARC_ANGLE * shownProgress / 100f, false, finishedPaint);
    }
}
