/*
 * Attaches NotifiMes's toolbar, list, clean_all button and empty-state layout to the inflated
 * view. A missing or mistyped view fails the lookup with a message naming the field. A click
 * listener on clean_all forwards to onViewClicked. unbind nulls those fields, detaches the
 * listener, and throws if the binding was already cleared.
 */
package com.ralsatix.cleaner.view.notifi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsatix.cleaner.R;

public class NotifiMes_ViewBinding implements Unbinder {

    private NotifiMes target;

    private View viewCleanAll;

    @UiThread
    public NotifiMes_ViewBinding(final NotifiMes target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        // clean_all is both a field and a click target, so it is found untyped, then cast, then
        // kept for unbind.
        view = Utils.findRequiredView(source, R.id.clean_all, "field 'cleanAll' and method 'onViewClicked'");
        target.cleanAll = Utils.castView(view, R.id.clean_all, "field 'cleanAll'", TextView.class);
        viewCleanAll = view;
        // Debouncing ignores rapid repeat taps, so clean_all sends one empty list per tap burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.lyNoJunk = Utils.findRequiredViewAsType(source, R.id.ly_no_junk, "field 'lyNoJunk'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NotifiMes target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.recyclerView = null;
        target.cleanAll = null;
        target.lyNoJunk = null;

        // Detaching the listener releases its captured reference to the fragment.
        viewCleanAll.setOnClickListener(null);
        viewCleanAll = null;
    }
}
