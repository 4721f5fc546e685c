/*
 * Runs a battery-optimize screen: a scan animation plays while RunningAppLoader lists apps, and
 * each result goes to showResult. A non-empty list fills a 4-column grid and icon strip, and 2500
 * ms later its packages' background processes are killed. A fan animation then starts on
 * battery_view and the background fades through three colours; an empty list skips the grid and
 * starts these after 1700 ms. Battery finish starts the twinkle, and twinkle end swaps the start
 * views for the end views. onTransitionEnd slides up the end panel, and back is consumed until
 * animationFinished turns true.
 */
package com.ralsatix.cleaner.view.battery;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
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
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.global.RateFragment;
import com.ralsatix.cleaner.glide.GlideUtils;
import com.ralsatix.cleaner.model.PageCache;
import com.ralsatix.cleaner.scan.GridRecyclerView;
import com.ralsatix.cleaner.scan.ScanView;
import com.ralsatix.cleaner.scan.batteryAnim.BatteryView;
import com.ralsatix.cleaner.scan.twinkle.TwinkleView;
import com.ralsatix.cleaner.source.RunningAppLoader;
import com.ralsatix.cleaner.utils.FragmentUtils;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

public class BatteryFr extends BaseFr {

    /**
     * Start and end views come in pairs that showResult fills with the same text, so the swap in
     * the twinkle callback keeps the words while the layout changes.
     */
    @BindView(R.id.tx_start_one)
    TextView txStartOne;

    @BindView(R.id.tx_start_two)
    TextView txStartTwo;

    @BindView(R.id.tx_end_one)
    TextView txEndOne;

    @BindView(R.id.tx_end_two)
    TextView txEndTwo;

    @BindView(R.id.ly_start)
    RelativeLayout lyStart;
    @BindView(R.id.ly_end)
    RelativeLayout lyEnd;

