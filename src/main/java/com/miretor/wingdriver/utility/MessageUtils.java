package com.miretor.wingdriver.utility;

import android.content.Context;

/**
 * Short messages to the user, shown as toasts.
 */
public final class MessageUtils {

    private MessageUtils() {
    }

    public static void showMessage(Context context, int resId) {
        ToastUtils.show(context, resId);
    }

    public static void showMessageText(Context context, String message) {
        ToastUtils.showText(context, message);
    }

    public static void showText(Context context, String message) {
        ToastUtils.showText(context, message);
    }
}
