/*
 * Draws an image clipped to a rounded rectangle, or to a full circle when the fillet is 0, with an
 * optional stroked border. Each image setter turns the drawable into a Bitmap, and updateShader
 * wraps it in a clamped BitmapShader. That shader's matrix center-crops the image into the area
 * inside the border, and onDraw paints it with drawRoundRect. Geometry depends on the view size,
 * so size and border-width changes rebuild the shader, while color and fillet changes only redraw.
 * CENTER_CROP is the only scale type accepted.
 */
package com.ralsatix.cleaner.scan.batteryAnim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class CircleImageView extends AppCompatImageView {
    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    private static final int DEFAULT_BORDER_COLOR = Color.TRANSPARENT;//边颜色
    private static final int DEFAULT_FILLET = 0;//圆角度
    private final RectF imageRect = new RectF();//图片矩形
    private final RectF borderRect = new RectF();//边框矩形
    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private boolean ready;//图片、shader绑定完成
    /**
     * Has no initializer, so a value set while the superclass constructor runs survives until the
     * check below.
     */
    private boolean pendingInit;

    private int borderColor = DEFAULT_BORDER_COLOR;
    private int borderWidth = 0;
    private int bitmapHeight;
    private int bitmapWidth;
    private float imageRadius;
    private float borderRadius;
    private int fillet = DEFAULT_FILLET;//圆角度
    private Bitmap bitmap;
    private BitmapShader shader;
    /**
     * Side length of the bitmap a ColorDrawable is rendered into; one pixel is enough for a single
     * color that the clamped shader spreads across the view.
     */
    private static final int COLOR_DRAWABLE_SIZE = 1;


    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(DEFAULT_SCALE_TYPE);
        // Setters called from the superclass constructor run before this line, while ready is
        // still false and final fields such as the paints and rects are not yet assigned. At that
        // point updateShader only recorded pendingInit, and that pending request is carried out
        // here.
        ready = true;
        if (pendingInit) {
            updateShader();
            pendingInit = false;
        }
    }

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public ScaleType getScaleType() {
        // Always reports CENTER_CROP, which matches the cropping that updateShaderMatrix performs.
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any other scale type throws IllegalArgumentException; CENTER_CROP is accepted and
        // changes nothing.
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        // A fillet of 0 uses half of the larger side, for example 150 for a 300 x 200 view. Any
        // other fillet uses twice its value, so setFillet(8) draws corners of radius 16.
        int radius = fillet == 0 ? Math.max(getWidth() / 2, getHeight() / 2) : fillet * 2;
        canvas.drawRoundRect(imageRect, radius, radius, imagePaint);//画矩形背景
        // The border is drawn after the image so its stroke sits on top.
        canvas.drawRoundRect(borderRect, radius, radius, borderPaint);
    }

    /**
     * 设置圆角幅度
     *
     * @param fillet 圆角大小，绘制时取其两倍作为半径
     */
    public void setFillet(int fillet) {
        this.fillet = fillet;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {//大小变化
        super.onSizeChanged(w, h, oldw, oldh);
        // The rects are built from getWidth and getHeight, which are 0 until layout, so the shader
        // is rebuilt once the real size is known.
        updateShader();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        // Border width moves the image rect and the shader offset, so unlike a color change it
        // needs a full rebuild.
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = toBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Reads back the drawable the superclass resolved from resId.
        bitmap = toBitmap(getDrawable());
        updateShader();
    }

    private Bitmap toBitmap(Drawable drawable) {//转换bitmap
        if (drawable == null) {
            return null;
        }

        // The drawable's own bitmap is reused, not copied.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(COLOR_DRAWABLE_SIZE, COLOR_DRAWABLE_SIZE, BITMAP_CONFIG);
            } else {
                // A drawable without an intrinsic size reports -1, which makes createBitmap throw
                // IllegalArgumentException; the catch below turns that into null.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            return null;
        }
    }

    private void updateShader() {
        if (!ready) {
            pendingInit = true;
            return;
        }

        if (bitmap == null) {
            return;
        }

        // CLAMP repeats the bitmap's edge pixels beyond its bounds, which is how a 1 x 1 color
        // bitmap fills the whole rect.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        // STROKE centers the line on this rect's edge, so half of borderWidth falls outside the
        // view.
        borderRect.set(0, 0, getWidth(), getHeight());//矩形范围，就是控件的范围
        borderRadius = Math.min((borderRect.height() - borderWidth) / 2, (borderRect.width() - borderWidth) / 2);
        // Inset by borderWidth on every side: a 200 x 200 view with border 4 gives an image rect
        // from (4, 4) to (196, 196).
        imageRect.set(borderWidth, borderWidth, borderRect.width() - borderWidth, borderRect.height() - borderWidth);
        imageRadius = Math.min(imageRect.height() / 2, imageRect.width() / 2);

        updateShaderMatrix();
        invalidate();
    }

    private void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        shaderMatrix.set(null);

        // Cross-multiplying compares aspect ratios without dividing. A 200 x 100 bitmap in a 100 x
        // 100 rect gives 20000 > 10000, so scale = 100 / 100 = 1 and dx = (100 - 200) * 0.5 = -50,
        // which trims 50 px from each side.
        if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
            scale = imageRect.height() / bitmapHeight;
            dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = imageRect.width() / bitmapWidth;
            dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Offsets are rounded to whole pixels and shifted by borderWidth, because imageRect starts
        // at (borderWidth, borderWidth) rather than at the origin.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);

        shader.setLocalMatrix(shaderMatrix);
    }
}
