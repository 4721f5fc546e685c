/*
 * Draws a circular progress indicator: a thin background ring, a gradient arc that sweeps
 * clockwise from the top in proportion to progress / max, and the percentage as centered text.
 * Colors and arc width come from the circleProgressBar styled attributes or from the setters
 * afterwards. Callers pass a percentage to setProgress or setProgressAnimated, and both scale it
 * to max and clamp it. Every draw rebuilds the arc, gradient and text from the current fields, so
 * the setters only need to invalidate.
 */
package com.ralsatix.cleaner.scan.clean;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ralsatix.cleaner.R;

public class CircleNumberView extends View {
    private Paint bgPaint;//外圈背景画笔
    private Paint progressPaint;//进度条画笔
    private Paint textPaint;//文字画笔设置

    private int firstColor;//外圈背景颜色
    private int secondColor;//外圈进度条颜色
    private int circleWidth;//外圈圆弧宽度
    /**
     * Stored in units of max, from 0 to max inclusive. The setters clamp it, and the animator only
     * writes values between 0 and an already clamped target.
     */
    private int progress = 0;//当前进度
    private int textColor;//百分比文字的颜色

    /**
     * Nothing here changes it from 100, so setProgress(40) stores 40 and the text reads 40.0%.
     */
    private int max = 100;//最大百分比
    private ValueAnimator animator;//属性动画
    /**
     * Start and end colors of the arc gradient; setColorArray replaces them.
     */
    private int[] colorArray = new int[]{Color.parseColor("#27B197"), Color.parseColor("#00A6D5")};

    private float sweepAngle;

    public CircleNumberView(Context context) {
        this(context, null);
    }

