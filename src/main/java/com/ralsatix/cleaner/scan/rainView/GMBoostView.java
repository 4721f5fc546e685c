/*
 * Hosts a rain backdrop and a scanning disc from an inflated layout and drives them as one:
 * startBoost starts the rain and a five-turn, 3000ms sweep of the disc, and stopBoost halts both
 * and clears the children. Each constructor inflates before returning, so setCallback, which only
 * forwards to the disc, works on any instance.
 */
package com.ralsatix.cleaner.scan.rainView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.scan.ScanCallback;
import com.ralsatix.cleaner.scan.game_boost.SafeView;

public class GMBoostView extends FrameLayout {
    private SafeView safeView;
    private Context context;
    private RainView rainView;

    public GMBoostView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public GMBoostView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public GMBoostView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public void setCallback(ScanCallback callback) {
        safeView.setCallback(callback);
    }

    private void initViews() {
        // Attaching to this view puts the layout's children directly inside it. The ids rain and
        // safe_view must be a RainView and a SafeView, or the lookups throw.
        LayoutInflater.from(context).inflate(R.layout.self_view_game_boost, this, true);

        rainView = findViewById(R.id.rain);
        safeView = findViewById(R.id.safe_view);
    }

    public void startBoost() {
        rainView.start();
        safeView.startSweep(5, 3000);
    }

    public void stopBoost() {
        // removeAllViews detaches the disc, which also runs its own stop on detach; any exception
        // from these steps is printed, not rethrown, so the caller carries on.
        try {
            rainView.stop();
            safeView.stopSweep();
            removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
