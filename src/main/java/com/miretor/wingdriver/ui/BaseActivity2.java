/*
 * Abstract base activity that adds analytics tracking and a forced re-login dialog on top of
 * AuthenticatedActivity. onCreate stores the app tracker in tracker for subclasses. onUnauthorized
 * shows a dialog whose only button dismisses it, then runs a silent logout followed by
 * logoutAndGoHome.
 */
package com.miretor.wingdriver.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.App;
import com.miretor.wingdriver.ui.base2.AuthenticatedActivity;
import com.miretor.wingdriver.utility.ViewFinder;
import com.google.android.gms.analytics.Tracker;
import com.shipox.driver.R;

public abstract class BaseActivity2 extends AuthenticatedActivity {

    protected Tracker tracker;

    /**
     * Positive-button handler of the already-logged-in dialog: it closes the dialog first, then
     * starts the logout.
     */
    private void onLogoutConfirmed(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        logout();
    }

    public void logout() {
        // Passes logoutAndGoHome to logoutSilent as the callback to run after the silent logout.
        logoutService.logoutSilent(this::logoutAndGoHome);
    }

    public void showAlreadyLoggedInDialog(Activity activity) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        // Back and outside touches are both disabled, so the log-in button, which logs out, is the
        // only way to close the dialog.
        builder
                .title(R.string.oops)
                .canceledOnTouchOutside(false)
                .content(R.string.msg_you_are_already_logged)
                .onPositive(this::onLogoutConfirmed)
                .cancelable(false)
                .positiveText(R.string.log_in)
                .positiveColor(Color.parseColor("#2e3359"));
        MaterialDialog dialog = builder.build();
        dialog.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewFinder viewFinder = new ViewFinder(this);
        // Set right after super.onCreate, so subclasses can use tracker from their own onCreate
        // once they have called super.
        tracker = ((App) getApplication()).getTracker(App.TrackerName.APP_TRACKER);
    }




    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * A request found the session expired: offers to log in again.
     */
    public void onUnauthorized(Activity activity) {
        showAlreadyLoggedInDialog(activity);
    }

    public void onActivityResultBase(int requestCode,int resultCode, Bundle data) {

    }

}
