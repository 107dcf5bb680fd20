/*
 * Gives background tasks a progress dialog for their whole run, built on ContextTask. Unlike the
 * account variant, the spinner cannot be cancelled, so back or an outside tap will not close it;
 * dismissDialog, called from onSuccess and onException, closes it. showDialog first dismisses any
 * open dialog, so only one is tracked at a time.
 */
package com.miretor.wingdriver.utility;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.shipox.driver.R;

public abstract class DialogCallback<E> extends ContextTask<E> {

    protected MaterialDialog dialog;

    protected DialogCallback(Context context) {
        super(context);
    }

    protected void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    protected void showDialog(int resourceId) {
        dismissDialog();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.content(resourceId);
        builder.widgetColor(ContextCompat.getColor(getContext(), R.color.price_color));
        builder.progress(true, 0);
        builder.progressIndeterminateStyle(false);
        builder.cancelable(false);
        dialog = builder.show();
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        dismissDialog();
    }

    @Override
    protected void onSuccess(E response) {
        dismissDialog();
    }
}
