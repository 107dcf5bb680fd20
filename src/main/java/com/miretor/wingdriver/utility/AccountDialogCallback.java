/*
 * Base for account requests that show a progress dialog while they run. showDialog closes any open
 * dialog, then opens an indeterminate spinner with the given string resource that the user can
 * cancel, and both onSuccess and onException close it. Subclasses that override those hooks should
 * call super so the dialog is dismissed.
 */
package com.miretor.wingdriver.utility;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.accounts.AccountCallback;
import com.shipox.driver.R;

public abstract class AccountDialogCallback<E> extends AccountCallback<E> {

    protected MaterialDialog dialog;

    protected AccountDialogCallback(Context context) {
        super(context);
    }

    protected void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field makes a second dismiss do nothing and lets showDialog see that no
            // dialog is open.
            dialog = null;
        }
    }

    protected String getStringRes(int resourceId)
    {
        return getContext().getString(resourceId);
    }

    protected void showDialog(int resourceId) {
        dismissDialog();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.content(resourceId);
        builder.widgetColor(ContextCompat.getColor(getContext(), R.color.price_color));
        builder.progress(true, 0);
        builder.progressIndeterminateStyle(false);
        builder.cancelable(true);
        dialog = builder.show();
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        dismissDialog();
    }

    @Override
    protected void onSuccess(E response) throws Exception{
        dismissDialog();
    }
}
