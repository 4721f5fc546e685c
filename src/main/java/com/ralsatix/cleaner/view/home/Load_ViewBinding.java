/*
 * Assigns Load's three animated views from its layout and fails on any missing id. unbind() clears
 * them again, and Load's delayed steps test these fields for null to tell that the views are gone.
 */
package com.ralsatix.cleaner.view.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsatix.cleaner.R;

public class Load_ViewBinding implements Unbinder {
  private Load target;

  @UiThread
  public Load_ViewBinding(Load target, View source) {
    this.target = target;

    target.imgOneTap = Utils.findRequiredViewAsType(source, R.id.img_one_tap, "field 'imgOneTap'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvLoad = Utils.findRequiredViewAsType(source, R.id.tv_load, "field 'tvLoad'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Load target = this.target;
    // A second unbind() throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgOneTap = null;
    target.tvName = null;
    target.tvLoad = null;
  }
}
