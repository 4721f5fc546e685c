/*
 * A DialogFragment base whose subclasses give a layout, a setup step and a tag; the layout is
 * inflated without attaching it to the container, and the setup step runs right after inflation.
 */
package com.ralsatix.cleaner.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dialog whose content is the layout of getLayoutId(); initViews runs once it is inflated.
 */
public abstract class BaseDia extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Runs before this method returns, so getView() is still null inside initViews.
        initViews();
        return view;
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract String getDialogTag();
}
