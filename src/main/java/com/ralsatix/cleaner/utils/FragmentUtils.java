/*
 * Creates fragments and dialogs through their no-arg constructors and passes one argument under a
 * shared bundle key, with matching getters that read it back. When construction or setup fails,
 * the error is printed and null is returned, so callers must handle a null result. A getter must
 * use the same type as the value stored at creation, and it returns null, 0 or false when no
 * arguments were set.
 */
package com.ralsatix.cleaner.utils;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ralsatix.cleaner.base.BaseFr;

public final class FragmentUtils {
    /**
     * Every overload stores its value under this one key, so a fragment carries at most one
     * argument this way.
     */
    private static final String ARGS_KEY = "KEY_ARGS";

    @SuppressWarnings("unchecked")
    public static <T extends BaseFr> T newFragment(Class<T> clazz, String params) {
        // A null string falls back to the plain overload, so the fragment gets no arguments and
        // getStringArg later returns null.
        if (params == null) {
            return newFragment(clazz);
        }

        BaseFr result = null;
        try {
            // newInstance needs an accessible no-arg constructor. A failure here or in
            // setArguments leaves result null.
            result = clazz.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString(ARGS_KEY, params);
            result.setArguments(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) result;
    }
    public static <T extends BaseFr> T newFragment(Class<T> clazz, long params) {

        BaseFr result = null;
        try {
            result = clazz.newInstance();
            Bundle bundle = new Bundle();
            bundle.putLong(ARGS_KEY, params);
            result.setArguments(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) result;
    }

    public static <T extends BaseFr> T newFragment(Class<T> clazz, int params) {

        BaseFr result = null;
        try {
            result = clazz.newInstance();
            Bundle bundle = new Bundle();
            bundle.putInt(ARGS_KEY, params);
            result.setArguments(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) result;
    }
    public static <T extends BaseFr> T newFragment(Class<T> clazz, boolean params) {

        BaseFr result = null;
        try {
            result = clazz.newInstance();
            Bundle bundle = new Bundle();
            bundle.putBoolean(ARGS_KEY, params);
            result.setArguments(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) result;
    }
    /**
     * Returns null when no arguments were set or when the key holds a value of another type.
     */
    public static String getStringArg(Fragment fragment) {
        Bundle bundle = fragment.getArguments();
        return (bundle != null ? bundle.getString(ARGS_KEY) : null);
    }
    /**
     * Returns 0 when there are no arguments. Bundle.getLong also gives 0 when the key is missing.
     */
    public static long getLongArg(Fragment fragment) {
        Bundle bundle = fragment.getArguments();
        return (bundle != null ? bundle.getLong(ARGS_KEY) : 0);
    }
    public static boolean getBooleanArg(Fragment fragment) {
        Bundle bundle = fragment.getArguments();
        return (bundle != null ? bundle.getBoolean(ARGS_KEY) : false);
    }

    public static int getIntArg(Fragment fragment) {
        Bundle bundle = fragment.getArguments();
        return (bundle != null ? bundle.getInt(ARGS_KEY) : 0);
    }

    @SuppressWarnings("unchecked")
    public static <T extends BaseFr> T newFragment(Class<T> clazz, Parcelable params) {
        if (params == null) {
            return newFragment(clazz);
        }

        BaseFr result = null;
        try {
            result = clazz.newInstance();
            Bundle bundle = new Bundle();
            bundle.putParcelable(ARGS_KEY, params);
            result.setArguments(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) result;
    }

    @SuppressWarnings("unchecked")
    public static <T extends BaseFr> T newFragment(Class<T> clazz, Bundle bundle) {
        BaseFr result = null;
        try {
            result = clazz.newInstance();
            result.setArguments(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) result;
    }

    @SuppressWarnings("unchecked")
    public static <T extends BaseFr> T newFragment(Class<T> clazz) {
        T result = null;
        try {
            result = clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T getParcelableArg(Fragment fragment) {
        Bundle bundle = fragment.getArguments();
        return (bundle != null ? bundle.getParcelable(ARGS_KEY) : null);
    }

    @SuppressWarnings("unchecked")
    public static <T extends DialogFragment> T showDialog(Class<T> clazz, FragmentManager fm) {
        T result = null;
        try {
            result = clazz.newInstance();
            // Showing with a null tag means dismissDialog can't find this dialog later. Use a
            // tagged overload when it must be dismissed by tag.
            result.show(fm, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static <T extends DialogFragment> T showDialog(Class<T> clazz, FragmentManager fm, String tag) {
        T result = null;
        try {
            result = clazz.newInstance();
            result.show(fm, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static <T extends DialogFragment> T showDialog(Class<T> clazz, FragmentManager fm,
                                                          String tag, Parcelable params) {
        T result = null;
        try {
            result = clazz.newInstance();
            Bundle bundle = new Bundle();
            // Unlike newFragment, a null params value is stored as a null entry instead of falling
            // back to no arguments.
            bundle.putParcelable(ARGS_KEY, params);
            result.setArguments(bundle);
            result.show(fm, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Does nothing for a null manager or tag. A tag that finds a fragment that isn't a
     * DialogFragment causes a ClassCastException, which is caught and printed.
     * dismissAllowingStateLoss lets this run even after the host has saved its state.
     */
    public static void dismissDialog(FragmentManager fm, String tag) {
        if (fm == null || tag == null) {
            return;
        }

        try {
            DialogFragment result = (DialogFragment) fm.findFragmentByTag(tag);
            if (result != null) {
                result.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private FragmentUtils() {
    }
}
