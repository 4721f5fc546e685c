package com.ralsatix.cleaner;

/**
 * Attribute arrays for obtainStyledAttributes. Each array is sorted by attribute id, as
 * obtainStyledAttributes needs; attrs.xml declares the attributes in this order.
 */
public final class StyleableAttrs {

    public static final class CircleProgressStyleable {
        /** 0 text color, 1 ring width, 2 background ring color, 3 progress arc color. */
        public static final int[] circleProgressBar = {
                R.attr.circleTextColor,
                R.attr.circleWidth,
                R.attr.firstColor,
                R.attr.secondColor,
        };
    }
}
