package com.ralsatix.cleaner.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.global.Myapp;
import com.ralsatix.cleaner.scan.ScanView;
import com.ralsatix.cleaner.utils.FragmentUtils;
import com.ralsatix.cleaner.utils.LoadingDialog;
import com.ralsatix.cleaner.utils.ThreadUtils;

/**
 * A screen of the app: its view is the layout of getLayoutId(), bound with ButterKnife, and
 * initView runs once it is bound. A toolbar from getToolbar() gets a back arrow that acts as the
 * back key.
 */
public abstract class BaseFr extends Fragment {

    protected final AppHelper appHelper = new AppHelper();

    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            if (toolbar.getNavigationIcon() == null) {
                toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            }
            toolbar.setNavigationOnClickListener(v -> requireActivity().onBackPressed());
        }
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    /**
     * Called when a transitionView started with notify set has ended.
     */
    public abstract void onTransitionEnd();

    /**
     * The back handler: true when this fragment has handled the back key.
     */
    public abstract boolean handleBackPressed();

    public abstract Toolbar getToolbar();

    public abstract String getFragmentTag();

    /**
     * Shows the fragment in this screen's R.id.end_fragment, as a child fragment.
     */
    public void replaceFragment(BaseFr fragment) {
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.end_fragment, fragment, fragment.getFragmentTag())
                .commitAllowingStateLoss();
    }

    /**
     * Adds the fragment to the activity over this one, under its getFragmentTag().
     */
    protected void addFragment(BaseFr fragment) {
        ((BaseAc) requireActivity()).addFragment(fragment);
    }

    protected void removeFragment() {
        requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    protected void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    protected void hideScanView(ScanView scanView) {
        scanView.stopScan();
        scanView.setVisibility(View.GONE);
    }

    /**
     * Fades from out and to in over duration ms. With notify set, onTransitionEnd follows, if
     * this fragment still has its view.
     */
    protected void transitionView(final View from, View to, long duration, boolean notify) {
        ViewCompat.animate(from).alpha(0F).setDuration(duration)
                .withEndAction(() -> from.setVisibility(View.INVISIBLE)).start();
        to.setAlpha(0F);
        to.setVisibility(View.VISIBLE);
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(to).alpha(1F).setDuration(duration);
        if (notify) {
            animator.withEndAction(() -> {
                if (getView() != null) {
                    onTransitionEnd();
                }
            });
        }
        animator.start();
    }

    protected void showLoading() {
        FragmentUtils.showDialog(LoadingDialog.class, getChildFragmentManager(), LoadingDialog.TAG);
    }

    /**
     * Takes the loading dialog of showLoading down half a second later.
     */
    protected void dismissLoadingDelayed() {
        final FragmentManager fragmentManager = getChildFragmentManager();
        ThreadUtils.runDelayed(() -> FragmentUtils.dismissDialog(fragmentManager, LoadingDialog.TAG), 500);
    }

    /**
     * Flags kept in the app's preferences.
     */
    public static class AppHelper {

        public boolean getBoolean(String key, boolean defValue) {
            return Myapp.getInstance().getSharedPrefs().getBoolean(key, defValue);
        }

        public void putBoolean(String key, boolean value) {
            Myapp.getInstance().getSharedPrefs().put(key, value);
        }
    }
}
