/*
 * A View that draws a dashed, semi-transparent white circle and turns it a little on each frame,
 * asking for the next frame from onDraw itself.
 */
package com.ralsatix.cleaner.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A dashed white ring that keeps turning while it is shown.
 */
public class DashSpinner extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float angle;

    public DashSpinner(Context context) {
        this(context, null);
    }

    public DashSpinner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // One 4dp length sets both the dash and the gap, and the stroke is half of it: at density
        // 2, dashes are 8px and the stroke is 4px.
        float dash = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dash / 2);
        paint.setColor(0x99FFFFFF);
        paint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        canvas.rotate(angle, x, y);
        // The radius is reduced by a full stroke width, which keeps the whole stroke inside the
        // view: on a 100×80 view with a 4px stroke, the radius is 40 − 4 = 36.
        canvas.drawCircle(x, y, Math.min(x, y) - paint.getStrokeWidth(), paint);
        // About one turn every two seconds at 60 frames a second; drawing stops while hidden.
        angle = (angle + 3) % 360;
        // Calling invalidate from onDraw schedules the next frame straight away, which keeps the
        // ring turning.
        invalidate();
    }
}
