package com.ralsatix.cleaner.executor;

import io.reactivex.Scheduler;

/**
 * Gives the Scheduler that loader results are observed on.
 */
public interface SchedulerProvider {

    Scheduler getScheduler();
}
