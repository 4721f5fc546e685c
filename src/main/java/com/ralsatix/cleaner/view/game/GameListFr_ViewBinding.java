/*
 * Binds GameListFr's three view fields to an inflated layout and clears them in unbind(), which
 * may be called only once.
 */
package com.ralsatix.cleaner.view.game;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsatix.cleaner.R;

/**
 * GameListFr_ViewBinding
 */

public class GameListFr_ViewBinding implements Unbinder {

    /**
     * Non-null until unbind(); a second unbind() sees null and throws IllegalStateException.
     */
    private GameListFr target;

    @UiThread
    public GameListFr_ViewBinding(GameListFr target, View source) {
        this.target = target;

        // All three views are bound at construction. No click handler is attached here, so
        // unbind() only clears fields.
        target.top = Utils.findRequiredViewAsType(source, R.id.realLay_top, "field 'top'", ImageView.class);
        // Each lookup throws if the id is absent from the layout or the view is not of the
        // requested class.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        GameListFr target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to the views of the discarded layout.
        target.top = null;
        target.toolbar = null;
        target.recyclerView = null;
    }
}
