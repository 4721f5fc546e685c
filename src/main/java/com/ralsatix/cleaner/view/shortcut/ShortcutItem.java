/*
 * Immutable description of one shortcut tile: its type, its icon, title and background resources,
 * and whether it is highlighted. Every field is final and set once by the constructor.
 */
package com.ralsatix.cleaner.view.shortcut;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public class ShortcutItem {
    @ItemType
    public final int type;
    @DrawableRes
    public final int iconRes;
    @StringRes
    public final int titleRes;
    @DrawableRes
    public final int backgroundRes;
    public final boolean highlighted;

    public ShortcutItem(int type, @DrawableRes int iconRes, @StringRes int titleRes,
                        @DrawableRes int backgroundRes, boolean highlighted) {
        this.type = type;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.backgroundRes = backgroundRes;
        this.highlighted = highlighted;
    }
}
