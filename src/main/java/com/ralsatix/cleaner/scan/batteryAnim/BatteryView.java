/*
 * Plays a battery animation in which a fan image animates once while a series of drawables is
 * stacked in the center, each with its own animation. Call setDrawableList before startFan,
 * because count decides how many items appear; with count 0 only the fan runs. Items are added
 * through a chain of delayed posts, each scheduling the next, and the end of the last item's
 * animation removes all of them. The callback's onFinish fires when the fan animation ends,
 * whether or not the item chain has finished.
 */
package com.ralsatix.cleaner.scan.batteryAnim;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.scan.rocket.VisibilityListener;

import java.util.ArrayList;
import java.util.List;

public class BatteryView extends FrameLayout {

    private Context context;
    private RelativeLayout rotateContainer;
    private ImageView fanImage;
    private Animation fanAnimation;
    private List<Drawable> drawables = new ArrayList<>();
    /**
     * Number of items to show. Items are read from drawables by index, so count must not exceed
     * the list's size or get throws.
     */
    private int count;

    public BatteryView(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BatteryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BatteryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Optional; while it is null, fan completion is simply not reported.
     */
    private BatteryCallback callBack;

    public void setCallBack(BatteryCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so changes made to that list before
     * the items are drawn show up.
     */
    public void setDrawableList(List<Drawable> drawables, int count){
        this.drawables = drawables;
        this.count = count;
    }

    private void init(){
        // Attaching straight to this view lets findViewById below search the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.self_view_battery, this, true);
        fanImage = findViewById(R.id.battery_fan);
        rotateContainer = findViewById(R.id.battery_rotate);
        fanAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_battery_fan);
        // The anonymous subclass keeps VisibilityListener's own end handling by calling super
        // first, then reports completion.
        fanAnimation.setAnimationListener(new VisibilityListener(fanImage){

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                if (callBack != null)
                    callBack.onFinish();
            }
        });

    }

    public void startFan(){
        // Both branches start the fan; only a positive count also starts the item chain at index
        // 0.
        if (count == 0){
            fanImage.startAnimation(fanAnimation);
        } else {
            fanImage.startAnimation(fanAnimation);
            addDrawableItem(0);
        }

    }

    /**
     * Adds item next and schedules item next + 1 for 300 ms later, so count 4 adds items at 0,
     * 300, 600 and 900 ms. The check below ends the chain once next reaches count.
     */
    public void addDrawableItem(final int next) {

        if (next >= count)
            return;

        final View itemView = LayoutInflater.from(context).inflate(R.layout.self_view_battery_add_item, null);

        // Each item is a 300 dp square, for example 825 px at density 2.75.
        int px = dpToPx(context, 300);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(px,px);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        itemView.setLayoutParams(params);
        ImageView iv = itemView.findViewById(R.id.iv_photo);
        iv.setImageDrawable(drawables.get(next));

        //动画旋转
        Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.anim_battery_rotate);

        // 最后一项动画结束后清空所有项
        if (next == count - 1)
            animation.setAnimationListener(new RemoveViewsListener());
        addItemView(itemView);
        // Keeps each item in the final state of its animation until the container is cleared.
        animation.setFillAfter(true);
        itemView.startAnimation(animation);

        //300ms 添加一个
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // new Handler() binds to the calling thread's Looper, so the chain must start on a
                // thread that has one, and every step runs on that same thread.
                if (rotateContainer == null)
                    return;

                addDrawableItem(next + 1);
            }
        }, 300);

    }

    /**
     * Rounds to the nearest pixel: 300 dp at density 1.5 gives 450.0 + 0.5, which truncates to
     * 450.
     */
    private int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5F);
    }

    public interface BatteryCallback{

        void onFinish();
    }


    /**
     * Empties the item container when the last item's animation ends; the start and repeat hooks
     * do nothing.
     */
    private class RemoveViewsListener implements Animation.AnimationListener {


        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            if (rotateContainer != null)
                rotateContainer.removeAllViews();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Items rely on the RelativeLayout params set in addDrawableItem for their size and centering.
     */
    private void addItemView(View view){

        rotateContainer.addView(view);
    }


}
