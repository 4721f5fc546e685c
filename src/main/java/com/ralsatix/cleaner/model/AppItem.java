package com.ralsatix.cleaner.model;

import android.content.pm.ApplicationInfo;

/**
 * An installed app: its package name (games are launched and stored by it) and the label that is
 * shown and sorted on.
 */
public class AppItem {

    private String packageName;

    private String label;

    private long size;

    private ApplicationInfo appInfo;

    private boolean enabled;

    public AppItem(String packageName, String label) {
        this.packageName = packageName;
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(ApplicationInfo appInfo) {
        this.appInfo = appInfo;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
