/*
 * Hosts the shortcut screen. On creation it turns its window into a keyguard-dialog type laid out
 * over the whole screen, then adds a ShortCutFr as its content, and on closing it drops the exit
 * animation.
 */
package com.ralsatix.cleaner.view.shortcut;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.ralsatix.cleaner.base.BaseAc;
import com.ralsatix.cleaner.utils.FragmentUtils;

public class ShortCutAc extends BaseAc {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();

        addFragment(FragmentUtils.newFragment(ShortCutFr.class));
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both animation ids makes the activity disappear with no transition; the call
        // sits right after super.finish() so it applies to this finish.
        overridePendingTransition(0, 0);
    }

    private void setupWindow() {
        getWindow().setType(
                WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);

        getWindow().addFlags(0
                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        );
    }


}
