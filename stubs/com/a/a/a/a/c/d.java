/**
 * Stand-in for the RecyclerView adapter helper's section entity (not served here), under the name
 * its callers use: a row is either a header (header true, title its text) or an item (value b).
 */
package com.a.a.a.a.c;

public abstract class d<T> {
    public boolean header;
    public String title;
    public T b;

    public d(boolean header, String title) {
        this.header = header;
        this.title = title;
    }

    public d(T b) {
        this.b = b;
    }
}
