/*
 * Connects ShortCutFr's four view fields to views in the inflated layout by id and routes taps on
 * the finish image to onViewClicked; unbind undoes both.
 */
package com.ralsatix.cleaner.view.shortcut;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsatix.cleaner.R;

public class ShortCutFr_ViewBinding implements Unbinder {
  private ShortCutFr target;

  private View viewImgFinish;

  @UiThread
  public ShortCutFr_ViewBinding(final ShortCutFr target, View source) {
    this.target = target;

    View view;
    target.tx = Utils.findRequiredViewAsType(source, R.id.tx, "field 'tx'", TextView.class);
    // The finish view is looked up once and kept in viewImgFinish, so unbind can detach the
    // listener it gets here.
    view = Utils.findRequiredView(source, R.id.img_finish, "field 'imgFinish' and method 'onViewClicked'");
    target.imgFinish = Utils.castView(view, R.id.img_finish, "field 'imgFinish'", ImageView.class);
    viewImgFinish = view;
    // The debouncing listener ignores taps that come too fast after one it has just handled, so a
    // double tap finishes only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.shortCutEnd = Utils.findRequiredViewAsType(source, R.id.short_cut_end, "field 'shortCutEnd'", LinearLayout.class);
    target.shortCutFan = Utils.findRequiredViewAsType(source, R.id.short_cut_fan, "field 'shortCutFan'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShortCutFr target = this.target;
    // A second unbind throws, because target was set to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tx = null;
    target.imgFinish = null;
    target.shortCutEnd = null;
    target.shortCutFan = null;

    // Removing the listener drops the view's hold on the fragment through the anonymous listener.
    viewImgFinish.setOnClickListener(null);
    viewImgFinish = null;
  }
}
