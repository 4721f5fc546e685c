/*
 * Describes one posted notification: its id, owning package, text fields, post time, tap intent
 * and icon. Identity through equals and hashCode is the id plus the package. isSameAs compares
 * only the displayed text, which lets a caller tell a reposted notification with the same key
 * apart from one whose content changed. Natural ordering is newest first by time.
 */
package com.ralsatix.cleaner.source.notifi;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;
import android.support.annotation.NonNull;
import android.support.v4.util.ObjectsCompat;

public class NotifiInfo implements Comparable {

    private int id;
    private String packageName;

    private String title;
    private String content;
    private String subText;
    private long time;
    private PendingIntent pendingIntent;
    private Icon icon;

    @Override
    public int compareTo(@NonNull Object o) {
        return compareByTime((NotifiInfo) o);
    }

    public NotifiInfo(int id, String title, String content, String subText, PendingIntent pendingIntent, String packageName, long time, Icon icon) {
        this.title = title;
        this.content = content;
        this.subText = subText;
        this.pendingIntent = pendingIntent;
        this.packageName = packageName;
        this.id = id;
        this.time = time;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSubText() {
        return subText;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public long getTime() {
        return time;
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NotifiInfo)) return false;
        NotifiInfo info = (NotifiInfo) o;
        // Title, content, time, intent and icon play no part here, so an update to the same
        // notification stays equal to the earlier instance.
        return id == info.id &&
                ObjectsCompat.equals(packageName, info.packageName);
    }

    @Override
    public int hashCode() {

        // The hash is built from id and package name, the fields equals compares.
        return ObjectsCompat.hash(id, packageName);
    }

    /**
     * Compares title, content and subText with null-safe equality and ignores every other field.
     * Two null values count as equal, so two notifications without text match.
     */
    public boolean isSameAs(NotifiInfo data) {
        if (this == data) return true;
        if (data == null) return false;
        if (!ObjectsCompat.equals(title, data.title)) return false;
        if (!ObjectsCompat.equals(content, data.content)) return false;
        return ObjectsCompat.equals(subText, data.subText);
    }

    /**
     * Returns -1 when this notification is later, which sorts the newest first. With times 200 and
     * 100, the one at 200 gets -1 and goes first. Equal times give 0.
     */
    public int compareByTime(@NonNull NotifiInfo notifiInfo) {
        if (this.time - notifiInfo.time > 0) return -1;
        if (this.time == notifiInfo.time) return 0;
        return 1;

    }
}
