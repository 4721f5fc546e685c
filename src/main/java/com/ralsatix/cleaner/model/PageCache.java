package com.ralsatix.cleaner.model;

import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A running app with the pids of its processes: its package name, and its label (null until it is
 * looked up).
 */
public class PageCache {

    private final int uid;

    private final String packageName;

    private String label;

    private final List<Integer> pids = new ArrayList<>();

    private long size;

    private ApplicationInfo appInfo;

    private long cpuTime;

    private boolean enabled = true;

    public PageCache(int uid, String packageName) {
        this.uid = uid;
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Records one process of this package; the package is the one given to the constructor.
     */
    public void addPid(int pid, String packageName) {
        pids.add(pid);
    }

    public List<Integer> getPids() {
        return pids;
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

    public void setCpuTime(long cpuTime) {
        this.cpuTime = cpuTime;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
