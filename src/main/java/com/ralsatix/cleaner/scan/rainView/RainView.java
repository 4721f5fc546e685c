/*
 * Animates 30 white rain streaks through the BaseView hooks: each drop is drawn as a line, moved
 * one step, and reset to a random spot once its start passes the bottom. Drawing happens only
 * while the running flag is set; start sets it and requests a redraw, stop clears it.
 */
package com.ralsatix.cleaner.scan.rainView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.ArrayList;

public class RainView extends BaseView {
    private ArrayList<Raindrop> drops;
    private Paint paint;
    private static final int DROP_COUNT = 30;
    private boolean running;

    public RainView(Context context) {
        super(context);
    }

    public RainView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void init() {
        super.init();
        drops = new ArrayList<>();
        for (int i = 0; i < DROP_COUNT; i++) {
            drops.add(new Raindrop(viewWidth, viewHeight));
        }
        paint = new Paint();
        if (paint != null) {
            paint.setColor(0xffffffff);
        }
    }

    @Override
    protected void drawContent(Canvas canvas) {
        for (Raindrop drop : drops) {
            canvas.drawLine(drop.getStartX(), drop.getStartY(), drop.getEndX(), drop.getEndY(), paint);
        }
    }

    @Override
    protected void updateContent() {
        for (Raindrop drop : drops) {
            drop.move();
        }
    }

    @Override
    protected boolean checkBounds() {
        for (Raindrop drop : drops) {
            // Only the vertical position is checked; drops here keep the default step of 30px down
            // per move, so each one passes the bottom eventually. The result is always false.
            if (drop.getStartY() >= getHeight()) {
                drop.reset();
                continue;
            }
        }
        return false;
    }

    @Override
    protected void release() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While stopped, none of BaseView's drawing runs for this frame.
        if(!running){
            return ;
        }
        super.onDraw(canvas);
    }

    public void start() {
        this.running = true;
        postInvalidate();
    }

    public void stop(){
        this.running = false;
    }
}
