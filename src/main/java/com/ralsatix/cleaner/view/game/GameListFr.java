/*
 * Lets the user mark installed apps as games. It loads apps through InstalledAppSource and wraps
 * each one in AppItemWrapper for a sectioned list. Each tap flips that app's enabled flag and
 * records the change in AppSettingsStore. Back press swaps this fragment for a new GameFr in the
 * same container, and onDestroy cancels a load that is still running.
 */
package com.ralsatix.cleaner.view.game;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.base.BaseFr;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.model.AppItem;
import com.ralsatix.cleaner.model.AppItemWrapper;
import com.ralsatix.cleaner.source.InstalledAppSource;
import com.ralsatix.cleaner.utils.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏选择管理
 */

public class GameListFr extends BaseFr {

    @BindView(R.id.realLay_top)
    ImageView top;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private InstalledAppSource source;
    private GameListAdapter adapter;

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void initView() {
        // The order matters: setupAdapter builds the adapter and loadApps starts the load
        // whose result is written into it.
        setupAdapter();
        loadApps();
    }

    private void loadApps() {
        // The indicator is dismissed when a non-null list arrives or the load fails. A null result
        // leaves it showing.
        showLoading();
        source = new InstalledAppSource();
        source.execute(new io.reactivex.observers.DisposableObserver() {

            @Override
            public void onNext(Object appItems) {
                onAppsLoaded((List<AppItem>) appItems);
            }

            public void onAppsLoaded(List<AppItem> items) {
                if (items != null) {
                    dismissLoadingDelayed();
                    // Each AppItem is wrapped one to one, and setNewData replaces the adapter's
                    // whole list, so a second load would discard the first.
                    List<AppItemWrapper> wrappers = new ArrayList<>();
                    for (AppItem item : items) {
                        wrappers.add(new AppItemWrapper(item));
                    }
                    adapter.setNewData(wrappers);
                }
            }

            @Override
            public void onError(Throwable t) {
                dismissLoadingDelayed();
            }

            @Override
            public void onComplete() {

            }
        }, null);
    }

    private void setupAdapter() {
        adapter = new GameListAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped entry is read back from the adapter's data by position; an entry
                // whose item is null skips the toggle but still reaches setData.
                AppItemWrapper item = (AppItemWrapper) adapter.getData().get(position);
                if (item.item != null) {
                    // The flag is flipped and then read back to choose the store update: going
                    // true to false adds the app to removed games and drops it from game apps, and
                    // going false to true does the reverse.
                    item.item.setEnabled(!item.item.getEnabled());


                    if (item.item.getEnabled()) {
                        AppSettingsStore.getInstance( ).addGameApp(item.item);
                        AppSettingsStore.getInstance( ).removeRemovedGame(item.item);
                    } else {
                        AppSettingsStore.getInstance( ).addRemovedGame(item.item);
                        AppSettingsStore.getInstance( ).removeGameApp(item.item);
                    }
                }
                // setData writes the same wrapper back at its position, which makes the adapter
                // rebind that row and show the new lock icon.
                GameListFr.this.adapter.setData(position, item);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean handleBackPressed() {
        // While attached, back is consumed by returning to a new GameFr; once detached it returns
        // false and the press is not handled here.
        if (!isDetached()) {
            replaceFragment(FragmentUtils.newFragment(GameFr.class));
            return true;
        }
        return false;
    }

    @Override
    public void replaceFragment(BaseFr baseFr) {
        if (baseFr == null) {
            return;
        }
        if (getActivity( ) != null) {
            getActivity( ).getSupportFragmentManager( ).beginTransaction( )
                    .replace(R.id.neirong, baseFr, baseFr.getFragmentTag( ))
                    .commitAllowingStateLoss( );
        }
    }

    @Override
    public void onDestroy() {
        if (source != null) {
            source.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_game_list;
    }

    @Override
    public String getFragmentTag() {
        return GameListFr.class.getSimpleName();
    }

    @Override
    public void onTransitionEnd() {
    }

    /**
     * Sectioned adapter that uses item_game_list for app rows and item_head_game for header rows
     * and starts with an empty list; both bind callbacks cast entries to AppItemWrapper.
     */
    private class GameListAdapter extends BaseSectionQuickAdapter {

        @Override
        protected void convertHead(BaseViewHolder helper, final SectionEntity item) {
            bindSection(helper, (AppItemWrapper) item);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object appItem) {
            bindItem(helper, (AppItemWrapper) appItem);
        }

        GameListAdapter() {
            super(R.layout.item_game_list, R.layout.item_head_game, new ArrayList<>());
        }

        protected void bindSection(BaseViewHolder helper, AppItemWrapper item) {
            helper.setText(R.id.section, item.getHeader( ));
        }

        protected void bindItem(BaseViewHolder helper, AppItemWrapper item) {
            helper.setText(R.id.tv_app_name, item.item.getLabel( ));
            // Enabled apps show the lock drawable and others the unlock one, so the icon follows
            // the flag toggled in the click listener.
            helper.setImageResource(R.id.img_tag, item.item.getEnabled( ) ? R.drawable.game_list_lock : R.drawable.game_list_unlock);
            // An exception while starting the Glide load is only printed, so the rest of the row
            // still binds; the system default app icon is the placeholder.
            try {
                Glide.with(helper.itemView.getContext( )).load(item.item.getAppInfo( ))
                        .apply(RequestOptions.placeholderOf(android.R.drawable.sym_def_app_icon))
                        .into((ImageView) helper.getView(R.id.img_icon));
            } catch (Exception e) {
                e.printStackTrace( );
            }
        }
    }
}
