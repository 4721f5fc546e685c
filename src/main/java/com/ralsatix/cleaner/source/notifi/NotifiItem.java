/*
 * Represents one row of a sectioned app list: either a header row built from a string or an item
 * row built from an AppInfo, with selection helpers for item rows.
 */
package com.ralsatix.cleaner.source.notifi;

import com.chad.library.adapter.base.entity.SectionEntity;

public class NotifiItem extends SectionEntity<AppInfo> {
    public AppInfo appInfo;

    public NotifiItem(boolean isHeader, String header) {
        super(isHeader, header);
    }

    /**
     * Item rows keep the AppInfo in the public appInfo field as well as passing it to the
     * superclass. Header rows leave appInfo null.
     */
    public NotifiItem(AppInfo appInfo) {
        super(appInfo);
        this.appInfo = appInfo;
    }

    /**
     * When t is null, this reads false and the setters do nothing.
     */
    public boolean isSelected() {
        return t != null && t.isSelected();
    }

    public void setSelected(boolean isSelected) {
        if (t != null) {
            t.setSelected(isSelected);
        }
    }

    /**
     * Flips the current selection in a single read-then-write step.
     */
    public void toggleSelected() {
        if (t != null) {
            t.setSelected(!t.isSelected());
        }
    }
}
