package com.ralsatix.cleaner.model;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A row of the game list: one installed app (item).
 */
public class AppItemWrapper extends SectionEntity<AppItem> {
    public AppItem item;

    public AppItemWrapper(AppItem item) {
        super(item);
        this.item = item;
    }

    /**
     * The header text of the row.
     */
    public String getHeader() {
        return header;
    }
}
