package com.ralsatix.cleaner.view.shortcut;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The tool a shortcut opens: 0 cleaner, 1 phone booster, 2 battery, 3 CPU cooler,
 * 4 notification cleaner, 5 game booster.
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({0, 1, 2, 3, 4, 5})
public @interface ItemType {
}
