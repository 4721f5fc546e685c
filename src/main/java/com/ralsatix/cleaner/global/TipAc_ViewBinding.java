/*
 * Binds TipAc's root to the view with id main and routes its clicks to onViewClicked. The view is
 * kept so unbind can remove the listener and clear the field.
 */
package com.ralsatix.cleaner.global;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsatix.cleaner.R;

public class TipAc_ViewBinding implements Unbinder {
  private TipAc target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View mainView;

  @UiThread
  public TipAc_ViewBinding(TipAc target) {
    // For an activity, the window's decor view is the root that views are looked up in.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TipAc_ViewBinding(final TipAc target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.main, "field 'root' and method 'onViewClicked'");
    target.root = Utils.castView(view, R.id.main, "field 'root'", FrameLayout.class);
    mainView = view;
    // Clicks go through Butterknife's debouncing listener to target.onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TipAc target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;

    // Removes the listener before the reference is dropped, so the view stops calling into the
    // activity.
    mainView.setOnClickListener(null);
    mainView = null;
  }
}
