package com.ralsatix.cleaner.model;

import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A running app with the pids of its processes. The path is the package name, the name is the
 * label (null until it is looked up).
 */
public class PageCache {

    private final int uid;

    private final String path;

    private String name;

    private final List<Integer> pages = new ArrayList<>();

    private long size;

    private ApplicationInfo appInfo;

    private long lastUpdate;

    private boolean enabled = true;

    public PageCache(int uid, String packageName) {
        this.uid = uid;
        this.path = packageName;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Records one process of this package; the package is the one given to the constructor.
     */
    public void addPage(int pid, String packageName) {
        pages.add(pid);
    }

    public List<Integer> getPages() {
        return pages;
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

    /**
     * False while the ApplicationInfo is unknown.
     */
    public boolean isSystemApp() {
        return appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
