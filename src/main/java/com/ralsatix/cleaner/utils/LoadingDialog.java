/*
 * Defines a loading dialog with a fixed layout and tag, made non-cancelable so that back presses
 * and outside taps don't close it.
 */
package com.ralsatix.cleaner.utils;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.base.BaseDia;

public class LoadingDialog extends BaseDia {


    public static final String TAG = "LoadingDialog";

    @Override
    public void initViews() {
        setCancelable(false);

    }

    @Override
    public int getLayoutId() {
        return R.layout.dia_load;
    }

    @Override
    public String getDialogTag() {
        return TAG;
    }

}
