/*
 * Binds a list of ShortcutItem values to tiles in a RecyclerView and reports taps through an
 * ItemSelectListener. setItems swaps the whole list and redraws every row.
 */
package com.ralsatix.cleaner.view.shortcut;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsatix.cleaner.R;

import java.util.List;

public class ShortcutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ItemSelectListener<ShortcutItem> listener;
    /**
     * Null until setItems is called; until then getItemCount reports 0, so no row is bound.
     */
    private List<ShortcutItem> items;

    public ShortcutAdapter(ItemSelectListener<ShortcutItem> listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list appear only after another
     * notify call.
     */
    public void setItems(List<ShortcutItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflate = LayoutInflater.from(parent.getContext());
        View view = inflate.inflate(R.layout.item_home, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ShortcutItem item = items.get(position);
        // The cast always holds because onCreateViewHolder only creates ItemHolder.
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.icon.setImageResource(item.iconRes);
        itemHolder.background.setBackgroundResource(item.backgroundRes);
        itemHolder.title.setText(item.titleRes);
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, taps are ignored.
                if (listener != null) {
                    listener.onItemSelected(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up the three views once per holder, so binding does not search the layout again.
     */
    private static class ItemHolder extends RecyclerView.ViewHolder {
        private RelativeLayout background;
        private ImageView icon;
        private TextView title;

        public ItemHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.ly_bg);
            icon = itemView.findViewById(R.id.img_icon);
            title = itemView.findViewById(R.id.tv_title);
        }
    }
}
