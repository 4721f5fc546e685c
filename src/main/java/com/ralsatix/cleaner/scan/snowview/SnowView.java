/*
 * Draws falling snowflakes with a self-repeating redraw loop. A size change builds 80 flakes
 * spread over the new area. start sets the running flag and requests a draw. Each onDraw then
 * moves and paints every flake and posts another invalidate 40 ms later, about 25 frames per
 * second. stop only clears the flag, so the next onDraw returns early without posting and the loop
 * ends. Until the first size change the flakes array is null and nothing is drawn.
 */
package com.ralsatix.cleaner.scan.snowview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SnowView extends View {

    private static final int FLAKE_COUNT = 80; //雪花数量
    private static final int FRAME_DELAY = 40; //帧时间
    private boolean running; //是否正在运行
    private Snowflake[] flakes; //雪花

    private Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    public SnowView(Context context) {
        super(context);
    }

    public SnowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            initFlakes(w, h); //尺寸变化更新
        }
    }

    private void initFlakes(int w, int h) {
        // One Paint is shared by every flake, so a change to it affects all of them.
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE); //白色
        paint.setStyle(Paint.Style.FILL);
        flakes = new Snowflake[FLAKE_COUNT]; //数组
        for (int i = 0; i < FLAKE_COUNT; i++) {
            flakes[i] = Snowflake.create(w, h, paint); //创建一个雪花
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) return;
        if (flakes == null) return;

        for (final Snowflake flake : flakes) {
            if (null != flake) flake.draw(canvas);
        }

        getHandler().postDelayed(invalidateTask, FRAME_DELAY);
    }

    public void start() {
        running = true;
        postInvalidate();
    }

    public void stop() {
        running = false;
    }

    public void reset() {
    }

}
