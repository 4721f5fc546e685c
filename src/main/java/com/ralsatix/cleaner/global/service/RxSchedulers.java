package com.ralsatix.cleaner.global.service;

import io.a.ah;

/**
 * Each transformer is one shared instance, returned for any T through a raw type. This works
 * because the lambdas never touch elements.
 */
public class RxSchedulers {

    private static final ah computationTransformer =
            up -> up.c(io.a.m.b.a())
                    .a(io.a.a.b.a.a());

    private static final ah ioTransformer =
            up -> up.c(io.a.m.b.b())
                    .a(io.a.a.b.a.a());

    private static final ah newThreadTransformer =
            up -> up.c(io.a.m.b.d())
                    .a(io.a.a.b.a.a());

    private static final ah singleTransformer =
            up -> up.c(io.a.m.b.c())
                    .a(io.a.a.b.a.a());

    /**
     * Unlike the others, this applies only the second step.
     */
    private static final ah mainTransformer =
            up -> up.a(io.a.a.b.a.a());

    public static <T> ah<T, T> computation() {
        return computationTransformer;
    }

    public static <T> ah<T, T> io() {
        return ioTransformer;
    }

    public static <T> ah<T, T> newThread() {
        return newThreadTransformer;
    }

    public static <T> ah<T, T> single() {
        return singleTransformer;
    }

    public static <T> ah<T, T> main() {
        return mainTransformer;
    }
}
