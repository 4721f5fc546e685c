/*
 * Connects CommonEnd's @BindView fields to the inflated layout. The constructor looks up each id
 * in the source view and stores the result in the matching field, and unbind clears them all
 * again. Every lookup is required and typed, so a layout missing an id, or holding a view of
 * another class, fails here with the field name in the message instead of failing later. After
 * unbind the fields are null, which is why CommonEnd's delayed callbacks check for null or catch
 * exceptions.
 */
package com.ralsatix.cleaner.view.common_end;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.scan.ScanView;
import com.ralsatix.cleaner.scan.twinkle.TwinkleView;

public class CommonEnd_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; null marks the bindings as already cleared.
   */
  private CommonEnd target;

  @UiThread
  public CommonEnd_ViewBinding(CommonEnd target, View source) {
    this.target = target;

    // bg needs no type check because it is declared as a plain View.
    target.bg = Utils.findRequiredView(source, R.id.bg, "field 'bg'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.scan = Utils.findRequiredViewAsType(source, R.id.scan, "field 'scan'", ScanView.class);
    target.viewTwinkle = Utils.findRequiredViewAsType(source, R.id.view_twinkle, "field 'viewTwinkle'", TwinkleView.class);
    target.lyStart = Utils.findRequiredViewAsType(source, R.id.ly_start, "field 'lyStart'", RelativeLayout.class);
    target.txStartOne = Utils.findRequiredViewAsType(source, R.id.tx_start_one, "field 'txStartOne'", TextView.class);
    target.txStartTwo = Utils.findRequiredViewAsType(source, R.id.tx_start_two, "field 'txStartTwo'", TextView.class);
    target.lyEnd = Utils.findRequiredViewAsType(source, R.id.ly_end, "field 'lyEnd'", RelativeLayout.class);
    target.txEndOne = Utils.findRequiredViewAsType(source, R.id.tx_end_one, "field 'txEndOne'", TextView.class);
    target.txEndTwo = Utils.findRequiredViewAsType(source, R.id.tx_end_two, "field 'txEndTwo'", TextView.class);
    target.topData = Utils.findRequiredViewAsType(source, R.id.top_data, "field 'topData'", LinearLayout.class);
    target.endFragment = Utils.findRequiredViewAsType(source, R.id.end_fragment, "field 'endFragment'", FrameLayout.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonEnd target = this.target;
    // unbind works only once; a second call throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the bound views.
    target.bg = null;
    target.toolbar = null;
    target.scan = null;
    target.viewTwinkle = null;
    target.lyStart = null;
    target.txStartOne = null;
    target.txStartTwo = null;
    target.lyEnd = null;
    target.txEndOne = null;
    target.txEndTwo = null;
    target.topData = null;
    target.endFragment = null;
    target.root = null;
  }
}
