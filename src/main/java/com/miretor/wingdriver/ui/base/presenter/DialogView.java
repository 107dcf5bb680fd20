/*
 * Lists what a presenter can ask of its view: showing and hiding progress, errors and messages,
 * reacting to an unauthorized response, closing and dismissing, and taking MessageDialogView and
 * numbered action events. ThirtyInch runs the methods marked CallOnMainThread on the main thread.
 */
package com.miretor.wingdriver.ui.base.presenter;

import com.miretor.wingdriver.ui.base.dialog.MessageDialogView;

import net.grandcentrix.thirtyinch.TiView;
import net.grandcentrix.thirtyinch.callonmainthread.CallOnMainThread;

public interface DialogView extends TiView, MessageDialogView.Listener,
        ActionListener {

    @CallOnMainThread
    void showProgress(int messageRes);

    @CallOnMainThread
    void hideProgress(int messageRes);

    @CallOnMainThread
    void showError(int titleRes, int messageRes);

    @CallOnMainThread
    void showErrorMessage(String msg);

    void onUnauthorized();

    void onDialogClosed();

    @CallOnMainThread
    void dismiss2();

    @CallOnMainThread
    void showMessage(String title, String message);
}
