/*
 * Gives the activity-based MVP screens a shared DialogView implementation: one progress dialog at
 * a time, message dialogs for errors, and an unauthorized path. On that path onUnauthorized shows
 * a non-cancellable MessageDialogView, and its button calls back onDialogClosed, which logs out
 * through the logout service. The subclass supplies the layout, menu, back button, toolbar
 * visibility and presenter through its abstract methods. Most drawer destinations are empty hooks
 * for subclasses to override; language settings, feedback and the call centre act directly.
 */
package com.miretor.wingdriver.ui.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.data.ContactWing;
import com.miretor.wingdriver.ui.base.dialog.MessageDialogView;
import com.miretor.wingdriver.ui.base.dialog.ProgressDialog2;
import com.miretor.wingdriver.ui.base.presenter.DialogView;
import com.miretor.wingdriver.ui.base2.AuthenticatedActivity;
import com.miretor.wingdriver.ui.user.ContactWingTask;
import com.miretor.wingdriver.utility.IntentUtils;
import com.shipox.driver.R;

import net.grandcentrix.thirtyinch.TiPresenter;

/**
 * Base of the MVP screens that are activities. onCreate shows getLayoutResId(), binds the
 * subclass's views (the toolbar, when the layout has one, becomes the action bar if showToolbar())
 * and attaches this activity to the presenter from providePresenter() until onDestroy. The open*
 * methods are the drawer's destinations; the screen with the drawer shows its own pages.
 */
public abstract class BaseActivity<V extends DialogView, P extends TiPresenter<V>> extends AuthenticatedActivity
        implements DialogView {

    /**
     * Filled by the view binding; it stays null when the layout has no R.id.toolbar.
     */
    protected Toolbar toolbar;
    private P presenter;
    private Unbinder unbinder;
    /**
     * Non-null exactly while a progress dialog started here is showing, which keeps repeated
     * showProgress calls from stacking dialogs.
     */
    private ProgressDialog2 progressDialog;

    protected abstract int getLayoutResId();

    protected abstract boolean hasMenu();

    protected abstract boolean showBackButton();

    protected abstract boolean showToolbar();

    public abstract P providePresenter();

    public P getPresenter() {
        return presenter;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        // Binding must follow setContentView, since the views are looked up in the layout just
        // set; toolbar is usable only after this line.
        unbinder = ButterKnife.bind(this);
        if (toolbar != null) {
            toolbar.setVisibility(showToolbar() ? View.VISIBLE : View.GONE);
            if (showToolbar()) {
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(showBackButton());
            }
        }
        presenter = providePresenter();
        // The cast is unchecked, so the subclass must itself implement V.
        presenter.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        // The presenter is destroyed before the views are unbound and before the activity's own
        // teardown.
        presenter.destroy();
        if (unbinder != null) unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without a menu this returns false, so no options menu is shown even if super would
        // create one.
        return hasMenu() && super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up in the toolbar acts like the back button rather than navigating to a parent activity.
        onBackPressed();
        return true;
    }

    public void logout() {
        logoutService.logoutSilent(this::logoutAndGoHome);
    }

    @Override
    public void showProgress(int messageRes) {
        // A second call while a dialog is up is ignored, its message included.
        if (progressDialog != null) return;
        progressDialog = ProgressDialog2.newInstance(getString(messageRes), false);
        progressDialog.show(getSupportFragmentManager(), ProgressDialog2.TAG);
    }

    @Override
    public void hideProgress(int messageRes) {
        // Closes whatever dialog showProgress opened and clears the field, so the next
        // showProgress shows a new one; with none showing, it only resets.
        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = null;
    }

    @Override
    public void showError(int titleRes, int messageRes) {
        showMessage(getString(titleRes), getString(messageRes));
    }

    @Override
    public void showErrorMessage(String msg) {
        showMessage(getString(R.string.error), msg);
    }

    @Override
    public void showMessage(String title, String message) {
        new MaterialDialog.Builder(this).title(title).content(message).positiveText(R.string.ok).show();
    }

    /**
     * The session is no longer valid: the message dialog's button then logs out through
     * onDialogClosed.
     */
    @Override
    public void onUnauthorized() {
        MessageDialogView.newInstance(getString(R.string.oops), getString(R.string.msg_you_are_already_logged))
                .show(getSupportFragmentManager(), MessageDialogView.TAG);
    }

    public void handleUnauthorized() {
        onUnauthorized();
    }

    @Override
    public void onDialogClosed() {
        // Any MessageDialogView hosted directly by this activity reports here, so closing any of
        // them logs out.
        logout();
    }

    @Override
    public void dismiss2() {
        hideProgress(R.string.loading);
    }

    @Override
    public void onAction(int action) {
    }

    public void openOrders() {
    }

    public void openNewOrders() {
    }

    public void openCompletedOrders() {
    }

    public void openTransferOrders() {
    }

    public void openProfile() {
    }

    public void openSettings() {
    }

    public void openCheckIn() {
    }

    public void openOrderReturn() {
    }

    public void openLanguageSettings() {
        startActivity(new Intent(android.provider.Settings.ACTION_LOCALE_SETTINGS));
    }

    public void openFeedback() {
        IntentUtils.sendFeedbackEmail(this);
    }

    public void openLoginPos() {
    }

    /**
     * Loads the call centre's number and opens the dialer with it.
     */
    public void openCallCenter() {
        new ContactWingTask(this) {
            @Override
            protected void onSuccess(ContactWing contact) {
                super.onSuccess(contact);
                // A missing contact or number leaves the screen as it was. ACTION_DIAL only fills
                // in the dialer, so no call starts without the user.
                if (contact != null && contact.getPhoneNumber() != null) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact.getPhoneNumber())));
                }
            }
        }.startLoad();
    }
}
