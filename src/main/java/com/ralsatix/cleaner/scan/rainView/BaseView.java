package com.ralsatix.cleaner.scan.rainView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A frame loop on onDraw: each frame draws the content, moves it and checks its bounds, then asks
 * for the next frame. Subclasses stop the loop by not calling super.onDraw.
 */
public abstract class BaseView extends View {
    protected int viewWidth;
    protected int viewHeight;
    private boolean initialized;

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs once, on the first frame drawn with a size; viewWidth and viewHeight are set by then.
     */
    protected void init() {
    }

    protected abstract void drawContent(Canvas canvas);

    protected abstract void updateContent();

    /**
     * Returns true when the content has finished and no further frame is needed.
     */
    protected abstract boolean checkBounds();

    /**
     * Runs when the view leaves its window.
     */
    protected abstract void release();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!initialized) {
            if (getWidth() == 0 || getHeight() == 0) {
                return;
            }
            viewWidth = getWidth();
            viewHeight = getHeight();
            init();
            initialized = true;
        }
        drawContent(canvas);
        updateContent();
        if (!checkBounds()) {
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }
}
