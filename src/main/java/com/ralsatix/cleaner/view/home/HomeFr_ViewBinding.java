/*
 * Fills HomeFr's view fields from an inflated layout and sends clicks on the menu image to
 * HomeFr.onViewClicked(). The constructor needs the layout to exist already. unbind() reverses the
 * work by nulling every field and detaching the click listener, and it may be called only once.
 */
package com.ralsatix.cleaner.view.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsatix.cleaner.R;

/**
 * Binds the views of HomeFr's layout into its fields and wires the menu click. The menu view
 * is kept so unbind() can detach its listener.
 */
public class HomeFr_ViewBinding implements Unbinder {
  private HomeFr target;

  private View imgMenuView;

  @UiThread
  public HomeFr_ViewBinding(final HomeFr target, View source) {
    this.target = target;

    View view;
    target.imgTop = Utils.findRequiredViewAsType(source, R.id.img_top, "field 'imgTop'", ImageView.class);
    // The menu view is looked up once and then used both as the field and as the click source, so
    // a missing id fails here with a message that names both.
    view = Utils.findRequiredView(source, R.id.img_menu, "field 'imgMenu' and method 'onViewClicked'");
    target.imgMenu = Utils.castView(view, R.id.img_menu, "field 'imgMenu'", ImageView.class);
    imgMenuView = view;
    // The debouncing listener ignores clicks that arrive before its previous click has been
    // released on the main thread, so a quick double tap reaches onViewClicked() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.fragmentMonitor = Utils.findRequiredViewAsType(source, R.id.fragment_monitor, "field 'fragmentMonitor'", FrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.fragmentCehua = Utils.findRequiredViewAsType(source, R.id.fragment_cehua, "field 'fragmentCehua'", FrameLayout.class);
    target.lyCehua = Utils.findRequiredViewAsType(source, R.id.ly_cehua, "field 'lyCehua'", DrawerLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFr target = this.target;
    // Because target is cleared before the fields are reset, any second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgTop = null;
    target.imgMenu = null;
    target.fragmentMonitor = null;
    target.recyclerView = null;
    target.fragmentCehua = null;
    target.lyCehua = null;

    imgMenuView.setOnClickListener(null);
    imgMenuView = null;
  }
}
