/*
 * Every public method funnels into one of the two private toast overloads. The resource overload
 * resolves the string and hands it to the text overload, so the Toast is built in one place only.
 */
package com.miretor.wingdriver.utility;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. The many names callers use all show one toast with the given text or string
 * resource. A null context (a fragment already detached) shows nothing.
 */
public final class ToastUtils {

    /**
     * No instances; callers use the static methods.
     */
    private ToastUtils() {
    }

    /**
     * All paths end here. The null check repeats the resource overload's own check because the
     * String callers reach this method directly.
     */
    private static void toast(Context context, CharSequence text) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The null check must come before context.getString, which would throw on a null context. The
     * check in the text overload runs too late to prevent that.
     */
    private static void toast(Context context, int resId) {
        if (context == null) {
            return;
        }
        toast(context, context.getString(resId));
    }

    public static void show(Context context, int resId) {
        toast(context, resId);
    }

    public static void showToast(Context context, int resId) {
        toast(context, resId);
    }

    public static void showToast(Context context, String message) {
        toast(context, message);
    }

    public static void showMessage(Context context, int resId) {
        toast(context, resId);
    }

    public static void showMessage(Context context, String message) {
        toast(context, message);
    }

    public static void showMessageRes(Context context, int resId) {
        toast(context, resId);
    }

    public static void showMessageResource(Context context, int resId) {
        toast(context, resId);
    }

    public static void showResourceToast(Context context, int resId) {
        toast(context, resId);
    }

    public static void showToastResource(Context context, int resId) {
        toast(context, resId);
    }

    public static void showText(Context context, String message) {
        toast(context, message);
    }

    public static void showTextToast(Context context, String message) {
        toast(context, message);
    }

    public static void showToastMessage(Context context, String message) {
        toast(context, message);
    }

    public static void showError(Context context, int resId) {
        toast(context, resId);
    }

    public static void showError(Context context, String message) {
        toast(context, message);
    }

    public static void showErrorMessage(Context context, String message) {
        toast(context, message);
    }

    /**
     * Shows the message resource chosen for the exception; 0 or less shows nothing.
     */
    public static void showError(Context context, Exception exception, int resId) {
        // For example, a resId of 0 or -1 returns here, so getString is never called with a
        // missing id and nothing is shown. A positive id falls through to the ordinary resource
        // toast.
        if (resId <= 0) {
            return;
        }
        toast(context, resId);
    }

    /**
     * Behaves exactly as showError with an exception, including the rule that an id of 0 or less
     * shows nothing.
     */
    public static void showException(Context context, Exception exception, int resId) {
        showError(context, exception, resId);
    }

    public static void showWarning(Context context, int resId) {
        toast(context, resId);
    }

    public static void showSuccess(Context context, String message) {
        toast(context, message);
    }
}
