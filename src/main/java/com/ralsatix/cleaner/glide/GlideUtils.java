package com.ralsatix.cleaner.glide;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Entry to the generated GlideApp requests, and release of Glide's memory.
 */
public final class GlideUtils {

    private final Context context;

    private GlideUtils(Context context) {
        this.context = context;
    }

    public static GlideRequests with(Context context) {
        return GlideApp.with(context);
    }

    public static GlideUtils get(Context context) {
        return new GlideUtils(context);
    }

    /**
     * Drops Glide's memory cache and bitmap pool. Must run on the main thread.
     */
    public void release() {
        Glide.get(context).clearMemory();
    }
}
