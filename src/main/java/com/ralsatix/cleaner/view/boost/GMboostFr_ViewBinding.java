/*
 * Connects GMboostFr's three view fields to the inflated layout and later clears them. The
 * constructor looks up each id in the source view and casts it to the field's type. unbind nulls
 * the fields and the stored target, so it can run only once.
 */
package com.ralsatix.cleaner.view.boost;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.scan.rainView.GMBoostView;

public class GMboostFr_ViewBinding implements Unbinder {
  private GMboostFr target;

  @UiThread
  public GMboostFr_ViewBinding(GMboostFr target, View source) {
    this.target = target;

    // A required view that is missing or has the wrong type makes Butter Knife throw
    // IllegalStateException here.
    target.gameView = Utils.findRequiredViewAsType(source, R.id.game_view, "field 'gameView'", GMBoostView.class);
    target.launchIcon = Utils.findRequiredViewAsType(source, R.id.launch_icon, "field 'launchIcon'", ImageView.class);
    target.txOptimized = Utils.findRequiredViewAsType(source, R.id.tx_optimized, "field 'txOptimized'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GMboostFr target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields is what lets GMboostFr's delayed runnable see txOptimized as null and
    // return.
    target.gameView = null;
    target.launchIcon = null;
    target.txOptimized = null;
  }
}
