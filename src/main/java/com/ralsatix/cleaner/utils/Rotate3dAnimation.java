/*
 * Rotates a view about its vertical axis between two angles while moving it along the z axis.
 * initialize must run before any frame is drawn: it creates the Camera, sets the pivot to the
 * view's centre and installs a decelerating interpolator, and applyTransformation relies on all
 * three on every frame.
 */
package com.ralsatix.cleaner.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {

//    私有变量
//    fromDegrees：旋转起始度数
//    toDegrees：结束的度数
//    centerX,centerY：旋转中心
//    depthZ：深度参考值，也就是z轴位移的深度
//    reverse：为true时z轴位移随时间增大，否则随时间减小
//    camera：一个Camera类，后面用到

    private final float fromDegrees;
    private final float toDegrees;
    private float centerX;
    private float centerY;
    private final float depthZ;
    private final boolean reverse;
    private Camera camera;

    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;

        //旋转中心在initialize中按视图尺寸计算，传入的centerX、centerY不使用

        this.depthZ = depthZ;
        this.reverse = reverse;
    }

//    initialize初始化的时候存入camera，并设置中心点坐标及设置动画的效果

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
        // Integer division drops the half pixel, so a width of 101 gives a centre of 50.
        this.centerX = width / 2;
        this.centerY = height / 2;
        setInterpolator(new DecelerateInterpolator());
    }

//    applyTransformation是动画帧播放，根据interpolatedTime来设置当前帧的图像变换效果。

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float fromDegrees = this.fromDegrees;
        // Interpolates linearly between the two angles. Going from 0 to 90 at interpolatedTime 0.5
        // gives 45.
        float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
        final float centerX = this.centerX;
        final float centerY = this.centerY;
        final Camera camera = this.camera;
        final Matrix matrix = t.getMatrix();
        // save and restore wrap each frame's translate and rotate, so those changes don't build up
        // on the shared camera from frame to frame.
        camera.save();
        if (reverse) {
            // With reverse set, the depth grows from 0 to depthZ and pushes the view away.
            // Otherwise it shrinks from depthZ to 0. With depthZ 300 at time 0.25, the depth is 75
            // with reverse and 225 without.
            camera.translate(0.0f, 0.0f, depthZ * interpolatedTime);
        } else {
            camera.translate(0.0f, 0.0f, depthZ * (1.0f - interpolatedTime));
        }


        camera.rotateY(degrees);


        camera.getMatrix(matrix);
        camera.restore();
        // Moves the pivot to the origin before the camera transform and back afterwards, so the
        // rotation turns about the view's centre rather than its top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
