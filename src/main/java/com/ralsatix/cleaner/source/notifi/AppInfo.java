/*
 * Holds one app's package name and display label, plus an ApplicationInfo and a selection flag
 * that the loader fills in later. Equality and hashing use only the package name, so two instances
 * with different labels or selection states still match in sets and lists. Natural ordering puts
 * selected apps first and then sorts by label.
 */
package com.ralsatix.cleaner.source.notifi;

import android.content.pm.ApplicationInfo;
import android.support.annotation.NonNull;
import android.support.v4.util.ObjectsCompat;

public class AppInfo implements Comparable {
    private String packageName;
    private String label;
    /**
     * transient keeps applicationInfo and selected out of Java serialization, so only the name and
     * label are serialized.
     */
    private transient ApplicationInfo applicationInfo;
    private transient boolean selected = false;

    public AppInfo(String packageName, String label) {
        this.packageName = packageName;
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppInfo)) return false;
        AppInfo appInfo = (AppInfo) o;
        return ObjectsCompat.equals(packageName, appInfo.packageName);
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(packageName);
    }

    @Override
    public int compareTo(@NonNull Object o) {
        final AppInfo app = (AppInfo) o;
        // Selected apps sort before unselected ones. Within the same state, String.compareTo
        // orders labels case-sensitively, so "Zoo" comes before "apple".
        if (selected && !app.selected) return -1;
        if (!selected && app.selected) return 1;
        return label.compareTo(app.label);
    }

    public boolean isSystemApp() {
        // Without an ApplicationInfo the app counts as non-system, so the loader's default rule
        // treats it as a user app.
        if (applicationInfo == null) return false;
        return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }
}
