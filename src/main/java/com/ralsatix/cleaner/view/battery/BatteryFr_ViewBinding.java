/*
 * Links the BatteryFr view fields to views in an inflated layout and later clears them. The
 * constructor finds each id in source and assigns it to the matching field; most lookups also cast
 * to the field's type. unbind sets those same fields back to null, which is why BatteryFr's
 * delayed callbacks check some views for null.
 */
package com.ralsatix.cleaner.view.battery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.scan.GridRecyclerView;
import com.ralsatix.cleaner.scan.ScanView;
import com.ralsatix.cleaner.scan.batteryAnim.BatteryView;
import com.ralsatix.cleaner.scan.twinkle.TwinkleView;

/**
 * Holds the fragment between binding and unbind; a null target marks the bindings as cleared.
 */
public class BatteryFr_ViewBinding implements Unbinder {
  private BatteryFr target;

  @UiThread
  public BatteryFr_ViewBinding(BatteryFr target, View source) {
    this.target = target;

    // Butter Knife's required lookups throw when an id is missing from the layout; the quoted
    // field name appears in that error message.
    target.bg = Utils.findRequiredView(source, R.id.bg, "field 'bg'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.topImgBattery = Utils.findRequiredViewAsType(source, R.id.top_img_battery, "field 'topImgBattery'", ImageView.class);
    target.realLay_top = Utils.findRequiredViewAsType(source, R.id.realLay_top, "field 'realLay_top'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", GridRecyclerView.class);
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
    target.battery_view = Utils.findRequiredViewAsType(source, R.id.battery_view, "field 'battery_view'", BatteryView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BatteryFr target = this.target;
    // A second unbind fails here because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind call hits the check above.
    this.target = null;

    // Each bound view field is nulled so the fragment keeps no reference to the layout after
    // unbind.
    target.bg = null;
    target.toolbar = null;
    target.topImgBattery = null;
    target.realLay_top = null;
    target.recyclerView = null;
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
    target.battery_view = null;
  }
}
