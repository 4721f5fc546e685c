/*
 * Draws a scanning disc whose whole look follows one angle, progressAngle: a blue disc with white
 * radial shading, translucent rings that grow outward, and two gradient arcs with white end dots
 * that turn with the angle. startSweep runs the angle through a given number of full turns, tells
 * the callback when the last one ends, then hands over to an endless 600ms spin. The sweepAnimator
 * field holds whichever of the two is current, so stopSweep and detaching stop either one.
 */
package com.ralsatix.cleaner.scan.game_boost;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ralsatix.cleaner.scan.ScanCallback;

public class SafeView extends View {

    private int height;
    private int width;
    private Paint paint;
    private int size;
    private LinearGradient leftGradient;
    private LinearGradient rightGradient;
    /**
     * Distance from the drawing square's edge to the disc; onSizeChanged replaces it with a
     * quarter of the size, so a 400x600 view gives size 400, ringInset 100 and a disc radius of
     * 100.
     */
    private int ringInset = 100;
    private ValueAnimator spinAnimator;
    int updateCount = 0;
    private ValueAnimator sweepAnimator;
    private ScanCallback callback;
    private float progressAngle;


    private Camera camera = new Camera();
    private Matrix matrix = new Matrix();
    private float tiltX = 0;
    private float tiltY = 0;

    public SafeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public SafeView(Context context) {
        this(context, null);
    }

