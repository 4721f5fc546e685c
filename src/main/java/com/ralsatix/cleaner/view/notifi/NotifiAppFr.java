/*
 * Lists apps from NotifiUseCase and sorts them into "Protected" and "UnProtected" sections. An app
 * goes under "Protected" if its package is in AppSettingsStore's locked set. Tapping an app row
 * adds its package to that set or removes it, then redraws the row. A switch row flips the store's
 * locker-enabled flag, and a LiveData observer keeps the switch image and the bg_close overlay in
 * step with that flag. The message icon adds NotifiMes over this list; if the locker is off, a
 * dialog offers to turn it on first. onDestroy cancels the running use case.
 */
package com.ralsatix.cleaner.view.notifi;

import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.bumptech.glide.request.RequestOptions;
import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.base.BaseFr;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.glide.GlideUtils;
import com.ralsatix.cleaner.source.notifi.AppInfo;
import com.ralsatix.cleaner.source.notifi.NotifiItem;
import com.ralsatix.cleaner.source.notifi.NotifiUseCase;
import com.ralsatix.cleaner.utils.FragmentUtils;
import com.ralsatix.cleaner.view.home.HomeActivity;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotifiAppFr extends BaseFr {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_applock_title)
    TextView tvApplockTitle;
    @BindView(R.id.img_switch)
    ImageView imgSwitch;
    @BindView(R.id.ly_switch)
    RelativeLayout lySwitch;
    @BindView(R.id.realLay_top)
    LinearLayout top;
    @BindView(R.id.img_message2)
    ImageView imgMessage2;
    @BindView(R.id.top_1)
    LinearLayout top1;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.bg_close)
    View bgClose;

    /**
     * Created in initView; every click and load result goes through it, and its data mixes header
     * rows with app rows.
     */
    private AppAdapter adapter;
    /**
     * Set only by loadApps and cancelled in onDestroy.
     */
    private NotifiUseCase useCase;
    private boolean fromHome = false;

    @Override
    public int getLayoutId () {
        return R.layout.fr_notifi_apps;
    }

    @Override
    public String getFragmentTag () {
        return "NotifiAppFr";
    }

    @Override
    public Toolbar getToolbar () {
        return toolbar;
    }

    @Override
    public void onTransitionEnd () {

    }

    @Override
    public void initView() {
        // Set true by whoever opened this fragment; handleBackPressed then uses it to go back to
        // the home screen.
        fromHome = FragmentUtils.getBooleanArg(this);
        // LiveData delivers its current value once this fragment is active, so the switch image
        // and overlay start out matching the store. Later values refresh them until the fragment's
        // lifecycle ends.
        AppSettingsStore.getInstance().lockerLiveData.getLockerEnabledLive().observe( this, new Observer<Boolean>() {
            @Override public void onChanged(@Nullable Boolean  value) {
                Log.d("QQQQ", value + "");
                imgSwitch.setImageResource(value ? R.drawable.camera_open : R.drawable.camera_close);
                // The overlay is shown only while the locker is off.
                bgClose.setVisibility(value ? View.GONE : View.VISIBLE);
            }
        });
        adapter = new AppAdapter();
        recyclerView.setAdapter(adapter);
        loadApps();
        adapter.setOnItemClickListener((quickAdapter, view, position) -> onItemClick(quickAdapter,view,position));
    }

    private void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        // position counts header rows too, because the adapter data is the flat list built in
        // handleApps.
        NotifiItem item = (NotifiItem) quickAdapter.getData().get(position);
        if (item.isHeader) {
            return;
        }

        // The store call is chosen from the state before toggleSelected runs. For example, an
        // unselected row calls lockApp, then flips to selected and is redrawn with the lock icon.
        // The row stays in its current section until the list is loaded again.
        if (item.isSelected()) {
            AppSettingsStore.getInstance().unlockApp(item.appInfo.getPackageName());
        } else {
            AppSettingsStore.getInstance().lockApp(item.appInfo.getPackageName());
        }
        item.toggleSelected();
        this.adapter.setData(position, item);
    }

    /**
     * Loads the app list. It returns early without a context because NotifiUseCase needs one.
     */
    private void loadApps() {
        if (getContext() == null) {
            return;
        }

        showLoading();
        useCase = new NotifiUseCase(getContext());
        useCase.execute(new DisposableObserver() {
            @Override
            public void onNext(Object appInfos) {
                // The raw DisposableObserver gives an Object, which is cast to the List<AppInfo>
                // that handleApps expects.
                handleApps((List<AppInfo>) appInfos);
            }

            private void handleApps(List<AppInfo> appInfos) {
                // 1. Iterate and check locked status from Setting Store

                for (AppInfo info : appInfos) {
                    // This only ever sets selected to true; packages not in the locked set keep
                    // the state they arrived with.
                    if (AppSettingsStore.getInstance().getLockedApps().contains(info.getPackageName())) {
                        info.setSelected(true);
                    }
                }
                // 2. Sort
                Collections.sort(appInfos);
                List<NotifiItem> locked = new ArrayList<>();
                List<NotifiItem> unlocked = new ArrayList<>();
                List<NotifiItem> items = new ArrayList<>();

                // 3. Separate locked and unlocked
                for (AppInfo info : appInfos) {
                    if (info.isSelected()) {
                        locked.add(new NotifiItem(info));
                    } else {
                        unlocked.add(new NotifiItem(info));
                    }
                }

                // 4. Construct item list
                if (locked.size() > 0) {
                    items.add(new NotifiItem(true, "Protected"));
                    items.addAll(locked);
                }
                if (unlocked.size() > 0) {
                    items.add(new NotifiItem(true, "UnProtected"));
                    items.addAll(unlocked);
                }
                // onError dismisses the loading indicator as well, so a failed load does not leave
                // it showing.
                dismissLoadingDelayed();
                adapter.setNewData(items);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDelayed();
            }
        },null);
    }

    @Override
    public boolean handleBackPressed () {
        if(!isDetached()){
            // The tag matches NotifiMes.getFragmentTag. While that fragment is added on top, this
            // returns false and leaves the back press unhandled here.
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("NotifiMes");
            if(null != fragment && fragment.isAdded()) {
                return false;
            } else if(fromHome) {
                // Only when opened with fromHome set does back go to HomeActivity; in every other
                // case this returns false.
                HomeActivity.start(getContext());
                return true;
            }
        }
        return false;
    }

    @OnClick({R.id.ly_switch, R.id.img_message2})
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.ly_switch:
                AppSettingsStore.getInstance().setLockerEnabled(!AppSettingsStore.getInstance().isLockerEnabled());
                break;
            case R.id.img_message2:
                if(AppSettingsStore.getInstance().isLockerEnabled()) {
                    // NotifiMes is added over this list rather than replacing it, so
                    // handleBackPressed can still find it by tag.
                    addFragment(FragmentUtils.newFragment(NotifiMes.class));
                } else {
                    // The dialog cannot be dismissed by tapping outside it, so the user must pick
                    // one of the two buttons.
                    new AlertDialog.Builder(requireContext())
                            .setMessage(R.string.notifi_open_tip)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.yes, (dialog, which) -> enableLockerAndOpen(dialog, which))
                            .setNegativeButton(android.R.string.cancel, (dialog, which) -> cancelDialog(dialog, which))
                            .show();
                }
                break;
        }
    }

    /**
     * This sets the flag before adding NotifiMes, which matches the path taken when the locker is
     * already on.
     */
    private void enableLockerAndOpen (DialogInterface dialog, int which) {
        AppSettingsStore.getInstance().setLockerEnabled(true);
        addFragment(FragmentUtils.newFragment(NotifiMes.class));
    }

    private static void cancelDialog (DialogInterface dialog, int which) {
        dialog.cancel();
    }

    @Override
    public void onDestroy () {
        // useCase stays null when loadApps returned early for lack of a context.
        if (useCase != null) {
            useCase.cancel();
        }
        super.onDestroy();
    }

    /**
     * Rows use item_noti_apps and section headers use item_apps_top; the library sends header
     * entities to convertHead and all other rows to convert.
     */
    private class AppAdapter extends BaseSectionQuickAdapter {

        public AppAdapter () {
            super(R.layout.item_noti_apps, R.layout.item_apps_top, new ArrayList<>());
        }

        @Override
        protected void convertHead (BaseViewHolder helper, SectionEntity item) {
            bindSection(helper, (NotifiItem) item);
        }

        @Override
        protected void convert (BaseViewHolder helper, Object item) {
            bindApp(helper, (NotifiItem) item);
        }

        protected void bindSection (BaseViewHolder helper, NotifiItem item) {
            helper.setText(R.id.section, item.header);
        }

        protected void bindApp (BaseViewHolder helper, NotifiItem item) {
            helper.setText(R.id.tv_app_name, item.appInfo.getLabel());
            // The lock or unlock tag follows appInfo.isSelected.
            helper.setImageResource(R.id.img_tag,  item.appInfo.isSelected()
                    ? R.drawable.notifi_apps_lock : R.drawable.notifi_apps_unlock);

            // If the package cannot be resolved, getApplicationInfo throws before any Glide load
            // starts; the exception is printed and the row keeps its name and tag. The placeholder
            // shows while the icon loads.
            try {
                PackageManager pm = mContext.getPackageManager();
                GlideUtils.with(helper.itemView.getContext())
                        .load(pm.getApplicationInfo(item.appInfo.getPackageName(), PackageManager.GET_META_DATA))
                        .apply(RequestOptions.placeholderOf(android.R.drawable.sym_def_app_icon))
                        .into((ImageView) helper.getView(R.id.img_icon));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Collects the appInfo of selected non-header rows, and returns an empty list when mData is
         * null.
         */
        private List<AppInfo> getLockedApps() {
            List<AppInfo> locked = new ArrayList<>();
            if (mData == null) {
                return locked;
            }
            for (NotifiItem item : (List<NotifiItem>) mData) {
                if (item.isHeader || !item.isSelected()) {
                    continue;
                }
                locked.add(item.appInfo);
            }
            return locked;
        }
    }
}
