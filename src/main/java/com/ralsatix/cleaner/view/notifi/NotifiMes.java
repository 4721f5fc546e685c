/*
 * Shows the notifications held in AppSettingsStore and keeps the list in step with the store's
 * LiveData. Each new list replaces the adapter's data and switches between the list with its
 * clean_all button and the empty ly_no_junk view. The row callbacks and clean_all only call the
 * store, and the screen redraws only when the store's LiveData delivers a new list. On back, the
 * fragment replaces itself with NotifiAppFr when opened with fromHome; otherwise it removes
 * itself.
 */
package com.ralsatix.cleaner.view.notifi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.base.BaseFr;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.source.notifi.NotifiInfo;
import com.ralsatix.cleaner.source.notifi.TimeFormatter;
import com.ralsatix.cleaner.utils.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

public class NotifiMes extends BaseFr {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.clean_all)
    TextView cleanAll;
    @BindView(R.id.ly_no_junk)
    LinearLayout lyNoJunk;

    private MesAdapter adapter;
    private boolean fromHome = false;
    /**
     * The adapter reports row taps and close taps through this interface; initView supplies an
     * implementation that calls the store.
     */
    private interface Listener{
        void onItemClick(NotifiInfo item);
        void onItemRemove(NotifiInfo item);
    }

    @Override
    public int getLayoutId () {
        return R.layout.fr_notifi_message;
    }

    @Override
    public String getFragmentTag () {
        return "NotifiMes";
    }

    @Override
    public Toolbar getToolbar () {
        return toolbar;
    }

    @Override
    public void onTransitionEnd () {

    }
    @Override
    public void initView () {
        fromHome = FragmentUtils.getBooleanArg(this);
        adapter = new MesAdapter(new Listener() {
            @Override
            public void onItemClick(NotifiInfo item) {
                AppSettingsStore.getInstance().sendAndRemoveNotification(item);
            }

            @Override
            public void onItemRemove(NotifiInfo item) {
                AppSettingsStore.getInstance().removeNotification(item);
            }
        });
        recyclerView.setAdapter(adapter);
        // No handler touches the adapter directly; every redraw comes through this observer.
        AppSettingsStore.getInstance().lockerLiveData.getNotificationsLive().observe(this, notifiInfos -> updateList(notifiInfos));
    }

    private void updateList(List<NotifiInfo> items) {
        adapter.setItems(items);
        // For an empty list, clean_all is hidden and the no-junk layout is shown instead.
        if(items.isEmpty()) {
            cleanAll.setVisibility(View.GONE);
            lyNoJunk.setVisibility(View.VISIBLE);
        } else {
            lyNoJunk.setVisibility(View.GONE);
            cleanAll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean handleBackPressed () {

        // While attached, both branches report the back press as handled.
        if(!isDetached()){
            if(fromHome) {
                // The replacement NotifiAppFr also gets true, so its own back press then starts
                // HomeActivity.
                replaceFragment(FragmentUtils.newFragment(NotifiAppFr.class, true));
            } else {
                removeFragment();
            }
            return true;
        }
        return false;
    }

    /**
     * Swaps the content of R.id.neirong for the given fragment under its own tag.
     * commitAllowingStateLoss avoids the IllegalStateException a normal commit throws after state
     * is saved. A null fragment or a missing activity makes this do nothing.
     */
    @Override
    public void replaceFragment(BaseFr fragment) {
        if (fragment == null) {
            return;
        }
        if (getActivity() != null) {
            FragmentTransaction transaction =
                    getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.neirong, fragment, fragment.getFragmentTag())
                    .commitAllowingStateLoss();
        }
    }

    @OnClick(R.id.clean_all)
    public void onViewClicked() {
        // The empty list reaches updateList through the observer, which then shows ly_no_junk.
        AppSettingsStore.getInstance().setNotifications(new ArrayList<>());
    }

    private class MesAdapter extends RecyclerView.Adapter {
        /**
         * The field is null until the first setItems call; getItemCount reports 0 until then.
         */
        private List<NotifiInfo> items = null;
        private Listener listener;

        public MesAdapter(Listener listener) {
            this.listener = listener;
        }

        @NonNull
        public ItemHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new ItemHolder(inflater.inflate(R.layout.item_noti_message, parent, false));
        }

        public void bindItem(@NonNull ItemHolder holder, int position) {
            NotifiInfo item = getItem(position);
            Context context = holder.rootView.getContext();
            // TextUtils.isEmpty also treats null as empty, so a missing title falls back to the
            // sub text.
            if(TextUtils.isEmpty(item.getTitle())) {
                holder.title.setText(item.getSubText());
            } else {
                holder.title.setText(item.getTitle());
            }
            holder.time.setText(TimeFormatter.formatTime(context, item.getTime()));
            // A package that is no longer installed throws NameNotFoundException; the row keeps
            // its title and time and shows the default icon.
            try {
                PackageManager pm = context.getPackageManager();
                Glide.with(context)
                        .load(pm.getApplicationInfo(item.getPackageName(), PackageManager.GET_META_DATA))
                        .apply(RequestOptions.placeholderOf(android.R.drawable.sym_def_app_icon))
                        .into(holder.icon);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // Clearing cancels any earlier Glide request for this recycled view, so an older
                // icon cannot land on top of the default one.
                Glide.with(context).clear(holder.icon);
                holder.icon.setImageResource(android.R.drawable.sym_def_app_icon);
            }
            // Listeners are set again on every bind so that a recycled holder acts on its current
            // item.
            holder.itemLayout.setOnClickListener(v -> onContentClick(item, v));
            holder.closeButton.setOnClickListener(v -> onCloseClick(item, v));
        }

        private void onContentClick(NotifiInfo info, View v) {
            if(null != listener) {
                listener.onItemClick(info);
            }
        }
        private void onCloseClick(NotifiInfo info, View v) {
            if(null != listener) {
                listener.onItemRemove(info);
            }
        }

        public NotifiInfo getItem(int position) {
            // Any position at or past the end returns null.
            if (this.items != null && this.items.size() > position) {
                return this.items.get(position);
            }
            return null;
        }

        public void setItems(List<NotifiInfo> items) {
            // The list reference is stored as given, and notifyDataSetChanged redraws every row
            // without diffing.
            this.items = items;
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return this.items == null ? 0 : this.items.size();
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return createItemHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemHolder) holder, position);
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            private View rootView;
            private ImageView icon;
            private LinearLayout itemLayout;
            private TextView title;
            private TextView time;
            private RelativeLayout closeButton;

            ItemHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                icon = itemView.findViewById(R.id.icon);
                itemLayout = itemView.findViewById(R.id.ly_item);
                title = itemView.findViewById(R.id.title);
                time = itemView.findViewById(R.id.time);
                closeButton = itemView.findViewById(R.id.close);
            }
        }
    }
}
