/*
 * Turns any error from upstream into an empty completion, so subscribers see no items and no
 * onError.
 */
package com.ralsatix.cleaner.source;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public class SchedulerTransformer<T> implements ObservableTransformer<T, T> {
    /**
     * A single raw instance is shared by every element type, which works because apply keeps no
     * state.
     */
    private static final SchedulerTransformer instance = new SchedulerTransformer();
    //只返回自己实例，共用
    public static <T> SchedulerTransformer<T> getInstance() {
        return instance;
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return  upstream.onErrorResumeNext(Observable.empty());


    }
}
