/**
 * Stand-in for the RecyclerView adapter helper's sectioned adapter (not served here): rows are
 * section entities; header rows are inflated from headerLayout and bound by convertHead, item rows
 * from itemLayout and bound by convert. A tap on any row goes to the listener set with
 * setOnItemClickListener.
 */
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

public abstract class BaseSectionQuickAdapter extends BaseQuickAdapter {
    private static final int HEADER = 1;
    private static final int ITEM = 0;
    private final int itemLayout;
    private final int headerLayout;

    public BaseSectionQuickAdapter(int itemLayout, int headerLayout, List data) {
        super(data);
        this.itemLayout = itemLayout;
        this.headerLayout = headerLayout;
    }

    protected abstract void convertHead(BaseViewHolder helper, SectionEntity item);

    protected abstract void convert(BaseViewHolder helper, Object item);

    @Override
    public int getItemViewType(int position) {
        return ((SectionEntity) mData.get(position)).isHeader ? HEADER : ITEM;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(viewType == HEADER ? headerLayout : itemLayout, parent, false);
        final BaseViewHolder holder = new BaseViewHolder(view);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(this, v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        SectionEntity item = (SectionEntity) mData.get(position);
        if (item.isHeader) {
            convertHead(holder, item);
        } else {
            convert(holder, item);
        }
    }
}
