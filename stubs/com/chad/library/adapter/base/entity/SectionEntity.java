/**
 * Stand-in for the RecyclerView adapter helper's section entity (not served here): a row is either
 * a header (isHeader true, header its text) or an item (value t).
 */
package com.chad.library.adapter.base.entity;

public abstract class SectionEntity<T> {
    public boolean isHeader;
    public String header;
    public T t;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionEntity(T t) {
        this.t = t;
    }
}
