/*
 * Provides shared RxJava transformers that subscribe on a chosen scheduler and deliver results on
 * the Android main thread; main() only moves delivery. Placement decides the effect: subscribeOn
 * moves the upstream source wherever it sits, but observeOn affects only the operators after the
 * compose call. In NotifiService.refreshNotification, the map sits before compose(io()), so it
 * runs on an io thread while the subscriber runs on the main thread.
 */
package com.ralsatix.cleaner.global.service;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {

    /**
     * Raw type, so one instance serves every element type; the accessors below hand it out as
     * ObservableTransformer<T, T> through an unchecked conversion.
     */
    private static final ObservableTransformer computationTransformer =
            up -> up.subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread());

    private static final ObservableTransformer ioTransformer =
            up -> up.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

    private static final ObservableTransformer newThreadTransformer =
            up -> up.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread());

    private static final ObservableTransformer singleTransformer =
            up -> up.subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread());

    private static final ObservableTransformer mainTransformer =
            up -> up.observeOn(AndroidSchedulers.mainThread());

    public static <T> ObservableTransformer<T, T> computation() {
        return computationTransformer;
    }

    public static <T> ObservableTransformer<T, T> io() {
        return ioTransformer;
    }

    public static <T> ObservableTransformer<T, T> newThread() {
        return newThreadTransformer;
    }

    public static <T> ObservableTransformer<T, T> single() {
        return singleTransformer;
    }

    public static <T> ObservableTransformer<T, T> main() {
        return mainTransformer;
    }
}
