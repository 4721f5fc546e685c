/**
 * Stand-in for the RecyclerView adapter helper's view holder (not served here), under the name its
 * callers use: a(id, text) sets a text, b(id, resId) an image, e(id) finds a view.
 */
package com.a.a.a.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class e_2 extends RecyclerView.ViewHolder {

    public e_2(View view) {
        super(view);
    }

    public void a(int viewId, CharSequence text) {
        ((TextView) e(viewId)).setText(text);
    }

    public void b(int viewId, int imageResId) {
        ((ImageView) e(viewId)).setImageResource(imageResId);
    }

    public View e(int viewId) {
        return itemView.findViewById(viewId);
    }
}
