/*
 * Fills NotifiAnima's nine view fields from its layout and sends clicks on the OK button to
 * onViewClicked(). unbind() nulls every field, which NotifiAnima's delayed animation steps test to
 * stop once the views are gone. It also detaches the click listener, and calling it twice throws.
 */
package com.ralsatix.cleaner.view.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsatix.cleaner.R;

public class NotifiAnima_ViewBinding implements Unbinder {
  private NotifiAnima target;

  private View btnOkView;

  @UiThread
  public NotifiAnima_ViewBinding(final NotifiAnima target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvGuide = Utils.findRequiredViewAsType(source, R.id.tv_guide, "field 'tvGuide'", TextView.class);
    target.imgGuidePhone = Utils.findRequiredViewAsType(source, R.id.img_guide_phone, "field 'imgGuidePhone'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.img_logo, "field 'imgLogo'", ImageView.class);
    target.tvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'tvAppName'", TextView.class);
    target.lyNotifi = Utils.findRequiredViewAsType(source, R.id.ly_notifi, "field 'lyNotifi'", RelativeLayout.class);
    // The OK view is fetched once under a message naming both the field and the click method, then
    // cast to TextView, so a missing id and a wrong view type fail with different messages.
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", TextView.class);
    btnOkView = view;
    // Debouncing drops repeat taps until the first one is released on the main thread, so a quick
    // double tap does not run onViewClicked() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.imgProtect = Utils.findRequiredViewAsType(source, R.id.img_protect, "field 'imgProtect'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotifiAnima target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvGuide = null;
    target.imgGuidePhone = null;
    target.recyclerView = null;
    target.imgLogo = null;
    target.tvAppName = null;
    target.lyNotifi = null;
    target.btnOk = null;
    target.imgProtect = null;

    // The kept view reference, and not target.btnOk, which was just nulled, is what lets the
    // listener be removed here.
    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
