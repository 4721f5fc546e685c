/*
 * Runs a one-shot boost animation. initView starts a running-app scan and spins the fan image in
 * passes of three turns each. At the end of each pass the code checks whether at least four passes
 * have run and the scan counts as done; it then shows the junk count and size, kills background
 * apps on a worker thread, shrinks the fan and fades in the end view. The scan callbacks and the
 * animation chain share scanDone and junkItems. Stopping the fragment finishes its activity, and
 * destroying it cancels the scan.
 */
package com.ralsatix.cleaner.view.shortcut;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.base.BaseFr;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.model.PageCache;
import com.ralsatix.cleaner.source.RunningAppSource;
import com.ralsatix.cleaner.source.SystemInfo;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 图标快捷方式
 */

public class ShortCutFr extends BaseFr {
    @BindView(R.id.tx)
    TextView tx;

    /**
     * True when an optimization was recorded recently; showResult then leaves the text as laid out
     * and kills no apps.
     */
    private boolean boosted = false;

    @Override
    public int getLayoutId() {
        return R.layout.fr_short_cut;
    }

    @Override
    public String getFragmentTag() {
        return "ShortCutFr";
    }

    @Override
    public boolean handleBackPressed() {
        return true;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public void onTransitionEnd() {

    }

    @Override
    public void initView() {
        startScan();

        // The scan is already running here; startBoost may mark it done at once, and then the fan
        // stops after its fourth pass whatever the scan is doing.
        startBoost();


    }

    /**
     * Kept so onDestroy can cancel the scan started in startScan.
     */
    private RunningAppSource scanner;

    private void startScan() {


        scanner = new RunningAppSource();
        // The scan runs while the fan spins. Each batch arrives through onNext, and onComplete
        // marks the scan done and records the optimize time for the next launch. A failed scan
        // is done too, with what arrived before it.
        scanner.execute(new DisposableObserver<List<PageCache>>() {
            @Override
            public void onNext(List<PageCache> caches) {
                addItems(caches);
            }

            @Override
            public void onError(Throwable throwable) {
                scanDone = true;
            }

            @Override
            public void onComplete() {
                scanDone = true;
                AppSettingsStore.getInstance().recordOptimizeTime("optimize_booster");
            }
        }, null);

    }


    /**
     * Set by the scan's onComplete or onError, or at once by startBoost; onRotationEnd keeps
     * spinning until it is true.
     */
    private boolean scanDone = false;

    /**
     * Every batch from onNext is appended here, and showResult sums the sizes.
     */
    private List<PageCache> junkItems = new ArrayList<>();

    private void addItems(List<PageCache> items) {
        junkItems.addAll(items);
    }

    private void startBoost() {

        // On a recent optimization the scan result is neither waited for nor shown, though the
        // scan started in startScan keeps running.
        if (AppSettingsStore.getInstance().isRecentlyOptimized("optimize_booster")) {
            boosted = true;
            scanDone = true;
        } else {
            boosted = false;
        }

        startRotation();

    }

    private int rotationCount = 0;

    private void startRotation() {
        // One pass turns 1080 degrees in 1000 ms at constant speed, and its end action calls
        // onRotationEnd, which starts the next pass or stops the chain.
        ViewCompat.animate(shortCutFan).rotationBy(360f * 3f).setDuration(1000).setInterpolator(new LinearInterpolator()).withEndAction(() -> onRotationEnd()).start();
    }

    private void onRotationEnd() {
        // Any exception here is printed and ends the chain, leaving the fan where it stopped.
        try {
            rotationCount++;

            // Pass n ends at about n seconds, so the fan spins for at least 4 s: a scan done at
            // 2.5 s stops it at pass 4, and one done at 5.2 s stops it at pass 6.
            if (rotationCount >= 4 && scanDone) {
                //结束了
                ViewCompat.animate(shortCutFan).cancel();

                showResult();

                startScaleOut();
            } else {
                startRotation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showResult() {

        if (!boosted) {

            //显示结果 计算
            long total = 0;

            for (PageCache cache : junkItems) {
                total = total + cache.getSize();
            }

            // Integer division truncates: 12,900,000 bytes gives 12597 KB and then 12 MB.
            int mb = (int) (total / 1024 / 1024);

            // At 5 MB or less the text stays as laid out; otherwise the item count and the
            // megabytes fill the string's two format arguments in that order.
            if (mb > 5) {
                tx.setText(Html.fromHtml(String.format(getResources().getString(R.string.short_cut_work), junkItems.size(), mb)));
            }

            // Killing runs off the main thread, and it happens whenever boosted is false, even
            // when the text was not updated.
            new Thread(() -> killBackgroundApps()).start();
        }


    }

    private void killBackgroundApps() {
        try {
            SystemInfo.killAllBackgroundApps(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startScaleOut() {

        // Shrinks and fades the fan to nothing over 500 ms, then swaps in the end view.
        ViewCompat.animate(shortCutFan).scaleX(0).scaleY(0).alpha(0).setDuration(500).setInterpolator(new LinearInterpolator()).withEndAction(() -> showEndView()).start();
    }

    private void showEndView() {
        // The bound views are null once the binding has been cleared, and this end action can run
        // after that.
        if (shortCutFan != null) {
            shortCutFan.setVisibility(View.GONE);
        }

        if (shortCutEnd == null) {
            return;
        }

        shortCutEnd.setVisibility(View.VISIBLE);

        // The end view starts at zero scale and alpha, so it grows in as the fan did the reverse.
        shortCutEnd.setScaleX(0);
        shortCutEnd.setScaleY(0);
        shortCutEnd.setAlpha(0);

        ViewCompat.animate(shortCutEnd).scaleX(1).scaleY(1).alpha(1).setDuration(500).setInterpolator(new LinearInterpolator()).start();
    }

    @OnClick(R.id.img_finish)
    public void onViewClicked() {
        finishActivity();
    }

    @BindView(R.id.img_finish)
    ImageView imgFinish;

    @BindView(R.id.short_cut_end)
    LinearLayout shortCutEnd;

    @BindView(R.id.short_cut_fan)
    ImageView shortCutFan;

    @Override
    public void onStop() {
        super.onStop();

        try {
            // Whenever the fragment stops, its host activity closes, so the screen is not left
            // behind half done to be resumed later.
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy that comes before initView has created the scanner.
        if (scanner != null) {
            scanner.cancel();
        }

        if (shortCutFan != null) {
            shortCutFan.clearAnimation();
        }

        if (shortCutEnd != null) {
            shortCutEnd.clearAnimation();
        }
        super.onDestroy();
    }
}
