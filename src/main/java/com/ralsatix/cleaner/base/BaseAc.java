package com.ralsatix.cleaner.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.global.PrefKeys;
import com.ralsatix.cleaner.view.home.HomeActivity;

/**
 * Hosts the screen's fragments in R.id.neirong; R.id.load lies over it for HomeActivity's splash.
 */
public class BaseAc extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_base);
    }

    /**
     * Puts the fragment into R.id.neirong in place of what it holds.
     */
    public void showFragment(BaseFr fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.neirong, fragment, fragment.getFragmentTag())
                .commitAllowingStateLoss();
    }

    /**
     * Adds the fragment to R.id.neirong over what it holds.
     */
    public void addFragment(BaseFr fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.neirong, fragment, fragment.getFragmentTag())
                .commitAllowingStateLoss();
    }

    /**
     * The fragments are asked in the order they were added; the first whose handleBackPressed
     * returns true has handled back. Otherwise a screen started with need_back (alone in its task)
     * goes to the home screen instead of closing the app.
     */
    @Override
    public void onBackPressed() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFr && ((BaseFr) fragment).handleBackPressed()) {
                return;
            }
        }
        if (getIntent().getBooleanExtra(PrefKeys.KEY_NEED_BACK, false)) {
            HomeActivity.startSkippingSplash(this);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
