/*
 * Shows a short intro screen and, once its animations finish, reports to a ScanCallback at most
 * once. initView() waits 1000 ms, then spins the image while the name fades and slides in. The
 * load text animates only after the name's animation ends, and onScanStep() fires 200 ms after
 * that, roughly 3200 ms after initView(). onDestroy() cancels the animators and drops the
 * callback, so a late step does nothing.
 */
package com.ralsatix.cleaner.view.home;

import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.base.BaseFr;
import com.ralsatix.cleaner.scan.ScanCallback;
import com.ralsatix.cleaner.utils.ThreadUtils;

public class Load extends BaseFr {

    @BindView(R.id.img_one_tap)
    ImageView imgOneTap;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_load)
    TextView tvLoad;
    private ScanCallback scanCallback;

    public static Load newInstance(ScanCallback scanCallback) {
        Load f = new Load();
        f.scanCallback = scanCallback;
        return f;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_load;
    }

    @Override
    public void onTransitionEnd() {

    }

    @Override
    public void initView() {
        ThreadUtils.runOnUi(new Runnable() {
            @Override
            public void run() {
                // The bound views are nulled when the fragment is unbound, so the delayed start is
                // skipped if the user left during the 1000 ms wait.
                if (imgOneTap != null)
                    startIntroAnimation();
            }
        }, 1000);
    }

    private void startIntroAnimation() {
        // 1080 degrees is three full turns over 1200 ms, so the spin outlasts the 1000 ms fade of
        // the name.
        ViewCompat.animate(imgOneTap).rotation(1080).setDuration(1200).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        ViewCompat.animate(tvName).translationY(0F).alpha(1F).setDuration(1000).setInterpolator(new LinearInterpolator()).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (tvLoad != null)
                    showLoadText();
            }
        }).start();
    }

    private void showLoadText() {
        ViewCompat.animate(tvLoad).translationY(0F).alpha(1F).setDuration(1000).setInterpolator(new LinearInterpolator()).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Once detached, the chain stops here and no callback is posted.
                if (isDetached()) return;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (scanCallback != null) {
                            scanCallback.onScanStep();
                            // Nulling the callback after the call makes the step fire at most
                            // once, even if another end action reaches this point.
                            scanCallback = null;
                        }
                    }
                }, 200);
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        if (tvName != null) {
            // Cancelling the animators keeps their withEndAction steps from running after
            // destruction.
            ViewCompat.animate(tvName).cancel();
        }
        if (tvLoad != null) {
            ViewCompat.animate(tvLoad).cancel();
        }
        if (imgOneTap != null) {
            ViewCompat.animate(imgOneTap).cancel();
        }
        scanCallback = null;
        super.onDestroy();
    }

    @Override
    public String getFragmentTag() {
        return "Load";
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public boolean handleBackPressed() {
        // Returns true for every back press, whether or not the fragment is attached.
        return true;
    }
}
