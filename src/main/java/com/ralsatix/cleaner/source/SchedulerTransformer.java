package com.ralsatix.cleaner.source;

import io.a.ab;
import io.a.ag;
import io.a.ah;

public class SchedulerTransformer<T> implements ah<T, T> {
    /**
     * One raw instance is shared by every T, since apply passes the upstream through a single call
     * without touching the element type.
     */
    private static final SchedulerTransformer instance = new SchedulerTransformer();
    //只返回自己实例，共用
    public static <T> SchedulerTransformer<T> getInstance() {
        return instance;
    }

    @Override
    public ag<T> apply(ab<T> upstream) {
        return  upstream.o(ab.d());


    }
}
