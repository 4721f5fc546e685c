/*
 * Connects GameFr's four view fields and its one-tap click handler to an inflated layout, and
 * undoes both in unbind(). The constructor must run first, and unbind may run only once.
 */
package com.ralsatix.cleaner.view.game;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsatix.cleaner.R;

public class GameFr_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind(); null afterwards marks the bindings as cleared.
     */
    private GameFr target;

    private View clickView;

    @UiThread
    public GameFr_ViewBinding(final GameFr target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, and the
        // quoted text names the field in that error.
        target.top = Utils.findRequiredViewAsType(source, R.id.realLay_top, "field 'top'", ImageView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // btn_one_tap is required because it both fills btnOneTap and receives the click handler.
        // Its view is kept in clickView so unbind() can detach the listener.
        View view = Utils.findRequiredView(source, R.id.btn_one_tap, "field 'btnOneTap' and method 'onViewClicked'");
        target.btnOneTap = Utils.castView(view, R.id.btn_one_tap, "field 'btnOneTap'", TextView.class);
        clickView = view;
        // ButterKnife's debouncing listener drops a click that arrives before the previous click's
        // re-enable has run on the main thread, so a fast double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The listener captures the fragment, which is why unbind() clears it.
                target.onViewClicked();
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        GameFr target = this.target;
        // A second unbind() fails fast instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.top = null;
        target.toolbar = null;
        target.btnOneTap = null;
        target.recyclerView = null;

        clickView.setOnClickListener(null);
        clickView = null;
    }
}
