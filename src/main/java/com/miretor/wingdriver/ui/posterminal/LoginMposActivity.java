/*
 * Shows a login screen for a POS terminal account and reports the outcome to the activity that
 * started it. On create it fills the fields with credentials held by the shared PosLoginManager
 * and subscribes to that manager's login status. A button click starts a login only when both
 * fields are non-empty. Each status update then drives the screen: a progress dialog while
 * loading, permission dialogs or a toast on error, and on success the credentials are saved or
 * cleared and the activity finishes with RESULT_OK.
 */
package com.miretor.wingdriver.ui.posterminal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.shipox.driver.R;

import galnevex.net.spectratechlib_api.dtos.ServiceError;
import galnevex.net.spectratechlib_api.permissions.Permissions;

import kotlin.Pair;

/**
 * The login itself runs in PosLoginManager; this activity only collects input and reacts to the
 * status pairs it receives.
 */
public class LoginMposActivity extends AppCompatActivity {

    private MaterialDialog m_progressDialog;

    EditText usernameInput;
    EditText passwordInput;
    MaterialCheckBox rememberCheckBox;

    /**
     * Set to this activity in onCreate; showProgressDialog casts it back to Activity to check
     * isFinishing.
     */
    private Context m_context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        usernameInput = findViewById(R.id.username);
        passwordInput = findViewById(R.id.password);
        rememberCheckBox = findViewById(R.id.cb_remember);
        m_context = this;

        View loginButton = findViewById(R.id.bt_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must hold text; otherwise no login request is made and only a toast
                // is shown.
                if ((!TextUtils.isEmpty(usernameInput.getText()))
                        && (!TextUtils.isEmpty(passwordInput.getText()))) {
                    attemptLogin();
                } else {
                    Toast.makeText(m_context, "Please fill all fields", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Stored credentials prefill the form, so a user who chose to remember them can just press
        // login.
        PosLoginManager s = PosLoginManager.INSTANCE;
        String login = s.getStoredLogin();
        String password = s.getStoredPassword();

        usernameInput.setText(login);
        passwordInput.setText(password);

        // The observer is tied to this activity's lifecycle, so status updates stop reaching it
        // once it is destroyed.
        s.getLoginResult().observe(this, this::onLoginStatusChanged);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Tells the caller the login was abandoned, as opposed to the RESULT_OK set in
        // handleLoginSuccess.
        setResult(RESULT_CANCELED);
    }

    private void attemptLogin() {
        PosLoginManager.INSTANCE.login(usernameInput.getText().toString(), passwordInput.getText().toString());
    }

    /**
     * The first element of the pair selects the status; the second carries the payload, which is
     * read only for ERROR.
     */
    private void onLoginStatusChanged(Pair<PosLoginManager.LoginStatus, ?> data) {
        switch (data.getFirst()) {
            case LOADING:
                showProgressDialog();
                break;
            case SUCCESS:
                handleLoginSuccess();
                break;
            case ERROR:
                // For ERROR the payload is expected to be a ServiceError; any other type would
                // make this cast throw.
                handleLoginError((ServiceError) data.getSecond());
                break;


            // Shows the same message as the empty-field check in the click listener.
            case CREDENTIALS_NOT_FOUND:
                Toast.makeText(m_context, "Please fill all fields", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void handleLoginError(ServiceError serviceError) {

        hideProgressDialog();

        Log.e("LOGIN RESPONSE", "ERROR: " + serviceError.toString());


        // Errors other than a denied permission only show their message; a denied permission opens
        // a dialog whose buttons depend on whether it can still be asked for.
        if (serviceError.getErrorCode() != ServiceError.PERMISSION_DENIED) {
            Toast.makeText(getApplicationContext(), serviceError.getMessage(), Toast.LENGTH_SHORT).show();
        } else {

            // When the permission can still be requested, Grant just runs attemptLogin again with
            // the current field values.
            if (serviceError.getResultCode() == Permissions.RESULT_DENIED) {
                showDialog("Needed Permisssion", "Permission needed for getting imei number", "Grant",
                        (dialog, which) -> attemptLogin(),
                        "Deny",
                        (dialog, which) -> dialog.dismiss());

            } else if (serviceError.getResultCode() == Permissions.RESULT_DENIED_PERMANENTLY) {
                // When it is denied permanently, the only way forward is the system settings page.
                showDialog("Needed Permisssion", "Permission needed for getting imei number", "Go to Settings",
                        (dialog, which) -> {
                            // The package: URI built from this app's package name opens the
                            // settings details page for this app.
                            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getPackageName(), null));
                            startActivity(i);
                        },
                        "Deny",
                        (dialog, which) -> dialog.dismiss());

            }
        }
    }

    private void handleLoginSuccess() {
        // Unchecking the box calls saveCredentials with null for both values, so the next visit
        // starts without the old credentials.
        if(rememberCheckBox.isChecked()) {
            PosLoginManager.INSTANCE.saveCredentials(usernameInput.getText().toString(), passwordInput.getText().toString());
        }else{
            PosLoginManager.INSTANCE.saveCredentials(null, null);
        }
        hideProgressDialog();
        Toast.makeText(getApplicationContext(), "Successfully logged in", Toast.LENGTH_SHORT).show();
        // The caller can read the LOGIN_SUCCESS extra, set to true, along with RESULT_OK.
        setResult(RESULT_OK, new Intent().putExtra("LOGIN_SUCCESS", true));
        finish();
    }

    private AlertDialog showDialog(String title, String message, String okText
            , DialogInterface.OnClickListener okClicked
            , String cancelText
            , DialogInterface.OnClickListener cancelClicked) {

        // The dialog is not cancelable, so it closes only through one of its two buttons.
        AlertDialog alertDialog = new AlertDialog.Builder(LoginMposActivity.this)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(okText, okClicked)
                .setNegativeButton(cancelText, cancelClicked)
                .create();

        alertDialog.show();

        return alertDialog;
    }

    public void showProgressDialog() {

        // Any exception while building or showing the dialog is ignored, leaving m_progressDialog
        // as it was.
        try {

            // Guards against stacking a second dialog when LOADING arrives more than once.
            if (!isProgressDialogShowing()) {

                // Showing a dialog on a finishing activity is skipped, since its window is going
                // away.
                if (((Activity) m_context).isFinishing()) {
                    return;
                }
                MaterialDialog.Builder builder = new MaterialDialog.Builder(m_context);
                builder.content("Please wait");
                builder.widgetColor(ContextCompat.getColor(m_context, R.color.price_color));
                builder.progress(true, 0);
                builder.progressIndeterminateStyle(false);
                builder.cancelable(false);
                // The reference is kept so hideProgressDialog and isProgressDialogShowing can find
                // this dialog later.
                m_progressDialog = builder.show();
            }
        } catch (Exception e) {
        }
    }


    public boolean isProgressDialogShowing() {

        return m_progressDialog != null && m_progressDialog.isShowing();

    }

    public void hideProgressDialog() {

        try {

            if (isProgressDialogShowing()) {
                m_progressDialog.dismiss();
                // Cleared after dismissing, so a later showProgressDialog builds a fresh dialog.
                m_progressDialog = null;
            }

        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses any open progress dialog before the activity's window is torn down.
        hideProgressDialog();
        super.onDestroy();
    }


}
