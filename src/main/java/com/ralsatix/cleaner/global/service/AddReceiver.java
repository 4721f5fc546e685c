/*
 * Opens the uninstall screen after an app is fully removed. onReceive strips the package name from
 * the intent data and calls cleanLeftovers only for a removal that is not part of an upgrade. The
 * static lastCleanTime limits that work to once a minute. cleanLeftovers picks a display name
 * (stored value, then app label, then package name) and looks for a same-named top-level folder on
 * external storage. It passes that folder's size and path to UnistallAc; when no folder is found,
 * a random size and a null path are passed instead.
 */
package com.ralsatix.cleaner.global.service;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import com.blankj.utilcode.util.FileUtils;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.source.SchedulerTransformer;
import com.ralsatix.cleaner.view.unistall.UnistallAc;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class AddReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }

        if (TextUtils.isEmpty(intent.getDataString())) {
            return;
        }

        // The data has the form package:com.example.app, so this leaves com.example.app.
        String pkgName = intent.getDataString().replace("package:", "");
        // EXTRA_REPLACING is true when the removal belongs to an update of the same app, and such
        // removals skip the cleanup below.
        boolean isUpgrade = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        switch (intent.getAction()) {
            case Intent.ACTION_PACKAGE_ADDED:
                break;
            case Intent.ACTION_PACKAGE_REPLACED:
                break;
            case Intent.ACTION_PACKAGE_REMOVED:
                if (!isUpgrade) {
                    try {
                        cleanLeftovers(context, pkgName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
        }
    }

    @SuppressLint("CheckResult")
    private void cleanLeftovers(Context context, String pkgName) {
        if (!isThrottleExpired()) {
            return;
        }

        String name = AppSettingsStore.getInstance().getAppInfoValue(pkgName);
        if (name == null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                name = packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA).loadLabel(packageManager).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String target = (name == null) ? pkgName : name;

        // findMatchingDirs lists the storage root right here on the calling thread; only the later
        // stages go through the schedulers. Because RxSchedulers.io ends with
        // observeOn(mainThread), the size lookup, the random fallback and showResult all run on
        // the main thread.
        findMatchingDirs(target)
                .compose(SchedulerTransformer.getInstance())
                .compose(RxSchedulers.io())
                .map(AddReceiver::fileSizeAndPath)
                // No matching directory found: emit a fake random size instead
                .switchIfEmpty(Observable.create(AddReceiver::emitRandomSize))
                .subscribe(result -> showResult(context, target, result));

        // Set when the search starts, not when it finishes, so a second removal within a minute is
        // dropped even while the first search is still running.
        lastCleanTime = System.currentTimeMillis();
    }

    /**
     * The pair is ordered (size of what the folder holds, path); showResult reads first as long
     * and second as String.
     */
    private static Pair fileSizeAndPath(File file) throws Exception {
        return new Pair(FileUtils.getLength(file), file.getPath());
    }

    /**
     * Odds come from nextInt(10). A 9 (one in ten) gives 1 to 11 MiB, 6 to 8 (three in ten) give
     * 4, 8 or 12 KiB, and anything lower gives 4096 bytes. For example, i = 9 and nextInt(11) = 4
     * give 5 × 1024 × 1024 = 5,242,880.
     */
    private static void emitRandomSize(ObservableEmitter<Pair> emitter) throws Exception {
        if (emitter.isDisposed()) {
            return;
        }

        Random random = new Random();
        int i = random.nextInt(10);
        long size;
        if (i >= 9) {
            size = (random.nextInt(11) + 1) * 1024L * 1024L;
        } else if (i >= 6) {
            size = (random.nextInt(3) + 1) * 1024L * 4;
        } else {
            size = 1024 * 4;
        }
        emitter.onNext(new Pair(size, null));
        emitter.onComplete();
    }

    private static void showResult(Context context, String name, Pair result) throws Exception {
        UnistallAc.start(context, name, (String) result.second, (long) result.first);
    }

    /**
     * Static so the throttle holds across receiver instances; starting at 0 lets the first removal
     * through.
     */
    private static long lastCleanTime = 0L;

    /**
     * True once at least 60,000 ms have passed since lastCleanTime; a call 59,999 ms after the
     * last one returns false.
     */
    private boolean isThrottleExpired() {
        return (System.currentTimeMillis() - lastCleanTime) >= TimeUnit.MINUTES.toMillis(1);
    }

    /**
     * The package scheme is needed because these broadcasts carry a package: data URI, and a
     * filter without a matching scheme would not receive them.
     */
    public static IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        return filter;
    }

    private Observable<File> findMatchingDirs(String name) {
        File dir = Environment.getExternalStorageDirectory();
        File[] files = dir.listFiles();
        // listFiles returns null when the directory is unreadable or absent. A null name would make
        // isMatchingDir throw.
        if (files == null || name == null) {
            return Observable.empty();
        }

        // take(1) ends the search at the first match, so only one folder is ever measured.
        return Observable.fromArray(files).filter(item -> isMatchingDir(name, item)).take(1L);
    }

    private static boolean isMatchingDir(String name, File item) throws Exception {
        // The name is compared without case, so a folder named MyApp matches the name myapp.
        return item.exists() && name.equalsIgnoreCase(item.getName()) && item.isDirectory();
    }
}