    @BindView(R.id.view_twinkle)
    TwinkleView viewTwinkle;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.top_img_battery)
    ImageView topImgBattery;

    @BindView(R.id.realLay_top)
    RelativeLayout realLay_top;

    @BindView(R.id.recycler_view)
    GridRecyclerView recyclerView;

    @BindView(R.id.scan)
    ScanView scan;

    @BindView(R.id.top_data)
    LinearLayout topData;

    @BindView(R.id.end_fragment)
    FrameLayout endFragment;

    @BindView(R.id.root)
    RelativeLayout root;

    @BindView(R.id.bg)
    View bg;
    @BindView(R.id.battery_view)
    BatteryView battery_view;

    /**
     * Captured in initView and read later by showResult, loadAppIcons and killProcesses, all of
     * which run after that assignment.
     */
    private Context mContext;
    @Override
    public int getLayoutId() {
        return R.layout.fr_battery;
    }

    private BatteryAdapter adapter;
    /**
     * Loaded in setupRecycler and started on realLay_top only when showResult receives a non-empty
     * list.
     */
    private Animation topAnimation;

    @Override
    public String getFragmentTag() {
        return "BatteryFr";
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Icons collected by loadAppIcons and passed to battery_view with a count capped at 8.
     */
    private List<Drawable> mDrawList = new ArrayList<>();
    /**
     * Stays false until the user has rated or the end panel's slide ends; handleBackPressed
     * returns its negation, so back is consumed while it is false.
     */
    private boolean animationFinished;

    @Override
    public void initView() {
        replaceFragment(FragmentUtils.newFragment(RateFragment.class));

        // Each finish step starts the next. When the battery animation finishes, the twinkle
        // plays. The twinkle's end callback, set in setupRecycler, then swaps the start views for
        // the end views.
        battery_view.setCallBack(new BatteryView.BatteryCallback() {
            @Override
            public void onFinish() {
                battery_view.clearAnimation();
                battery_view.setVisibility(View.GONE);

                if (viewTwinkle != null) {
                    viewTwinkle.setVisibility(View.VISIBLE);
                    viewTwinkle.playEntrance();
                }
            }
        });

        // The scan runs until showResult calls hideScanView, on either the result path or the
        // error path.
        scan.startScan();
        // mContext must be assigned before setupRecycler, which uses it to build the layout
        // animation and grid manager. setupRecycler must also create the adapter before the
        // loader can deliver a result to showResult.
        mContext = getContext();
        setupRecycler();

        // Held in a field so onDestroy can cancel a load still in progress.
        appScanner = new RunningAppLoader();
        appScanner.execute(new DisposableObserver() {
            @Override
            public void onNext(Object o) {
                // The raw Object is cast to a List and forwarded, so the loader is expected to
                // emit the whole list in one onNext.
                onResult((List) o);
            }

            public void onResult(List<PageCache> result) {
                BatteryFr.this.showResult(result);
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed scan is shown as an empty result.
                showResult(new ArrayList<>());
            }

            // Nothing happens here; the screen is driven only by onNext and onError.
            @Override
            public void onComplete() {
            }

        } , null);
    }

    @Override
    public void onTransitionEnd() {
        // The optimize time is recorded on every call, before the rating check. If the user has
        // already rated, the end panel is never shown and back is no longer held.
        AppSettingsStore.getInstance().recordOptimizeTime("optimize_battery");
        if (AppSettingsStore.getInstance().hasRated()) {
            animationFinished = true;
            return;
        }

        // Detached fragments skip the panel, since endFragment and root are touched below.
        if (isDetached()) {
            return;
        }

        endFragment.setVisibility(View.VISIBLE);
        endFragment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first layout pass, so the slide is set up
                // once; before API 16 only the older method name exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                // Slide the end panel up from below its own height
                endFragment.setTranslationY(endFragment.getHeight());
                // The panel now has a measured height, so translating by it places the panel just
                // out of view before it slides to 0 over 500 ms.
                ViewCompat.animate(endFragment)
                        .translationY(0)
                        .setDuration(500)
                        .withEndAction(new Runnable() {
                            // animationFinished turns true only after the 500 ms slide ends, so
                            // handleBackPressed stays true while the panel moves.
                            @Override
                            public void run() {
                                animationFinished = true;
                            }
                        })
                        .start();
            }
        });
    }

    /**
     * Example: with 3 apps the grid shows 3 cells, both second lines show the apps-size string
     * formatted with 3, and 2500 ms later those 3 packages are killed. With an empty list the
     * texts switch to the battery and just-optimized strings and only the battery animation
     * starts, after 1700 ms.
     */
    private void  showResult(final List<PageCache> list) {
        Log.d("KKLL", ""+ list.size());

        hideScanView(scan);
        if (list != null && list.size() > 0) {
            adapter.setItems(list);
            recyclerView.startLayoutAnimation();

            realLay_top.setVisibility(View.VISIBLE);
            realLay_top.startAnimation(topAnimation);
            loadAppIcons(list);

            txStartOne.setText(getString(R.string.battery_end_top));
            txEndOne.setText(getString(R.string.battery_end_top));
            txStartTwo.setText(mContext.getString(R.string.battery_optimized_apps_size,list.size()));
            txEndTwo.setText(mContext.getString(R.string.battery_optimized_apps_size,list.size()));


            // The delay keeps the grid and top bar on screen before they are hidden; any exception
            // in this step is caught and printed rather than thrown on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        cleanApps(list);
                        startBatteryAnimation();

                        realLay_top.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 2500);
        } else {
            // Empty branch: nothing to show or kill, so the grid is hidden right away.
            recyclerView.setVisibility(View.GONE);

            txStartOne.setText(getString(R.string.battery));
            txStartTwo.setText(getString(R.string.just_optimized));
            txEndOne.setText(getString(R.string.battery));
            txEndTwo.setText(getString(R.string.just_optimized));

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startBatteryAnimation();
                }
            }, 1700);
        }
    }

    /**
     * Passed in this order to the colour animation, so the background moves from the first to the
     * second and ends on the last.
     */
    private static final int STATUS_COLOR_WITH_WARNING = 0xFF0082C8;

    private static final int STATUS_COLOR_WARNING = 0xB0FC0202;

    private static final int STATUS_COLOR_FINISHED = 0xFFFCFAFD;

    /**
     * With three values, ValueAnimator gives each of the two transitions half of the 3800 ms. The
     * null checks cover calls made after unbind has cleared the bound views.
     */
    private void startBatteryAnimation() {
        if (battery_view != null) {
            battery_view.startFan();
        }
        // Fade the background through the three status colours
        ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(),
                STATUS_COLOR_WITH_WARNING,
                STATUS_COLOR_WARNING,
                STATUS_COLOR_FINISHED);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // ArgbEvaluator yields a boxed Integer colour, unboxed here for
                // setBackgroundColor.
                final int color = (int) animator.getAnimatedValue();
                if (bg != null) {
                    bg.setBackgroundColor(color);
                }
            }
        });
        colorAnim.setDuration(3800);
        colorAnim.start();
    }

    /**
     * Each PageCache package name is looked up. Packages that are not installed are
     * skipped, so mDrawList may hold fewer icons than the list has entries.
     */
    private void loadAppIcons(List<PageCache> list) {
        for (PageCache info : list) {
            String packageName = info.getPackageName();
            PackageManager pm = mContext.getPackageManager();
            try {
                // Only an uninstalled package throws here; it is skipped, so mDrawList can end up
                // shorter than the list.
                Drawable icon = pm.getApplicationIcon(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA));
                mDrawList.add(icon);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Example: 12 icons gives num 8, and 5 icons gives 5.
        int num = mDrawList.size() > 8 ? 8 : mDrawList.size();
        battery_view.setDrawableList(mDrawList, num);


    }
    /**
     * The package names are gathered into one List, and that List reaches killProcesses in a
     * single call; any error in the pipeline goes to ignoreError.
     */
    @SuppressLint("CheckResult")
    void cleanApps(List<PageCache> list) {
        // Collect the package names and kill their background processes
        Observable.fromIterable(list)
                .map(app -> app.getPackageName())
                .toList()
                .subscribe(s -> killProcesses(s),
                        throwable -> ignoreError(throwable));
    }
    /**
     * Declared to throw Exception so it fits the subscribe Consumer; in practice it catches its
     * own exceptions, and one failing package stops the rest of the loop.
     */
    private void killProcesses(List packageNames) throws Exception {
        if (packageNames != null) {
            try {
                ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

                for (String packageName : (List<String>) packageNames) {
                    mActivityManager.killBackgroundProcesses(packageName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private RunningAppLoader appScanner;

    private void setupRecycler() {
        // Last link of the finish chain started in initView: the twinkle hides and the three
        // start/end pairs cross over in 300 ms.
        viewTwinkle.setCallBack(new TwinkleView.EndCallback() {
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

        adapter = new BatteryAdapter();


        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(mContext, R.anim.anim_grid);

        // Four columns with vertical scrolling turned off, so the grid stays fixed while the
        // layout animation plays.
        GridLayoutManager manager = new GridLayoutManager(mContext, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        adapter = new BatteryAdapter();


        // Adapter, layout animation and layout manager are all set before any result can arrive
        // and call startLayoutAnimation.
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.setLayoutManager(manager);
        topAnimation = AnimationUtils.loadAnimation(mContext,R.anim.anim_reallay_top);


    }

    @Override
    public boolean handleBackPressed() {
        // True means the press is consumed, which holds until animationFinished is set.
        return !animationFinished;
    }

    /**
     * Errors from cleanApps end here and are dropped; the throws clause matches the Consumer
     * signature.
     */
    private static void ignoreError(Throwable throwable) throws Exception {

    }

    @Override
    public void onDestroy() {
        // Cancels the running-app load so no result reaches showResult once the fragment is
        // destroyed.
        if (appScanner != null) {
            appScanner.cancel();
        }
        super.onDestroy();
    }

    /**
     * Grid adapter for the scanned apps; items are set once by showResult.
     */
    private class BatteryAdapter extends RecyclerView.Adapter {


        /**
         * Null until setItems; getItemCount then reports 0, so nothing is bound.
         */
        private List<PageCache> apps = null;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((AppViewHolder) holder, position);
        }

        @NonNull
        public AppViewHolder createItemView(@NonNull ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            return new AppViewHolder(inflater.inflate(R.layout.item_batte, viewGroup, false));
        }

        public void bindItem(@NonNull AppViewHolder holder, int position) {
            PageCache item = getItem(position);
            Context context = holder.itemView.getContext();
            holder.nameView.setText(item.getLabel());
            // The application context is used for the load, and the default app icon shows until
            // the app icon arrives or if it fails.
            GlideUtils.with(context.getApplicationContext())
                    .load(item.getAppInfo())
                    .apply(com.bumptech.glide.request.RequestOptions.placeholderOf(android.R.drawable.sym_def_app_icon))
                    .into(holder.iconView);
        }

        @Override
        public int getItemCount() {
            return apps == null ? 0 : apps.size();
        }

        public PageCache getItem(int position) {
            // A position at or past the list size, or a null list, yields null.
            if (apps != null && apps.size() > position) {
                return apps.get(position);
            }

            return null;
        }

        public void setItems(List<PageCache> apps) {
            this.apps = apps;
            // Rebinds every cell; recyclerView.startLayoutAnimation follows in showResult.
            notifyDataSetChanged();
        }

        public class AppViewHolder extends RecyclerView.ViewHolder {
            private ImageView iconView;
            private TextView nameView;


            /**
             * Icon and name views are looked up once here and reused on every bind.
             */
            private AppViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.icon);
                nameView = itemView.findViewById(R.id.name);

            }
        }
    }
}
