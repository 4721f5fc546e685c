/*
 * Places a home-screen shortcut that opens ShortCutAc. On API 26 and above it asks
 * ShortcutManagerCompat to pin one. On earlier versions it sends the launcher install broadcast,
 * first sending an uninstall broadcast for a shortcut with the same name and intent so that
 * repeated calls replace the old shortcut.
 */
package com.ralsatix.cleaner.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.view.shortcut.ShortCutAc;

public class ShortcutUtils {

    public static void addShortcut(Context context) {

        // The removal only matches if the launcher finds the same name and intent. The remove
        // intent must therefore be built with the same flags, class and action as the intent added
        // here.
        removeShortcut(context);
        //创建快捷方式的Intent
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        //快捷图标
        Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(context,
                R.mipmap.icon_short_cut);
        //是否允许重复创建
        shortcutIntent.putExtra("duplicate", false);

        //设置快捷方式的图标
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

        //设置快捷方式的标题
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(R.string.short_cut_title));
        //快捷方式的标识
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setClass(context, ShortCutAc.class);
        intent.setAction(Intent.ACTION_MAIN);

        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        //发送广播
        context.sendBroadcast(shortcutIntent);

    }


    private static void removeShortcut(Context context) {

        //快捷方式的标识
        Intent shortcutIntent = new Intent();
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        shortcutIntent.setClass(context, ShortCutAc.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        //行为
        Intent removeIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");

        //携带的数据，用于移除指定的快捷方式
        removeIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(R.string.short_cut_title));
        //是否可以重复添加
        removeIntent.putExtra("duplicate", false);
        // The launcher identifies the shortcut by this target intent together with the name, so
        // this intent must stay identical to the one in addShortcut.
        removeIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        //对快捷方式进行删除
        context.sendBroadcast(removeIntent);

    }


    /**
     * Builds a shortcut with the fixed id "tap_one" whose intent uses ACTION_VIEW. Pinning is
     * requested only where the launcher supports it; otherwise nothing happens. The null callback
     * means the app gets no notice when the user accepts.
     */
    private static void requestPinShortcut(Context context) {

        IconCompat iconCompat = IconCompat.createWithResource(context, R.mipmap.icon_short_cut);

        ShortcutInfoCompat info = new ShortcutInfoCompat
                .Builder(context, "tap_one")
                .setIcon(iconCompat)
                .setShortLabel(context.getResources().getString(R.string.short_cut_title))
                .setIntent(new Intent(context, ShortCutAc.class).setAction(Intent.ACTION_VIEW)).build();


        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            ShortcutManagerCompat.requestPinShortcut(context, info, null);
        }

    }


    public static void createShortcut(Context context) {

        // requestPinShortcut is used from API 26. Older versions fall back to the broadcast path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestPinShortcut(context);
        } else {
            addShortcut(context);
        }

    }

}
