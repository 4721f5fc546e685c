/*
 * Runs the boost screen. A scan animation plays while RunningAppSource lists running apps; then
 * the rows animate in, their packages' background processes are asked to end, and a rocket, a
 * twinkle and a background colour fade play. initView starts the source, and its result or error
 * reaches showResult, which totals the size, fills the adapter and starts the boost after a delay.
 * The rocket's launch callback reveals the twinkle, whose finish callback swaps the start labels
 * for the end labels. onTransitionEnd records the optimize time and, unless the user has rated,
 * slides in the end panel, and handleBackPressed returns true until endShown is set.
 */
package com.ralsatix.cleaner.view.ram;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.base.BaseFr;
import com.ralsatix.cleaner.glide.GlideApp;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.global.RateFragment;
import com.ralsatix.cleaner.model.PageCache;
import com.ralsatix.cleaner.scan.ScanView;
import com.ralsatix.cleaner.scan.rocket.RocketView;
import com.ralsatix.cleaner.scan.twinkle.TwinkleView;
import com.ralsatix.cleaner.source.RunningAppSource;
import com.ralsatix.cleaner.utils.FragmentUtils;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

public class BoosterFr extends BaseFr {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.bg)
    View bg;
    @BindView(R.id.recycler)
    RecyclerView recycler;

    @BindView(R.id.scan)
    ScanView scan;
    @BindView(R.id.self_rocket)
    RocketView selfRocket;
    @BindView(R.id.view_twinkle)
    TwinkleView viewTwinkle;

    @BindView(R.id.ly_start) RelativeLayout lyStart;
    @BindView(R.id.tx_start_one) TextView txStartOne;
    @BindView(R.id.tx_start_two) TextView txStartTwo;
    @BindView(R.id.ly_end) RelativeLayout lyEnd;
    @BindView(R.id.tx_end_one) TextView txEndOne;
    @BindView(R.id.tx_end_two) TextView txEndTwo;

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    private RunningAppSource appSource;
    private Context context;
    private AppAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fr_booster;
    }

    @BindView(R.id.top_data)
    LinearLayout topData;

    @BindView(R.id.end_fragment)
    FrameLayout endFragment;
    @BindView(R.id.root)
    RelativeLayout root;

    @Override
    public void initView() {
        replaceFragment(FragmentUtils.newFragment(RateFragment.class));

        // The scan animation runs until showResult hides it, whether the source succeeds or fails.
        scan.startScan();
        // Must be set before setupRecycler, which uses it for the layout manager and the layout
        // animation.
        context = getContext();
        setupRecycler();

        appSource = new RunningAppSource();
        // A failed scan is shown as an empty result, so the rocket still launches.
        appSource.execute(new DisposableObserver() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable throwable) {
                showResult(null);
            }

            @Override
            public void onNext(Object o) {
                // The source's items are cast unchecked to a list of PageCache, so any other
                // element type fails only when an element is used.
                onItems((List<PageCache>) o);
            }

            // Helper on the observer, reached only through onNext.
            public void onItems(List<PageCache> items) {
                showResult(items);
            }
        }, null);
    }

    /**
     * Sets up the twinkle end callback and the list.
     */
    private void setupRecycler() {

        // 上面定义的twinkleView的操作
        viewTwinkle.setCallBack(new TwinkleView.EndCallback() {
            // Hides the twinkle and moves the start panel and both labels to their end
            // counterparts over 300 ms. Any exception, for example from views already cleared, is
            // printed and swallowed.
            @Override
            public void onFinished() {
                try {
                    viewTwinkle.setVisibility(View.GONE);
                    transitionView(lyStart, lyEnd, 300, true);
                    transitionView(txStartOne, txEndOne, 300, false);
                    transitionView(txStartTwo, txEndTwo, 300, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        adapter = new AppAdapter();
        // Scrolling is disabled, so the rows only animate in and out and are never scrolled by the
        // user.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recycler.setLayoutManager(layoutManager);
        // This is the entry animation. showResult triggers it after the items arrive, and later
        // swaps it for the exit animation.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.anim_layout);
        recycler.setLayoutAnimation(controller);

        recycler.setAdapter(adapter);

    }

    /**
     * Hides the scan and branches on whether any items came back. Each branch starts the boost
     * animation after its own delay, and then the top labels are set from the enabled size in
     * whole megabytes.
     */
    private void showResult(final List<PageCache> items) {

        hideScanView(scan);

        // Only enabled entries count, and integer division truncates. For example, 5,242,880 +
        // 1,048,575 bytes = 6,291,455, which becomes 6143 after the first /1024 and 5 after the
        // second, so the label reads "5MB".
        long size = 0;
        if (items != null && items.size() > 0) {
            for (PageCache cache : items) {
                if (cache.getEnabled()) {
                    size += cache.getSize();
                }
            }
            size = size / 1024 / 1024;

            adapter.setItems(items);
            // Plays the entry layout animation for the rows that were just bound.
            recycler.startLayoutAnimation();
            // The 2500 ms delay gives the entry animation time to show the list before the boost
            // starts.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        startBoostAnimation();

                        // Processes are killed only in this non-empty branch, at the moment the
                        // rocket launches.
                        cleanAppsAsync(items);

                        // The recycler is nulled if the binding is cleared before the delay ends,
                        // so the exit animation is skipped then.
                        if (recycler != null) {
                            recycler.clearAnimation();
                            // Replacing the controller and scheduling it makes the rows play the
                            // exit animation on the next layout pass.
                            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.anim_layout_out);
                            recycler.setLayoutAnimation(controller);
                            recycler.scheduleLayoutAnimation();
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }, 2500);

        } else {
            // With no items (or after an error), the list is hidden, nothing is killed, and the
            // boost starts sooner, at 1800 ms.
            recycler.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        startBoostAnimation();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1800);
        }
        int megabytes = (int) size;
        // Zero covers null, empty, all-disabled, or a total under 1 MiB (for example 900,000 bytes
        // gives 0). In those cases both label pairs show the optimized title over the clean text
        // instead of a size.
        if(size == 0){
            txStartOne.setText(getString(R.string.boost_optimized_title));
            txEndOne.setText(getString(R.string.boost_optimized_title));
            txEndTwo.setText(getString(R.string.cleaner_clean));
            txStartTwo.setText(getString(R.string.cleaner_clean));
        } else {
            txStartOne.setText(getString(R.string.cleaner_clean));
            txEndOne.setText(getString(R.string.cleaner_clean));
            txStartTwo.setText(megabytes+"MB");
            txEndTwo.setText(megabytes+"MB");
        }
    }

    /**
     * The Disposable returned by subscribe is dropped, hence the lint suppression. With no
     * scheduler given, the mapping and the kills run on the calling thread.
     */
    @SuppressLint("CheckResult")
    void cleanAppsAsync(final List<PageCache> items) {
        // Collects the package names into one list (empty if items is empty) and hands it to
        // killProcesses. Errors go to ignoreError.
        Observable.fromIterable(items).map(cache -> cache.getPackageName()).toList().subscribe(this::killProcesses, BoosterFr::ignoreError);
    }

    /**
     * Declared to throw so it fits RxJava's Consumer signature. An exception from any kill, such
     * as a SecurityException, is printed and abandons the remaining packages.
     */
    private void killProcesses(List<String> packageNames) throws Exception {
        if (packageNames != null) {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                for (String packageName : packageNames) {
                    am.killBackgroundProcesses(packageName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Error consumer for cleanAppsAsync that drops the error.
     */
    private static void ignoreError(Throwable throwable) throws Exception {
    }

    /**
     * Fields are nulled by the binding's unbind, so a delayed call after that returns without
     * animating.
     */
    private void startBoostAnimation() {

        if (selfRocket == null) {
            return;
        }
        // The callback is set before startLaunch so the launch end is not missed. It chains the
        // twinkle entrance, whose own callback was set in setupRecycler.
        selfRocket.setCallBack(new RocketView.LaunchCallback() {
            @Override
            public void onLaunched() {
                if (viewTwinkle != null) {
                    viewTwinkle.setVisibility(View.VISIBLE);
                    viewTwinkle.playEntrance();
                }
            }
        });
        selfRocket.startLaunch();

        // 颜色渐变
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), 0xFF0082C8, 0xB0FC0202, 0xFFFCFAFD);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int color = (int) animator.getAnimatedValue();
                // Updates keep coming after the binding is cleared, so the view is checked on
                // every frame.
                if (bg != null) {
                    bg.setBackgroundColor(color);
                }
            }
        });
        colorAnimation.setDuration(4000);
        colorAnimation.start();
    }

    /**
     * Rows for the scanned apps: icon, label and formatted size. The list starts null, and with
     * null the adapter reports zero rows.
     */
    private class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> {

        private List<PageCache> items = null;

        @NonNull
        @Override
        public AppViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return inflateHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull AppViewHolder appViewHolder, int position) {
            bindItem(appViewHolder, position);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @NonNull
        public AppViewHolder inflateHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new AppViewHolder(inflater.inflate(R.layout.item_clean, parent, false));
        }

        /**
         * Formatter renders bytes in the locale's units. Rows with a size of zero or less hide the
         * size text.
         */
        public void bindItem(@NonNull AppViewHolder appViewHolder, int position) {
            PageCache item = getItem(position);
            Context context = appViewHolder.itemView.getContext();

            appViewHolder.nameView.setText(item.getLabel());
            appViewHolder.sizeView.setText(Formatter.formatFileSize(context, item.getSize()));
            appViewHolder.sizeView.setVisibility(item.getSize() > 0 ? View.VISIBLE : View.GONE);

            // Loading through the application context ties the request to the app rather than to
            // this fragment. The default app icon shows until the image loads.
            GlideApp.with(context.getApplicationContext())
                    .load(item.getAppInfo())
                    .apply(com.bumptech.glide.request.RequestOptions.placeholderOf(android.R.drawable.sym_def_app_icon))
                    .into(appViewHolder.iconView);
        }

        /**
         * Returns null when no list is set or the position is past its end.
         */
        public PageCache getItem(int position) {
            if (items != null && items.size() > position) {
                return items.get(position);
            }
            return null;
        }

        /**
         * Keeps the given list itself and redraws every row.
         */
        public void setItems(List<PageCache> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public class AppViewHolder extends RecyclerView.ViewHolder {
            private ImageView iconView;
            private TextView sizeView;
            private TextView nameView;

            /**
             * Private, so rows are created only through inflateHolder, which looks up the three
             * child views once per holder.
             */
            private AppViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.icon);
                sizeView = itemView.findViewById(R.id.size);
                nameView = itemView.findViewById(R.id.name);
            }
        }
    }


    /**
     * The page holds back until the end panel has finished sliding in, or until rating has
     * already been done.
     */
    @Override
    public boolean handleBackPressed() {
        return !endShown;
    }

    /**
     * Starts false. It becomes true either at once for users who have rated, or after the end
     * panel's slide completes.
     */
    private boolean endShown;

    @Override
    public void onTransitionEnd() {
        // Recorded first, even if the fragment is detached, so BoosterAc shows the common end page
        // on a later visit while the time counts as recent.
        AppSettingsStore.getInstance().recordOptimizeTime("optimize_booster");


        if (AppSettingsStore.getInstance().hasRated()) {
            endShown = true;
        } else {
            // A detached fragment stops here, leaving endShown false.
            if (isDetached()) {
                return;
            }

            endFragment.setVisibility(View.VISIBLE);
            // The panel's height is 0 until it is laid out, so the slide waits for the first
            // global layout.
            endFragment.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // once laid out, slide the end panel up from below by its own height
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                // Removed on the first callback so the slide starts only once.
                                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }

                            endFragment.setTranslationY(endFragment.getHeight());
                            ViewCompat.animate(endFragment).translationY(0).setDuration(500)
                                    .withEndAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Set only after the 500 ms slide completes, so
                                            // handleBackPressed stays true while it runs.
                                            endShown = true;
                                        }
                                    }).start();
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling the source stops further results from reaching showResult after the fragment
        // is gone.
        if (appSource != null) {
            appSource.cancel();
        }
        super.onDestroy();
    }

    @Override
    public String getFragmentTag() {
        // Returns no tag.
        return null;
    }
}
