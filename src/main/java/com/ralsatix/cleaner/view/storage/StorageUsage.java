/*
 * One space's total and free amounts, with used derived as total minus free.
 */
package com.ralsatix.cleaner.view.storage;

public class StorageUsage {

    public final long total;

    public final long free;

    public StorageUsage(long total, long free) {
        this.total = total;
        this.free = free;
    }

    public long getUsed() {
        return total - free;
    }
}
