/*
 * A RecyclerView that fills in grid animation parameters (row, column and their counts) for each
 * child, so that a grid layout animation can stagger the children by position; with any other
 * layout manager it keeps RecyclerView's default list parameters.
 */
package com.ralsatix.cleaner.scan;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

/**
 * Gives each child its row and column while a GridLayoutManager lays it out, so a
 * gridLayoutAnimation can run on the grid.
 */
public class GridRecyclerView extends RecyclerView {

    public GridRecyclerView(Context context) {
        super(context);
    }

    public GridRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params,
                                                   int index, int count) {
        // Other layout managers get the plain index/count parameters set by the superclass.
        if (!(getLayoutManager() instanceof GridLayoutManager)) {
            super.attachLayoutAnimationParameters(child, params, index, count);
            return;
        }
        int columns = ((GridLayoutManager) getLayoutManager()).getSpanCount();
        GridLayoutAnimationController.AnimationParameters animationParams =
                new GridLayoutAnimationController.AnimationParameters();
        animationParams.count = count;
        animationParams.index = index;
        animationParams.columnsCount = columns;
        // The row count rounds up: 10 children in 3 columns give (10 + 2) / 3 = 4 rows.
        animationParams.rowsCount = (count + columns - 1) / columns;
        // Children fill rows left to right: with 3 columns, index 7 lands at row 7 / 3 = 2, column
        // 7 % 3 = 1.
        animationParams.column = index % columns;
        animationParams.row = index / columns;
        // Replaces any animation parameters the child's LayoutParams already held.
        params.layoutAnimationParameters = animationParams;
    }
}
