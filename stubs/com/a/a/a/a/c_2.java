/**
 * Stand-in for the RecyclerView adapter helper's base adapter (not served here), under the name its
 * callers use: holds the rows (s) and the context (p, set when rows are created), and the item
 * click listener d.
 */
package com.a.a.a.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public abstract class c_2 extends RecyclerView.Adapter<e_2> {
    protected Context p;
    protected List s;
    d listener;

    public c_2(List data) {
        s = data;
    }

    public void a(d listener) {
        this.listener = listener;
    }

    public void a(List data) {
        s = data;
        notifyDataSetChanged();
    }

    public List q() {
        return s;
    }

    public void c(int position, Object item) {
        s.set(position, item);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return s.size();
    }

    public interface d {
        void onItemClick(c_2 adapter, View view, int position);
    }
}
