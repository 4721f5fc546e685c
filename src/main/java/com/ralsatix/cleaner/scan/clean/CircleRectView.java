/*
 * Draws a ring of small tick marks in the dot color, each 6 dp long and 6 px wide, centered in the
 * view and inset 40 px from half the shorter side. Each tick is drawn at the top of the ring, and
 * the canvas is then rotated 10 degrees about the center. Successive ticks therefore step
 * clockwise around the ring.
 */
package com.ralsatix.cleaner.scan.clean;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CircleRectView extends View {

    private Paint dotPaint = new Paint();

    public CircleRectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleRectView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        dotPaint.setShader(null);
        dotPaint.setAntiAlias(true);
        dotPaint.setDither(true);

        // A 300 x 400 view gives a radius of 150 - 40 = 110.
        float radius = (getWidth() < getHeight() ? getWidth() : getHeight()) / 2f-40;
        float x = getWidth() / 2.0f;
        float y = getHeight() / 2.0f;
        dotPaint.setStyle(Paint.Style.FILL);

        float circleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());

        // 从顶部开始，绕中心旋转绘制刻度
        for (int i = 0; i < 50; i++) {
            canvas.drawRect(x - 3, y - radius, x + 3, y - radius + circleHeight, dotPaint);
            //旋转角度

            canvas.rotate(10, x, y);

        }


    }

    public void setDotColor(int color){
        dotPaint.setColor(color);
        invalidate();
    }
}
