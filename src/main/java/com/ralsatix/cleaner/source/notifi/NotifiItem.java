package com.ralsatix.cleaner.source.notifi;

/**
 * Built either from a header flag and title, or from an AppInfo.
 */
public class NotifiItem extends com.a.a.a.a.c.d<AppInfo> {
    public AppInfo appInfo;

    public NotifiItem(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public NotifiItem(AppInfo appInfo) {
        super(appInfo);
        this.appInfo = appInfo;
    }

    /**
     * When b is null, this reads false and the setters do nothing.
     */
    public boolean isSelected() {
        return b != null && b.isSelected();
    }

    public void setSelected(boolean isSelected) {
        if (b != null) {
            b.setSelected(isSelected);
        }
    }

    public void toggleSelected() {
        if (b != null) {
            b.setSelected(!b.isSelected());
        }
    }
}
