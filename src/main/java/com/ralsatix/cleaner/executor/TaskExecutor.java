package com.ralsatix.cleaner.executor;

import java.util.concurrent.Executor;

/**
 * The executor the loaders do their work on; BaseLoader hands it to Schedulers.from.
 */
public interface TaskExecutor extends Executor {
}
