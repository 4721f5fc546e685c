/*
 * Models one snowflake as a circle of random radius that falls at a fixed random speed along a
 * slowly drifting angle. Each draw moves the flake one step before painting it. Once it leaves the
 * canvas, it is placed just above the top edge at a random x with a fresh angle.
 */
package com.ralsatix.cleaner.scan.snowview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

public class Snowflake {

    private static final float MIN_SPEED = 10f;
    private static final float MAX_SPEED = 20f;
    private static final float MAX_TILT_RANGE = 25f;
    private static final float MIN_RADIUS = 5f;
    private static final float MAX_RADIUS = 15f;

    private final Point position; //位置
    private final float speed; //速度
    private final float radius;//半径
    private final Paint paint;
    public RandomSource random; //随机数
    private float angle; //角度

    private Snowflake(RandomSource randomSource, Point position,
                      float angle, float speed, float radius, Paint paint) {
        random = randomSource;
        this.position = position;
        this.speed = speed;
        this.radius = radius;
        this.paint = paint;
        this.angle = angle;
    }

    public static Snowflake create(int screenWidth, int screenHeight, Paint paint) {
        RandomSource random = new RandomSource();
        int x = random.randomInt(screenWidth);
        int y = random.randomInt(screenHeight);

        Point position =  new Point(x, y);
        // The angle falls in [π/2 − 0.05, π/2 + 0.05) radians, close to straight down since screen
        // y grows downward. For example, a draw of 12.5 gives 0.5 × 0.1 = 0.05, which cancels the
        // −0.05 and leaves exactly π/2.
        float angle = random.randomFloat(MAX_TILT_RANGE) / MAX_TILT_RANGE * 0.1f + (float) (Math.PI / 2) - 0.05f;
        float speed = random.randomRange(MIN_SPEED, MAX_SPEED);
        float radius = random.randomRange(MIN_RADIUS, MAX_RADIUS);

        return new Snowflake(random, position, angle, speed, radius, paint);
    }

    public void draw(Canvas canvas) {
        move(canvas.getWidth(), canvas.getHeight());
        canvas.drawCircle(position.x, position.y, radius, paint);
    }

    private void move(int maxWidth, int maxHeight) {
        // Speed is in pixels per frame, from 10 to 20, and the new position is truncated to whole
        // pixels when stored; the angle then drifts by at most ±0.0025 radian per frame.
        double x = position.x + speed * Math.cos(angle);
        double y = position.y + speed * Math.sin(angle);

        //角度稍微偏移形成飘动效果
        angle += random.randomRange(-MAX_TILT_RANGE, MAX_TILT_RANGE) / 10000f;
        position.set((int) x, (int) y);

        if (!isOnScreen(maxWidth, maxHeight)) resetAboveScreen(maxWidth);
    }

    private boolean isOnScreen(int maxWidth, int maxHeight) {
        int x = position.x;
        int y = position.y;

        return (x >= -radius - 1) && (x + radius <= maxWidth)
                && (y >= -radius - 1) && (y - radius < maxHeight);
    }

    private void resetAboveScreen(int w) {
        position.x = random.randomInt(w);
        // Starts just out of view: a radius of 7.6 gives y = −8, and the flake slides in over the
        // next frames.
        position.y = -(int) radius - 1; //从顶端
        angle = random.randomFloat(MAX_TILT_RANGE) / MAX_TILT_RANGE * 0.1f + (float) (Math.PI / 2) - 0.05f;
    }

}
