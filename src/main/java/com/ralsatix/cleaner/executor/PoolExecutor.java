package com.ralsatix.cleaner.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Background thread pool, one thread per processor. Idle threads end after 30 seconds.
 */
public class PoolExecutor extends ThreadPoolExecutor implements TaskExecutor {

    private static final int POOL_SIZE = Runtime.getRuntime().availableProcessors();

    public PoolExecutor() {
        super(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        allowCoreThreadTimeOut(true);
    }
}
