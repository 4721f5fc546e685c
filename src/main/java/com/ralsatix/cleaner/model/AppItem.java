package com.ralsatix.cleaner.model;

import android.content.pm.ApplicationInfo;

/**
 * An installed app. The name is the package name (games are launched and stored by it), the path
 * is the label that is shown and sorted on.
 */
public class AppItem {

    private String name;

    private String path;

    private long size;

    private ApplicationInfo appInfo;

    private boolean enabled;

    public AppItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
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
