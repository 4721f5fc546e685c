/*
 * Runs a cache scan and then plays the cleaning sequence. initView adds RateFragment, starts the
 * scan view, prepares the list and runs CacheSizeLoader. Its result or error reaches showResult,
 * which sums the sizes, fills the list and labels, and after a delay calls startCleanAnimation.
 * That animation shifts the background colour over 3200 ms, then hides the list and plays
 * TwinkleView. When TwinkleView finishes, the start views transition into the end views.
 * onTransitionEnd records the clean time and, unless the user has already rated, slides up the end
 * panel. The endAnimationDone flag decides handleBackPressed.
 */
package com.ralsatix.cleaner.view.cleaner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.request.RequestOptions;
import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.base.BaseFr;
import com.ralsatix.cleaner.glide.GlideUtils;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.global.RateFragment;
import com.ralsatix.cleaner.model.AppItem;
import com.ralsatix.cleaner.scan.DashSpinner;
import com.ralsatix.cleaner.scan.ScanView;
import com.ralsatix.cleaner.scan.clean.ProgressCircleView;
import com.ralsatix.cleaner.scan.twinkle.TwinkleView;
import com.ralsatix.cleaner.source.CacheSizeLoader;
import com.ralsatix.cleaner.utils.FragmentUtils;
import com.ralsatix.cleaner.utils.ThreadUtils;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

/**
 * 主动扫描
 */
