/*
 * Binds CeHuaFr's six view fields from an inflated layout and routes a click on any of them to its
 * single onViewClicked method, which tells the views apart by id. The constructor looks up each
 * required view, casts it to the field's type, stores it and attaches a debouncing click listener.
 * unbind later clears the target's fields and detaches those listeners. The binder keeps its own
 * reference to each view, so it can still reach the listeners after the target's fields are
 * nulled.
 */
package com.ralsatix.cleaner.view.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsatix.cleaner.R;

public class CeHuaFr_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared, so a second
   * unbind throws.
   */
  private CeHuaFr target;

  private View viewRate;

  private View viewPolicy;

  private View viewNotifi;

  private View viewUnitF;

  private View viewUnitC;

  private View viewOneTap;

  @UiThread
  public CeHuaFr_ViewBinding(final CeHuaFr target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is missing from source, so all
    // six ids must exist in the layout.
    view = Utils.findRequiredView(source, R.id.rate, "field 'rate' and method 'onViewClicked'");
    // castView checks the view against the field's declared type, so a rate view that is not a
    // LinearLayout fails here rather than at first use.
    target.rate = Utils.castView(view, R.id.rate, "field 'rate'", LinearLayout.class);
    viewRate = view;
    // DebouncingOnClickListener ignores clicks that follow in quick succession, so a fast double
    // tap on the notification toggle does not flip the setting twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.policy, "field 'policy' and method 'onViewClicked'");
    target.policy = Utils.castView(view, R.id.policy, "field 'policy'", LinearLayout.class);
    viewPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cehua_btn_notifi, "field 'cehuaBtnNotifi' and method 'onViewClicked'");
    target.cehuaBtnNotifi = Utils.castView(view, R.id.cehua_btn_notifi, "field 'cehuaBtnNotifi'", TextView.class);
    viewNotifi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cehua_unit_F, "field 'cehuaUnitF' and method 'onViewClicked'");
    target.cehuaUnitF = Utils.castView(view, R.id.cehua_unit_F, "field 'cehuaUnitF'", TextView.class);
    viewUnitF = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cehua_unit_C, "field 'cehuaUnitC' and method 'onViewClicked'");
    target.cehuaUnitC = Utils.castView(view, R.id.cehua_unit_C, "field 'cehuaUnitC'", TextView.class);
    viewUnitC = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_cehua_one_tap, "field 'lyCehuaOneTap' and method 'onViewClicked'");
    target.lyCehuaOneTap = Utils.castView(view, R.id.ly_cehua_one_tap, "field 'lyCehuaOneTap'", LinearLayout.class);
    viewOneTap = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local before clearing the field lets the rest of the method null out the
    // views while the binder already counts as cleared.
    CeHuaFr target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rate = null;
    target.policy = null;
    target.cehuaBtnNotifi = null;
    target.cehuaUnitF = null;
    target.cehuaUnitC = null;
    target.lyCehuaOneTap = null;

    // Listeners are removed through the binder's own view copies because the target's fields were
    // nulled just above; this also drops each anonymous listener's hold on the target.
    viewRate.setOnClickListener(null);
    viewRate = null;
    viewPolicy.setOnClickListener(null);
    viewPolicy = null;
    viewNotifi.setOnClickListener(null);
    viewNotifi = null;
    viewUnitF.setOnClickListener(null);
    viewUnitF = null;
    viewUnitC.setOnClickListener(null);
    viewUnitC = null;
    viewOneTap.setOnClickListener(null);
    viewOneTap = null;
  }
}
