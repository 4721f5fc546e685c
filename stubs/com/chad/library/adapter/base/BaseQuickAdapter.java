/**
 * Stand-in for the RecyclerView adapter helper's base adapter (not served here): holds the rows
 * (mData) and the context (mContext, set when rows are created), and the item click listener.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public abstract class BaseQuickAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context mContext;
    protected List mData;
    OnItemClickListener listener;

    public BaseQuickAdapter(List data) {
        mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setNewData(List data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List getData() {
        return mData;
    }

    public void setData(int position, Object item) {
        mData.set(position, item);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }
}