public class CleanerFr extends BaseFr {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.scan)
    ScanView scan;
    @BindView(R.id.fan)
    ImageView fan;
    @BindView(R.id.dashSpinner)
    DashSpinner dashSpinner;
    @BindView(R.id.progress_circleview)
    ProgressCircleView progressCircleview;
    @BindView(R.id.clean_optimized)
    RelativeLayout clean_optimized;
    @BindView(R.id.bg)
    View bg;
    @BindView(R.id.view_twinkle)
    TwinkleView twinkleView;
    @BindView(R.id.ly_start)
    RelativeLayout ly_start;
    @BindView(R.id.ly_end)
    RelativeLayout ly_end;
    @BindView(R.id.tx_end_one)
    TextView tx_end_one;
    @BindView(R.id.tx_end_two)
    TextView tx_end_two;
    @BindView(R.id.tx_start_one)
    TextView tx_start_one;
    @BindView(R.id.tx_start_two)
    TextView tx_start_two;
    @BindView(R.id.end_fragment)
    FrameLayout end_fragment;
    @BindView(R.id.root)
    RelativeLayout root;
    /**
     * Kept so onDestroy can cancel the loader.
     */
    private CacheSizeLoader junkScanner;
    /**
     * Kept so that a second startCleanAnimation call cancels the earlier set before starting a new
     * one.
     */
    AnimatorSet cleanAnimator;
    /**
     * Stays false until the end panel finishes sliding in, or until onTransitionEnd finds the user
     * has already rated. It drives handleBackPressed.
     */
    private boolean endAnimationDone;
    private CleanerAdapter adapter;
    /**
     * Captured once in initView; the delayed runnables use it to load the list's exit animation.
     */
    private Context context;

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void initView() {
        replaceFragment(FragmentUtils.newFragment(RateFragment.class));
        scan.startScan();
        // Must be set before setupRecycler and showResult, which use this context for the layout
        // manager and the animations.
        context = getContext();
        setupRecycler();
        junkScanner = new CacheSizeLoader();
        // Results arrive through onNext, and the cast assumes the loader emits a List<AppItem>. On
        // error the result is shown as empty.
        junkScanner.execute(new DisposableObserver() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(Object t) {
                onResult((List<AppItem>) t);
            }

            @Override
            public void onError(Throwable e) {
                showResult(null);
            }

            public void onResult(List<AppItem> entries) {
                showResult(entries);
            }
        }, null);
    }

    private void setupRecycler() {
        // When the twinkle effect ends, it hides itself and three 300 ms transitions run: the
        // layout pair passes true and the two text pairs pass false. The try block absorbs
        // failures if the views are already gone.
        twinkleView.setCallBack(new TwinkleView.EndCallback() {
            @Override
            public void onFinished() {
                try {
                    twinkleView.setVisibility(View.GONE);
                    transitionView(ly_start, ly_end, 300, true);
                    transitionView(tx_start_one, tx_end_one, 300, false);
                    transitionView(tx_start_two, tx_end_two, 300, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        adapter = new CleanerAdapter();
        // Vertical scrolling is turned off, so the list only shows items as they animate in and
        // out.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recycler.setLayoutManager(linearLayoutManager);
        // anim_layout is the entry animation; showResult later swaps in anim_layout_out_right for
        // the exit.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.anim_layout);
        recycler.setLayoutAnimation(controller);
        recycler.setAdapter(adapter);
    }

    private void showResult(List<AppItem> appCaches) {
        // The scan view is hidden for a result, for an empty result and for an error alike.
        hideScanView(scan);
        long totalSize = 0;
        if (appCaches != null && appCaches.size() > 0) {
            long totalCacheSize = 0;
            for (AppItem entry : appCaches) {
                totalCacheSize += entry.getSize();
            }
            // Bytes become whole megabytes by two truncating divisions. For example, 5,500,000
            // bytes gives 5371 after the first division and 5 after the second. Any total under
            // 1,048,576 bytes gives 0, so the labels take the zero branch even though the list is
            // filled.
            totalSize = totalCacheSize / 1024 / 1024;
            //adapter 动画
            adapter.setItems(appCaches);
            recycler.startLayoutAnimation();

            // After 2800 ms the clean animation starts and the list plays its exit animation. The
            // null check drops this step if the views were unbound in the meantime.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (recycler == null || clean_optimized == null) {
                        return;
                    }
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startCleanAnimation();
                            // The running animation is cleared before the exit controller is set,
                            // and scheduleLayoutAnimation runs that controller on the next layout
                            // pass.
                            recycler.clearAnimation();
                            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.anim_layout_out_right);
                            recycler.setLayoutAnimation(controller);
                            recycler.scheduleLayoutAnimation();
                        }
                    });
                }
            }, 2800);
        } else {
            // For a null or empty result, including one from onError, the list is hidden and the
            // clean animation starts sooner, after 1800 ms.
            recycler.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        startCleanAnimation();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1800);
        }
        //扫描结果显示
        if (totalSize == 0) {
            tx_end_one.setText(getString(R.string.cleaner_top));
            tx_end_two.setText(getString(R.string.cleaner_clean));
            tx_start_one.setText(getString(R.string.cleaner_top));
            tx_start_two.setText(getString(R.string.cleaner_clean));
        } else {
            String result = (int) totalSize + "MB";
            tx_end_two.setText(result);
            tx_start_two.setText(result);
            tx_start_one.setText(getString(R.string.cleaner_clean));
            tx_end_one.setText(getString(R.string.cleaner_clean));
        }
    }

    private void startCleanAnimation() {
        clean_optimized.setVisibility(View.VISIBLE);
        progressCircleview.startAnimation();
        // ArgbEvaluator blends through the three colours in order, so over the 3200 ms duration
        // each step between two neighbours takes 1600 ms.
        ValueAnimator animatorColor = ValueAnimator.ofObject(new ArgbEvaluator(), 0xFF0082C8, 0xB0FC0202, 0xFFFCFAFD);
        animatorColor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                int rgb = (Integer) animation.getAnimatedValue();
                // Update callbacks can continue after unbinding, when bg is null.
                if(bg != null){
                    bg.setBackgroundColor(rgb);
                }
            }
        });
        // If the old set is still running, cancel also delivers its onAnimationEnd, which shows
        // the twinkle view.
        if (cleanAnimator != null) {
            cleanAnimator.cancel();
        }
        cleanAnimator = new AnimatorSet();
        cleanAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end the cleaning panel and the list are hidden, the progress circle
                // stops, and the twinkle entrance plays. The twinkle callback set up in
                // setupRecycler takes over from there.
                try {
                    clean_optimized.setVisibility(View.GONE);
                    recycler.setVisibility(View.GONE);
                    progressCircleview.stopAnimation();
                    twinkleView.setVisibility(View.VISIBLE);
                    twinkleView.playEntrance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        cleanAnimator.playTogether(animatorColor);
        cleanAnimator.setDuration(3200);
        cleanAnimator.start();

    }

    /**
     * Displays the scanned apps; its list is shown only during the entry and exit animations.
     */
    private class CleanerAdapter extends RecyclerView.Adapter<CleanerAdapter.ItemHolder> {
        private List<AppItem> items = null;

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @NonNull
        public ItemHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new ItemHolder(inflater.inflate(R.layout.item_clean, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            bindItemHolder(holder, position);
        }

        public void bindItemHolder(@NonNull ItemHolder holder, int position) {
            // RecyclerView binds only positions below getItemCount, so getItem returns a real
            // entry here.
            AppItem appCacheEntry = getItem(position);
            Context context = holder.itemView.getContext();
            holder.nameText.setText(appCacheEntry.getLabel());
            holder.sizeText.setText(Formatter.formatFileSize(context, appCacheEntry.getSize()));
            // The size text is hidden for entries whose size is 0 or less.
            holder.sizeText.setVisibility(appCacheEntry.getSize() > 0 ? View.VISIBLE : View.GONE);
            // The app's info is loaded into the icon, with the system default app icon as the
            // placeholder.
            GlideUtils.with(context.getApplicationContext())
                    .load(appCacheEntry.getAppInfo())
                    .apply(RequestOptions.placeholderOf(android.R.drawable.sym_def_app_icon))
                    .into(holder.icon);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items.
            return items == null ? 0 : items.size();
        }

        public AppItem getItem(int position) {
            return items != null && items.size() > position ? items.get(position) : null;
        }

        public void setItems(List<AppItem> items) {
            // The caller's list is stored as given, not copied, and the whole list is redrawn.
            this.items = items;
            notifyDataSetChanged();
        }

        public class ItemHolder extends RecyclerView.ViewHolder {
            private ImageView icon;
            private TextView sizeText;
            private TextView nameText;

            private ItemHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.icon);
                sizeText = itemView.findViewById(R.id.size);
                nameText = itemView.findViewById(R.id.name);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_clean;
    }

    @Override
    public String getFragmentTag() {
        return "CleanerFr";
    }

    @Override
    public boolean handleBackPressed() {
        // Back is held until the end panel has finished sliding in.
        return !endAnimationDone;
    }

    @Override
    public void onTransitionEnd() {
        // The time is recorded before the rating check, so CleanerAc skips the scan next time
        // whether or not the panel appears.
        AppSettingsStore.getInstance().recordOptimizeTime("optimize_clear");
        if (AppSettingsStore.getInstance().hasRated()) {
            // A user who has already rated gets no end panel, and back is released at once.
            endAnimationDone = true;
            return;
        }
        if (isDetached()) {
            return;
        }
        end_fragment.setVisibility(View.VISIBLE);
        // The panel's height is known only after layout, so the slide waits for the first global
        // layout. The listener is removed through root's observer, which is the one shared with
        // end_fragment while both are attached, so the slide runs only once.
        end_fragment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // The panel starts one full height below its place, slides to 0 over 500 ms, and
                // only then sets endAnimationDone.
                end_fragment.setTranslationY(end_fragment.getHeight());
                ViewCompat.animate(end_fragment)
                        .translationY(0f)
                        .setDuration(500)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                endAnimationDone = true;
                            }
                        })
                        .start();
            }
        });
    }

    @Override
    public void onDestroy() {
        // junkScanner is null only if initView never ran.
        if (junkScanner != null) {
            junkScanner.cancel();
        }
        super.onDestroy();
    }

}
