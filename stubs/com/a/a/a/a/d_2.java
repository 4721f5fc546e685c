/**
 * Stand-in for the RecyclerView adapter helper's sectioned adapter (not served here), under the
 * name its callers use: rows are section entities; header rows are inflated from headerLayout and
 * bound by a(helper, entity), item rows from itemLayout and bound by a(helper, Object). A tap on
 * any row goes to the listener set with a(c_2.d).
 */
package com.a.a.a.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class d_2 extends c_2 {
    private static final int HEADER = 1;
    private static final int ITEM = 0;
    private final int itemLayout;
    private final int headerLayout;

    public d_2(int itemLayout, int headerLayout, List data) {
        super(data);
        this.itemLayout = itemLayout;
        this.headerLayout = headerLayout;
    }

    protected abstract void a(e_2 helper, com.a.a.a.a.c.d item);

    protected abstract void a(e_2 helper, Object item);

    @Override
    public int getItemViewType(int position) {
        return ((com.a.a.a.a.c.d) s.get(position)).header ? HEADER : ITEM;
    }

    @Override
    public e_2 onCreateViewHolder(ViewGroup parent, int viewType) {
        p = parent.getContext();
        View view = LayoutInflater.from(p).inflate(viewType == HEADER ? headerLayout : itemLayout, parent, false);
        final e_2 holder = new e_2(view);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(this, v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(e_2 holder, int position) {
        com.a.a.a.a.c.d item = (com.a.a.a.a.c.d) s.get(position);
        if (item.header) {
            a(holder, item);
        } else {
            a(holder, (Object) item);
        }
    }
}
