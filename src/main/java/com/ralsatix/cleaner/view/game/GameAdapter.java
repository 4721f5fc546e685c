/*
 * Adapts a list of AppItem to a RecyclerView with one fixed add row at position 0, followed by the
 * app rows shifted down by one. Clicks on the add row and on app rows go to a Listener given at
 * construction. setItems swaps in a whole list and redraws every row.
 */
package com.ralsatix.cleaner.view.game;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.model.AppItem;
import com.ralsatix.cleaner.scan.debounce.ThrottledClickListener;

import java.util.List;

public class GameAdapter extends RecyclerView.Adapter {

    /**
     * Receives row clicks; both methods are skipped when the adapter was built with a null
     * listener.
     */
    public interface Listener {
        void onAppClicked(AppItem item);

        void onAddClicked();
    }

    private final Listener listener;

    /**
     * Null until setItems is called; getItemCount then still reports the single add row.
     */
    private List<AppItem> items;

    public GameAdapter(Listener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list itself, so later edits to it show only after another notify call.
     */
    public void setItems(List<AppItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((GameViewHolder) holder, position);
    }

    @NonNull
    public GameViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game, parent, false));
    }

    public void bindItem(@NonNull GameViewHolder holder, int position) {
        if (position == 0) {
            holder.itemView.setOnClickListener(v -> onHeaderClicked(v));
            holder.icon.setImageResource(R.drawable.game_add);
            holder.name.setText(R.string.game_add);
        } else {
            // Rows after the add row map to items one place earlier, e.g. position 3 shows
            // items.get(2).
            final AppItem item = items.get(position - 1);
            // The item is captured at each bind, so a recycled holder reports the item it
            // currently shows.
            holder.itemView.setOnClickListener(new ThrottledClickListener( ) {
                @Override
                public void onThrottledClick(View v) {
                    if (listener != null) {
                        listener.onAppClicked(item);
                    }
                }
            });

            holder.name.setText(item.getLabel());
            // Glide loads the icon from getAppInfo() into the view, with game_icon shown as
            // placeholder until the load finishes.
            Glide.with(holder.itemView.getContext()).load(item.getAppInfo())
                    .apply(RequestOptions.placeholderOf(R.drawable.game_icon))
                    .into(holder.icon);
        }
    }

    private void onHeaderClicked(View v) {
        if (listener != null) {
            listener.onAddClicked();
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the add entry: a null or empty list gives 1, and a list of 5 gives 6.
        if (items == null || items.size() == 0)
            return 1;
        else return items.size() + 1;
    }

    public class GameViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView name;

        @SuppressLint("CutPasteId")
        public GameViewHolder(View itemView) {
            super(  itemView );

            icon = itemView.findViewById(R.id.img_icon);
            name = itemView.findViewById(R.id.tv_name);
        }
    }

}
