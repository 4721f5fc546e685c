package com.ralsatix.cleaner.model;

import com.a.a.a.a.c.d;

/**
 * A row of the game list: one installed app (item).
 */
public class AppItemWrapper extends d<AppItem> {
    public AppItem item;

    public AppItemWrapper(AppItem item) {
        super(item);
        this.item = item;
    }

    /**
     * The header text of the row.
     */
    public String getItem() {
        return title;
    }
}
