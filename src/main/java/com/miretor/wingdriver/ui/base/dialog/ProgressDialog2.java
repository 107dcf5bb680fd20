/*
 * Shows a progress dialog from the progress_dialog layout, backed by a RequestPresenter.
 * newInstance puts a message and a cancel flag into the fragment's arguments. onCreateDialog makes
 * the window transparent and undimmed and turns cancelation off on both the dialog and the
 * fragment.
 */
package com.miretor.wingdriver.ui.base.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.miretor.wingdriver.ui.base.BaseMvpDialogFragment;
import com.miretor.wingdriver.ui.base.presenter.common.RequestPresenter;
import com.miretor.wingdriver.utility.BundleBuilder;
import com.shipox.driver.R;

import net.grandcentrix.thirtyinch.TiPresenter;

public class ProgressDialog2 extends BaseMvpDialogFragment {
    public final static String TAG = ProgressDialog2.class.getSimpleName();


    public ProgressDialog2() {
        // Set in the no-argument constructor, so instances built by newInstance and ones the
        // system recreates both get the inherited flag.
        allowStateLoss = true;
    }

    public static ProgressDialog2 newInstance(String message, boolean isCancelable) {
        ProgressDialog2 f = new ProgressDialog2();
        BundleBuilder builder = BundleBuilder.create();
        builder.putString("msg", message);
        builder.putBoolean("isCancelable", isCancelable);
        f.setArguments(builder.build());

        return f;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Both the dialog and the fragment are made non-cancelable, so neither back presses nor
        // outside touches close the dialog.
        dialog.setCancelable(false);
        setCancelable(false);

        Window window = dialog.getWindow();
        // getWindow can return null, so the window is styled only when it exists.
        if (window != null) {
            // With a transparent background and no dim, only the layout's content shows and the
            // screen behind stays as it was.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }

        return dialog;
    }

    @Override
    public void onDialogClosed() {

    }

    @Override
    protected void onViewReady(View view, Bundle savedInstanceState) {

    }

    @Override
    public TiPresenter createPresenter() {
        return new RequestPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.progress_dialog;
    }
}
