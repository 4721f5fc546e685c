/*
 * Connects CleanerFr's seventeen view fields to the inflated layout and later clears them. The
 * constructor looks up each required id in the source view and casts it to the field's type.
 * unbind nulls every field and the stored target. CleanerFr's delayed callbacks check recycler,
 * clean_optimized, bg and others for null, and those checks rely on this clearing.
 */
package com.ralsatix.cleaner.view.cleaner;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.scan.DashSpinner;
import com.ralsatix.cleaner.scan.ScanView;
import com.ralsatix.cleaner.scan.clean.ProgressCircleView;
import com.ralsatix.cleaner.scan.twinkle.TwinkleView;

public class CleanerFr_ViewBinding implements Unbinder {
  /**
   * Holds the fragment between binding and unbinding; null afterwards.
   */
  private CleanerFr target;

  @UiThread
  public CleanerFr_ViewBinding(CleanerFr target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong class makes Butter Knife throw
    // IllegalStateException.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.scan = Utils.findRequiredViewAsType(source, R.id.scan, "field 'scan'", ScanView.class);
    target.fan = Utils.findRequiredViewAsType(source, R.id.fan, "field 'fan'", ImageView.class);
    target.dashSpinner = Utils.findRequiredViewAsType(source, R.id.dashSpinner, "field 'dashSpinner'", DashSpinner.class);
    // The progress_circleview id fills the progressCircleview field, and view_twinkle below fills
    // twinkleView, so ids and field names do not always match.
    target.progressCircleview = Utils.findRequiredViewAsType(source, R.id.progress_circleview, "field 'progressCircleview'", ProgressCircleView.class);
    target.clean_optimized = Utils.findRequiredViewAsType(source, R.id.clean_optimized, "field 'clean_optimized'", RelativeLayout.class);
    // bg is a plain View, so it uses findRequiredView and needs no cast.
    target.bg = Utils.findRequiredView(source, R.id.bg, "field 'bg'");
    target.twinkleView = Utils.findRequiredViewAsType(source, R.id.view_twinkle, "field 'twinkleView'", TwinkleView.class);
    target.ly_start = Utils.findRequiredViewAsType(source, R.id.ly_start, "field 'ly_start'", RelativeLayout.class);
    target.ly_end = Utils.findRequiredViewAsType(source, R.id.ly_end, "field 'ly_end'", RelativeLayout.class);
    target.tx_end_one = Utils.findRequiredViewAsType(source, R.id.tx_end_one, "field 'tx_end_one'", TextView.class);
    target.tx_end_two = Utils.findRequiredViewAsType(source, R.id.tx_end_two, "field 'tx_end_two'", TextView.class);
    target.tx_start_one = Utils.findRequiredViewAsType(source, R.id.tx_start_one, "field 'tx_start_one'", TextView.class);
    target.tx_start_two = Utils.findRequiredViewAsType(source, R.id.tx_start_two, "field 'tx_start_two'", TextView.class);
    target.end_fragment = Utils.findRequiredViewAsType(source, R.id.end_fragment, "field 'end_fragment'", FrameLayout.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CleanerFr target = this.target;
    // A second unbind finds the target already cleared and throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is cleared first, so the guard above catches any later call.
    this.target = null;

    target.toolbar = null;
    // Once recycler and clean_optimized are null, showResult's 2800 ms runnable returns early
    // instead of animating detached views.
    target.recycler = null;
    target.scan = null;
    target.fan = null;
    target.dashSpinner = null;
    target.progressCircleview = null;
    target.clean_optimized = null;
    // A null bg makes the colour animator's update listener skip painting.
    target.bg = null;
    target.twinkleView = null;
    target.ly_start = null;
    target.ly_end = null;
    target.tx_end_one = null;
    target.tx_end_two = null;
    target.tx_start_one = null;
    target.tx_start_two = null;
    // end_fragment and root become null, but onTransitionEnd does not check them, so it must run
    // before unbinding.
    target.end_fragment = null;
    target.root = null;
  }
}
