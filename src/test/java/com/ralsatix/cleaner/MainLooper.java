package com.ralsatix.cleaner;

import static org.junit.Assert.fail;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Runs the main looper for what the loaders post from their threads and for the animations. */
public final class MainLooper {

    /**
     * Waits up to 10 s for work posted from other threads (the loaders' pool) until done, then
     * runs 100 ms more so that what arrived is laid out.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return;
            }
            Thread.sleep(10);
        }
        fail("nothing arrived from the background");
    }

    /** Advances the simulated clock in 100 ms steps, up to maxMs, until done. */
    public static void advance(BooleanSupplier done, long maxMs) {
        for (long t = 0; t < maxMs; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) return;
        }
        fail("not done after " + maxMs + " ms");
    }

    private MainLooper() {
    }
}
