/*
 * Alert dialogs come only from create, since the constructor is private, and each gets the fixed
 * theme value 3.
 */
package com.miretor.wingdriver.utility;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class ThemedAlertDialog extends AlertDialog {
    private ThemedAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static AlertDialog create(Context context) {
        return new ThemedAlertDialog(context, 3);
    }
}
