/*
 * Connects BoosterFr's fifteen view fields to views looked up by id in a given root, and clears
 * them again. The constructor must run with the fragment's inflated layout before any of those
 * fields is used. ButterKnife's Utils throws IllegalStateException when an id is missing or a view
 * has another type. unbind nulls every field, which the fragment's null checks in its delayed and
 * animation callbacks rely on.
 */
package com.ralsatix.cleaner.view.ram;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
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
import com.ralsatix.cleaner.scan.rocket.RocketView;
import com.ralsatix.cleaner.scan.twinkle.TwinkleView;

public class BoosterFr_ViewBinding implements Unbinder {
  private BoosterFr target;

  @UiThread
  public BoosterFr_ViewBinding(BoosterFr target, View source) {
    this.target = target;

    // The bg field is bound as a plain View, so no type check is needed.
    target.bg = Utils.findRequiredView(source, R.id.bg, "field 'bg'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.scan = Utils.findRequiredViewAsType(source, R.id.scan, "field 'scan'", ScanView.class);
    target.selfRocket = Utils.findRequiredViewAsType(source, R.id.self_rocket, "field 'selfRocket'", RocketView.class);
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

  /**
   * Works only once: target is cleared before the fields, so a second call throws
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    BoosterFr target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, delayed work in BoosterFr that checks selfRocket, viewTwinkle, bg or recycler
    // for null skips its view updates.
    target.bg = null;
    target.toolbar = null;
    target.recycler = null;
    target.scan = null;
    target.selfRocket = null;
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
