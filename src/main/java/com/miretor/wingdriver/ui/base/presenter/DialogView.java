package com.miretor.wingdriver.ui.base.presenter;

import com.miretor.wingdriver.ui.base.dialog.MessageDialogView;

import net.grandcentrix.thirtyinch.i;
import net.grandcentrix.thirtyinch.k.a;

/**
 * Contract for views driven by RequestPresenter: progress, errors, plain messages and dismissal.
 */
public interface DialogView extends i, MessageDialogView.Listener,
        ActionListener {

    @a
    void showProgress(int messageRes);

    @a
    void hideProgress(int messageRes);

    @a
    void showError(int titleRes, int messageRes);

    @a
    void showErrorMessage(String msg);

    /**
     * RequestPresenter calls this when a RequestException has status 401.
     */
    void onUnauthorized();

    void onDialogClosed();

    @a
    void dismiss2();

    @a
    void showMessage(String title, String message);
}
