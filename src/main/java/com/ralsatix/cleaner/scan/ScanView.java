/*
 * Wraps an inflated layout in a FrameLayout and runs a rotating scan effect on one of its images.
 * Every constructor inflates the same layout, so the view works the same whether it is built from
 * code or from XML. startScan begins the rotation and stopScan clears it. Both can be called
 * repeatedly and in either order.
 */
package com.ralsatix.cleaner.scan;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralsatix.cleaner.R;

public class ScanView extends FrameLayout {

    private Context context;
    private ImageView scanImage;
    private ImageView innerImage;

    public ScanView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ScanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ScanView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView(){
        // Inflating with a null parent drops the layout root's own layout params, which is why the
        // view is added below with explicit MATCH_PARENT sizes.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.self_view_scan, null);
        scanImage = view.findViewById(R.id.scan);
        innerImage = view.findViewById(R.id.inner);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void startScan(){
        // A fresh Animation is loaded on every call, so calling startScan again restarts the
        // rotation instead of sharing state with the earlier run.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.scan_rotate);
        scanImage.startAnimation(animation);

    }

    public void stopScan(){

        // stopScan may also be called before startScan; clearing when no animation is running has
        // no effect.
        if (scanImage != null)
            scanImage.clearAnimation();
    }

}
