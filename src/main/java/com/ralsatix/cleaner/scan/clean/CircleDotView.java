/*
 * A View that draws a ring of dots in a color set from outside; each draw places one dot at the
 * top of the ring and rotates the canvas about the center before the next.
 */
package com.ralsatix.cleaner.scan.clean;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 36 dots, one every 10 degrees, on a ring touching the edge of the shorter side.
 */
public class CircleDotView extends View {

    private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleDotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleDotView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring's radius is pulled in by one dot radius so the dots stay inside the view: 3dp
        // is 9px at density 3, so a 200px-wide square view gives 100 − 9 = 91.
        float dotRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        float x = getWidth() / 2.0f;
        float y = getHeight() / 2.0f;
        float radius = Math.min(x, y) - dotRadius;
        for (int i = 0; i < 36; i++) {
            canvas.drawCircle(x, y - radius, dotRadius, dotPaint);
            // 36 turns of 10 degrees add up to 360, so the canvas ends where it began.
            canvas.rotate(10, x, y);
        }
    }

    public void setDotColor(int color) {
        // Until this is called, the dots draw in Paint's default black.
        dotPaint.setColor(color);
        invalidate();
    }
}
