/*
 * Binds RateFragment's btnRate to the view with id btn_rate and clears it on unbind.
 */
package com.ralsatix.cleaner.global;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsatix.cleaner.R;

public class RateFragment_ViewBinding implements Unbinder {
  private RateFragment target;

  @UiThread
  public RateFragment_ViewBinding(RateFragment target, View source) {
    this.target = target;

    // Throws when the view is missing or is not a TextView.
    target.btnRate = Utils.findRequiredViewAsType(source, R.id.btn_rate, "field 'btnRate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RateFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnRate = null;
  }
}
