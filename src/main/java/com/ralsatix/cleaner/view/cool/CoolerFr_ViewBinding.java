/*
 * Connects CoolerFr to its inflated layout. The constructor looks up every view by id, checks its
 * class where a specific type is needed, and writes it into the fragment's package-private fields;
 * unbind clears the same fields. The lookups use Butter Knife's helpers, which fail with an error
 * naming the field if a view is missing. The constructor runs first, and unbind only once after
 * it.
 */
package com.ralsatix.cleaner.view.cool;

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
import com.ralsatix.cleaner.scan.GridRecyclerView;
import com.ralsatix.cleaner.scan.ScanView;
import com.ralsatix.cleaner.scan.snowview.CoolerView;
import com.ralsatix.cleaner.scan.twinkle.TwinkleView;

public class CoolerFr_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; null afterwards marks the binding as cleared.
   */
  private CoolerFr target;

  /**
   * bg is the only plain View, so it needs no type check. Every other lookup also checks the
   * class; for example, the recycler_view id must resolve to a GridRecyclerView.
   */
  @UiThread
  public CoolerFr_ViewBinding(CoolerFr target, View source) {
    this.target = target;

    target.bg = Utils.findRequiredView(source, R.id.bg, "field 'bg'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.top = Utils.findRequiredViewAsType(source, R.id.realLay_top, "field 'top'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", GridRecyclerView.class);
    target.scan = Utils.findRequiredViewAsType(source, R.id.scan, "field 'scan'", ScanView.class);
    target.cooler = Utils.findRequiredViewAsType(source, R.id.cooler, "field 'cooler'", CoolerView.class);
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
    target.tx_temp_number = Utils.findRequiredViewAsType(source, R.id.tx_temp_number, "field 'tx_temp_number'", TextView.class);
    target.tx_temp_des = Utils.findRequiredViewAsType(source, R.id.tx_temp_des, "field 'tx_temp_des'", TextView.class);
  }

  /**
   * target is cleared before the fields, so a second call throws IllegalStateException. Afterwards
   * all of CoolerFr's bound fields are null, which its bg check and caught exceptions guard
   * against.
   */
  @Override
  @CallSuper
  public void unbind() {
    CoolerFr target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bg = null;
    target.toolbar = null;
    target.top = null;
    target.recyclerView = null;
    target.scan = null;
    target.cooler = null;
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
    target.tx_temp_number = null;
    target.tx_temp_des = null;
  }
}