    public CircleNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleNumberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //获取自定义属性
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.circleProgressBar, defStyle, 0);
        // getIndexCount counts only attributes that actually have values, so an attribute left out
        // of the XML is never visited and its field keeps Java's default 0. With no circleWidth
        // the arc stroke is 0 px, and with no firstColor the ring is transparent rather than
        // LTGRAY. The defaults passed to the getters below therefore do not cover missing
        // attributes.
        int n = ta.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = ta.getIndex(i);
            if (attr == R.styleable.circleProgressBar_firstColor) {
                firstColor = ta.getColor(attr, Color.LTGRAY);
            } else if (attr == R.styleable.circleProgressBar_secondColor) {
                secondColor = ta.getColor(attr, getResources().getColor(R.color.defaultcolor));
            } else if (attr == R.styleable.circleProgressBar_circleWidth) {
                circleWidth = ta.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
            } else if (attr == R.styleable.circleProgressBar_circleTextColor) {
                textColor = ta.getColor(attr, Color.BLACK);

            }
        }
        Log.i("CircleNumberView", "circleWidth:"+circleWidth+",sencondColor:"+secondColor+",n:"+n);
        // The TypedArray must be recycled after reading; its values are already held in fields.
        ta.recycle();

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);//消除锯齿
        bgPaint.setDither(true);
        // The background ring keeps a fixed 2 px stroke, independent of circleWidth.
        bgPaint.setStrokeWidth(2);//空心的宽
        bgPaint.setColor(firstColor);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);//消除锯齿
        progressPaint.setDither(true);
        progressPaint.setStrokeWidth(circleWidth);//圆弧宽

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Forces a square of the smaller spec size whatever the spec mode, so specs of 500 and 300
        // give 300 x 300. onDraw relies on this when it uses getWidth for both center coordinates.
        setMeasuredDimension(Math.min(widthSpecSize, heightSpecSize), Math.min(widthSpecSize, heightSpecSize));
    }

    protected void onDraw(Canvas canvas) {

        // One dp in pixels, truncated to an int.
        int oneDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        int centerM = getWidth() / 2;//获取圆心的x坐标
        // For example, width 400, circleWidth 12 and density 2 give oneDp 2 and radius 200 - 6 - 40
        // + 2 = 156. The background circle is drawn 40 px further out, at 196.
        int radius = centerM - circleWidth / 2-40+oneDp;//圆环的半径


        drawRing(canvas, centerM, radius);
        drawText(canvas, centerM, radius);
    }

    private void drawRing(Canvas canvas, int centerM, int radius) {

        bgPaint.setShader(null);
        //画圆圈背景
        bgPaint.setColor(firstColor);
        bgPaint.setStyle(Paint.Style.STROKE);
        // The background circle sits 40 px outside the arc radius and uses bgPaint's 2 px stroke.
        canvas.drawCircle(centerM, centerM, radius + 40, bgPaint);//画园，圆心，半径，画笔
        // The arc's bounds are the square of side 2 * radius around the center.
        RectF bgOval = new RectF(centerM - radius, centerM - radius, centerM + radius, centerM + radius);

        progressPaint.setShader(null);
        // Rebuilt on every draw, so width changes and setColorArray take effect on the next frame.
        // The gradient runs diagonally from (circleWidth, circleWidth) to the opposite corner
        // inset by circleWidth, and MIRROR reflects it beyond those two points.
        Shader mShader = new LinearGradient(
                circleWidth, // 起始水平位置
                circleWidth,
                getMeasuredWidth() - circleWidth, // 结束水平位置
                getMeasuredHeight() - circleWidth,
                colorArray, // 渐变的颜色
                null, // 渐变位置分布, 可设为null
                Shader.TileMode.MIRROR); // 渲染模式
        progressPaint.setShader(mShader);

        progressPaint.setStyle(Paint.Style.STROKE);
        // Blur of 10 px, offset 10 px right and 10 px down, in red.
        progressPaint.setShadowLayer(10, 10, 10, Color.RED);
        // With a shader set, the gradient supplies the arc's colors, and the paint color
        // contributes only its alpha.
        progressPaint.setColor(secondColor);
        // ROUND caps extend each end of the arc by half the stroke width.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        //画进度条圆弧
        sweepAngle = progress * 360.0f / max * 1.0f;
        canvas.drawArc(bgOval, -90, sweepAngle, false, progressPaint);

    }

    //画文字
    private void drawText(Canvas canvas, int centerM, int radius) {
        // One decimal place, so progress 37 of 100 gives "37.0%". String.format uses the default
        // locale, so the decimal separator can be a comma.
        String text = String.format("%.1f", progress * 100.0f / max * 1.0f) + "%";

        textPaint.setTextAlign(Paint.Align.CENTER);//设置文本对齐方式
        textPaint.setColor(textColor);//设置画笔颜色
        // A fixed 40 px that is not scaled by screen density.
        textPaint.setTextSize(40);//设置文本大小
        textPaint.setStrokeWidth(0);

        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        //调整文字位置，使其居中
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Centers the font's top-to-bottom box on centerM. With top -38 and bottom 10 the box is
        // 48 tall, so baseline = centerM + 24 - 10 = centerM + 14.
        int baseline = centerM + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;

        canvas.drawText(text, centerM, baseline, textPaint);//画文本：文本内容，x坐标，y坐标，画笔
    }

    /**
     * Takes dp, whereas the XML attribute is read as pixels: setCircleWidth(6) at density 2 gives
     * a 12 px stroke.
     */
    public void setCircleWidth(int circleWidth) {

        this.circleWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, circleWidth, getResources().getDisplayMetrics());
        progressPaint.setStrokeWidth(this.circleWidth);
        invalidate();
    }

    //设置外圈颜色
    public void setFirstColor(int firstColor) {
        this.firstColor = firstColor;
        progressPaint.setColor(this.firstColor);
        invalidate();
    }


    //设置进度条颜色
    public void setSecondColor(int secondColor) {
        this.secondColor = secondColor;
        progressPaint.setColor(this.secondColor);
        invalidate();
    }


    //设置文字颜色
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // drawText sets the paint color from textColor on every draw, so the field is what takes
        // effect.
        textPaint.setColor(this.textColor);
        invalidate();
    }

    //设置渐变颜色
    public void setColorArray(int[] colorArray) {
        // The array reference is kept. Because no positions are passed, LinearGradient needs at
        // least two colors here.
        this.colorArray = colorArray;
        invalidate();
    }


    //设置百分比
    public void setProgress(int progress) {
        // The argument is a percentage, scaled to 0..max with integer math and then clamped: 150
        // stores 100 and -5 stores 0.
        int pro = progress * max / 100;
        if (pro < 0) {
            pro = 0;
        }
        if (pro >= max) {
            pro = max;
        }
        this.progress = pro;
        invalidate();
    }

    //设置百分比
    public void setProgressAnimated(int progress, boolean useAnim) {
        int pro = progress * max / 100;
        if (pro < 0) {
            pro = 0;
        }
        if (pro >= max) {
            pro = max;
        }
        if (useAnim) {
            // Always animates up from 0, linearly over 3000 ms, not from the current progress. A
            // running animation is cancelled first, so only one writes the progress.
            cancelAnimation();
            animator = ValueAnimator.ofInt(0, pro);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Writes the field directly rather than through setProgress. Both end points
                    // are already clamped, so every value stays within 0..pro.
                    CircleNumberView.this.progress = (int) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(3000);
            animator.start();//执行动画
        } else {
            // Passes the raw argument; setProgress repeats the same scaling and clamping.
            setProgress(progress);
        }
    }

    /**
     * Only a running animator is cancelled; the reference is kept until the next animated call
     * replaces it.
     */
    public void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }


}
