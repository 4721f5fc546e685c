/*
 * Attaches NotifiAppFr's views and click handling to an inflated layout. The constructor looks up
 * each bound id in the source view and stores it in the fragment's field. If a view is missing or
 * has the wrong type, the lookup fails, and the quoted field name is part of the error message.
 * ly_switch and img_message2 also receive click listeners that forward to onViewClicked. unbind
 * clears the fields and listeners and may run only once per binding.
 */
package com.ralsatix.cleaner.view.notifi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsatix.cleaner.R;

public class NotifiAppFr_ViewBinding implements Unbinder {

    private NotifiAppFr target;

    /**
     * The two clickable views are kept here so unbind can detach their listeners after the
     * fragment's fields are nulled.
     */
    private View viewLySwitch;
    private View viewImgMessage2;

    @UiThread
    public NotifiAppFr_ViewBinding(final NotifiAppFr target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvApplockTitle = Utils.findRequiredViewAsType(source, R.id.tv_applock_title, "field 'tvApplockTitle'", TextView.class);
        target.imgSwitch = Utils.findRequiredViewAsType(source, R.id.img_switch, "field 'imgSwitch'", ImageView.class);
        // This view backs both a field and the click method, so it is looked up untyped first and
        // then cast.
        view = Utils.findRequiredView(source, R.id.ly_switch, "field 'lySwitch' and method 'onViewClicked'");
        target.lySwitch = Utils.castView(view, R.id.ly_switch, "field 'lySwitch'", RelativeLayout.class);
        viewLySwitch = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap on the switch
        // does not flip the locker twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.top = Utils.findRequiredViewAsType(source, R.id.realLay_top, "field 'top'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.img_message2, "field 'imgMessage2' and method 'onViewClicked'");
        target.imgMessage2 = Utils.castView(view, R.id.img_message2, "field 'imgMessage2'", ImageView.class);
        viewImgMessage2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.top1 = Utils.findRequiredViewAsType(source, R.id.top_1, "field 'top1'", LinearLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.bgClose = Utils.findRequiredView(source, R.id.bg_close, "field 'bgClose'");
    }

    @Override
    @CallSuper
    public void unbind() {
        NotifiAppFr target = this.target;
        // A second unbind throws, because target was cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.tvApplockTitle = null;
        target.imgSwitch = null;
        target.lySwitch = null;
        target.top = null;
        target.imgMessage2 = null;
        target.top1 = null;
        target.recyclerView = null;
        target.bgClose = null;

        // Removing the listeners drops their references to the fragment, which the anonymous
        // classes captured.
        viewLySwitch.setOnClickListener(null);
        viewLySwitch = null;
        viewImgMessage2.setOnClickListener(null);
        viewImgMessage2 = null;
    }
}
