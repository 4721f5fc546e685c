package com.ralsatix.cleaner.executor;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Results are observed on the main thread.
 */
public class DefaultSchedulerProvider implements SchedulerProvider {

    @Override
    public Scheduler getScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
