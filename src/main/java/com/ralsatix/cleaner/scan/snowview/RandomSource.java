/*
 * Random number helpers that share one static Random across all instances.
 */
package com.ralsatix.cleaner.scan.snowview;

import java.util.Random;

public class RandomSource {

    private static final Random RANDOM = new Random();

    public float randomRange(float a, float b) { //随机范围
        float min = Math.min(a, b);
        float max = Math.max(a, b);
        return min + randomFloat(max - min);
    }

    public float randomFloat(float max) { //随机数
        return RANDOM.nextFloat() * max;
    }

    /**
     * max must be positive, because Random.nextInt throws for a zero or negative bound.
     */
    public int randomInt(int max) {
        return RANDOM.nextInt(max);
    }

}