    public SafeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true); // 抗锯齿
        paint.setStrokeCap(Paint.Cap.ROUND); // 设置笔刷形状
        leftGradient = new LinearGradient(
                0, 0, size - ringInset, size - ringInset,
                0xddffffff,
                0x00000000,
                Shader.TileMode.CLAMP
        );
        rightGradient = new LinearGradient(
                size - ringInset, size / 2, 0, size / 2,
                0xddffffff,
                0x00000000,
                Shader.TileMode.CLAMP
        );
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureSpec(widthMeasureSpec) + getPaddingLeft() + getPaddingRight();
        int height = measureSpec(heightMeasureSpec) + getPaddingBottom() + getPaddingTop();
        setMeasuredDimension(width, height);

    }

    /**
     * EXACTLY keeps the given size, AT_MOST caps a default of 200 raw pixels at the limit, and
     * UNSPECIFIED takes 200; onMeasure then adds padding, so wrap_content in a 500px parent with
     * 10px padding per side measures 220.
     */
    private int measureSpec(int spec) {
        int specSize = MeasureSpec.getSize(spec);
        int specMode = MeasureSpec.getMode(spec);
        int resultSize = 0;
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                resultSize = specSize;
                break;
            case MeasureSpec.AT_MOST:
                resultSize = Math.min(200, specSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                resultSize = 200;
                break;
        }
        return resultSize;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        size = Math.min(width, height);
        this.ringInset = (int) (size * 0.25);
    }

    private void applyTilt(Canvas canvas) {
        matrix.reset();
        camera.save();
        camera.rotateX(tiltX);
        camera.rotateY(tiltY);
        camera.getMatrix(matrix);
        camera.restore();

        // 以中心为基准进行变换（绕中心旋转）
        int cx = size / 2;
        int cy = size / 2;
        // The camera rotates about the origin, so shifting by minus the centre first and back
        // afterwards makes the tilt pivot on the middle of the drawing square instead of its
        // top-left corner.
        matrix.preTranslate(-cx, -cy);
        matrix.postTranslate(cx, cy);

        canvas.concat(matrix); // 应用变换
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        applyTilt(canvas);
        // The shared paint still carries the left arc gradient from the previous frame, and
        // drawRings expects plain colours.
        paint.setShader(null);
        int r = size / 2;

        float degree;
        if (progressAngle < 360) {
            degree = progressAngle;
        } else {
            int count = (int) (progressAngle / 360);
            degree = progressAngle - 360 * count;
        }
        // Rings must come first because drawRingEdges rotates the canvas and moves its origin to
        // the centre without restoring it; drawn after, the rings' (r, r) centre would land off
        // the disc.
        drawRings(canvas,r,degree);
        drawRingEdges(canvas,r,degree);
    }

    private void drawRingEdges(Canvas canvas, int r, float startAngle) {
        canvas.rotate(startAngle, r, r);

        canvas.translate(r, r);
        paint.setShader(null);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(5);
        canvas.drawCircle(-r + ringInset, 0, 10, paint);
        canvas.drawCircle(r - ringInset, 0, 10, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);

        RectF edgeRect = new RectF(
                -r + ringInset,
                -r + ringInset,
                r - ringInset,
                r - ringInset
        );
        paint.setShader(rightGradient);
        // 180 - 180 / 12 is integer 165, so one arc covers 15 to 180 degrees and the other 195 to
        // 360, leaving a 15 degree gap just past each dot.
        canvas.drawArc(edgeRect, 15, 180 - 180 / 12, false, paint);
        paint.setShader(leftGradient);
        canvas.drawArc(edgeRect, 180 + 15, 180 - 180 / 12, false, paint);
    }

    private void drawRings(Canvas canvas, int r, float sweepAngle) {
        // progress is the fraction of the current turn, but the visibility checks below use the
        // unfolded progressAngle: within the first turn, or any spin cycle, the rings appear at
        // 90, 180 and 270 degrees, while past 360 in a sweep all three stay on.
        float progress = sweepAngle / 360.0f;
        // 外圈圆环
        paint.setColor(0xddffffff);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f);
        canvas.drawCircle(r, r, r - ringInset, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x22ffffff);
        // Ring k reaches 40 * k * progress px beyond the disc, so at degree 180 (progress 0.5) the
        // rings sit 20, 40 and 60 px out.
        if (progressAngle >= 90) {
            canvas.drawCircle(r, r, r - ringInset + 40 * progress, paint);
        }
        paint.setColor(0x11ffffff);
        if (progressAngle >= 180) {
            canvas.drawCircle(r, r, r - ringInset + 40 * 2 * progress, paint);
        }
        if (progressAngle >= 270) {
            canvas.drawCircle(r, r, r - ringInset + 40 * 3 * progress, paint);
        }

        if (progressAngle <= 90) {
            paint.setColor(0x22ffffff);
            canvas.drawCircle(r, r, r - ringInset + 40, paint);
            paint.setColor(0x11ffffff);
            canvas.drawCircle(r, r, r - ringInset + 40 * 2, paint);
            canvas.drawCircle(r, r, r - ringInset + 40 * 3, paint);
        }
        // The opaque disc is drawn after the rings and covers their inner parts, leaving only the
        // bands outside it visible.
        paint.setColor(0xff1782dd);
        canvas.drawCircle(r, r, r - ringInset, paint);
        paint.setColor(0x55ffffff);
        RadialGradient circleGradient = new RadialGradient(
                r,
                r,
                r - ringInset,
                new int[]{0x00000000, 0xffffffff},
                null,
                Shader.TileMode.CLAMP
        );
        paint.setShader(circleGradient);
        canvas.drawCircle(r, r, r - ringInset, paint);
    }

    /**
     * Acts as a toggle: while a sweep, or the spin after it, is running, the call only cancels it.
     * Otherwise the angle runs linearly from 0 to 360 * rounds over duration ms, e.g. 5 rounds in
     * 3000ms is 0.6 degrees per ms, which matches the spin's 360 degrees per 600ms.
     */
    public void startSweep(final int rounds, int duration) {
        if (sweepAnimator != null && sweepAnimator.isRunning()) {
            sweepAnimator.cancel();
            sweepAnimator = null;
        } else {
            sweepAnimator = ValueAnimator.ofFloat(360 * rounds).setDuration(duration);
            sweepAnimator.setInterpolator(new LinearInterpolator());
            sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progressAngle = (float) animation.getAnimatedValue();
                    postInvalidate();
                    updateCount++;
                    // The linear animator's final frame reaches exactly 360 * rounds, so this
                    // fires once, at the end; storing the spin in sweepAnimator is what lets
                    // stopSweep cancel it later.
                    if (progressAngle >= 360 * rounds) {
                        if (SafeView.this.callback != null) {
                            SafeView.this.callback.onScanStep();
                        }
                        startSpin(); // 扫完所有区域后开始转圈
                    }
                }
            });
            updateCount = 0;
            sweepAnimator.start();
        }
    }

    public void stopSweep() {
        if (sweepAnimator != null && sweepAnimator.isRunning()) {
            sweepAnimator.cancel();
            sweepAnimator = null;
        }
    }

    private void startSpin() {
        sweepAnimator = ValueAnimator.ofFloat(360).setDuration(600);
        sweepAnimator.setInterpolator(new LinearInterpolator());
        sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateCount++;
                progressAngle = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        sweepAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This ends the endless spin, which would otherwise keep posting redraws after the view is
        // gone.
        stopSweep();
    }

    public void setCallback(ScanCallback callback) {
        this.callback = callback;
    }
}
