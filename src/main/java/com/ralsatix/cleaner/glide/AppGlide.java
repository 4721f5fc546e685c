/*
 * Registers a Glide model loader that turns an ApplicationInfo into a Drawable, the app's icon
 * from the PackageManager. A single IconLoader object acts as both the factory Glide asks for a
 * loader and the loader itself. Glide calls registerComponents while it builds its registry, and
 * from then on each request for an ApplicationInfo gets a fetcher that reads the icon inside
 * loadData and hands it straight to the callback.
 */
package com.ralsatix.cleaner.glide;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.signature.ObjectKey;

/**
 * Lets Glide load an ApplicationInfo as the app's icon. Glide's annotation processor generates
 * GlideApp from this module.
 */
@GlideModule
public final class AppGlide extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // append places this loader after any loaders already registered for ApplicationInfo to
        // Drawable.
        registry.append(ApplicationInfo.class, Drawable.class, new IconLoader(context.getPackageManager()));
    }

    private static class IconLoader implements ModelLoader<ApplicationInfo, Drawable>,
            ModelLoaderFactory<ApplicationInfo, Drawable> {

        private final PackageManager packageManager;

        IconLoader(PackageManager packageManager) {
            this.packageManager = packageManager;
        }

        /**
         * width, height and options are not used; the icon is whatever size the PackageManager
         * returns.
         */
        @Override
        public LoadData<Drawable> buildLoadData(@NonNull final ApplicationInfo info, int width, int height,
                                                @NonNull Options options) {
            // Keyed by package, so every ApplicationInfo of one app shares the cached icon.
            return new LoadData<>(new ObjectKey(info.packageName), new DataFetcher<Drawable>() {
                @Override
                public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Drawable> callback) {
                    // There is no onLoadFailed path: the callback always receives the
                    // PackageManager's result.
                    callback.onDataReady(packageManager.getApplicationIcon(info));
                }

                // Nothing to release, since the whole fetch finishes inside loadData.
                @Override
                public void cleanup() {
                }

                // Nothing to stop, for the same reason: no work outlives loadData.
                @Override
                public void cancel() {
                }

                @NonNull
                @Override
                public Class<Drawable> getDataClass() {
                    return Drawable.class;
                }

                @NonNull
                @Override
                public DataSource getDataSource() {
                    // LOCAL marks the data as read on the device rather than fetched from a remote
                    // source.
                    return DataSource.LOCAL;
                }
            });
        }

        @Override
        public boolean handles(@NonNull ApplicationInfo info) {
            // Claims every ApplicationInfo, so Glide never looks past this loader for one.
            return true;
        }

        @NonNull
        @Override
        public ModelLoader<ApplicationInfo, Drawable> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // The loader keeps no per-request state, so the same object is returned for every
            // build.
            return this;
        }

        @Override
        public void teardown() {
        }
    }
}
