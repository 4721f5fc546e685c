package com.ralsatix.cleaner.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens web pages and the store listing of an app.
 */
public final class ExternalLinks {

    /**
     * Without an app that can open the link, nothing happens.
     */
    public static void openUrl(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the listing in the store app, or on the web when no store app is installed.
     */
    public static void openAppMarket(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static void rateApp(Context context, String packageName) {
        openAppMarket(context, packageName);
    }

    private ExternalLinks() {
    }
}
