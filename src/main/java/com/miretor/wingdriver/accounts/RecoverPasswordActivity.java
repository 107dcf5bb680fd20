/*
 * Asks for an email address and sends a password-recovery request for it. The send button is
 * enabled only while the field holds a valid email, rechecked on each edit and on resume. Enter,
 * Done and a tap all lead to handleRegistration, which shows a cancelable progress dialog and runs
 * publicService.passwordRecovery in a BackgroundTask. registrationTask also serves as a busy flag:
 * while it is non-null, further submissions are ignored, and onFinally clears it. A true result
 * shows a dialog whose OK button closes the screen; false or an error shows a message and keeps
 * the screen open.
 */
package com.miretor.wingdriver.accounts;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.ui.BaseActivity;
import com.miretor.wingdriver.utility.AppUtils;
import com.miretor.wingdriver.utility.BackgroundTask;
import com.miretor.wingdriver.utility.MessageUtils;
import com.miretor.wingdriver.utility.SimpleTextWatcher;
import com.miretor.wingdriver.utility.ThemedAlertDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.shipox.driver.R;

public class RecoverPasswordActivity extends BaseActivity {

    /**
     * Set only by showProgress, which is why dismissProgress checks it for null.
     */
    private MaterialDialog progress;
    @BindView(R.id.et_email)
    protected EditText codeText;
    @BindView(R.id.btn_register)
    protected Button registerButton;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Email captured at submit time and read by the task's call().
     */
    private String code;
    /**
     * Built in the field initializer and attached to the email field in onCreate.
     */
    private TextWatcher watcher = createWatcher();
    /**
     * Non-null only while a recovery request is in flight.
     */
    private BackgroundTask<Boolean> registrationTask;

    /**
     * Enter submits only on key-down and only when the button is enabled, so the key obeys the
     * same email check as the button.
     */
    private boolean onRegisterKey(final View v, final int keyCode,
                                  final KeyEvent event) {
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            if (registerButton.isEnabled()) {
                handleRegistration(registerButton);
                return true;
            }
        }
        return false;
    }

    private boolean onRegisterEditorAction(final TextView v,
                                           final int actionId, final KeyEvent event) {
        // Only the Done path sends the analytics event; the Enter key and the button tap do not.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (registerButton.isEnabled()) {
                tracker.send(new HitBuilders.EventBuilder().setCategory("Forgot Password").setAction("Click").setLabel("Forgot Password").build());
                handleRegistration(registerButton);
                return true;
            }
        }
        return false;
    }

    /**
     * Cancelling the progress dialog cancels the in-flight request, if there is one.
     */
    private void onProgressCancel(final DialogInterface di) {
        final BackgroundTask<Boolean> registrationTask = this.registrationTask;
        if (registrationTask != null) {
            registrationTask.cancel(true);
        }
    }

    private boolean isCodeNotEmpty(EditText registerCode) {
        return (registerCode.length() > 0);
    }

    /**
     * Requires a non-empty field that AccountUtils accepts as an email; for example, "a@" with no
     * domain keeps the button disabled if the validator rejects it.
     */
    private void updateRegisterButton() {
        boolean isEnabledEmail = isCodeNotEmpty(codeText)
                && AccountUtils.isValidEmail(codeText.getText().toString());
        registerButton.setEnabled(isEnabledEmail);
    }

    private TextWatcher createWatcher() {
        return new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }
        };
    }

    /**
     * Called with the server's boolean result; true waits for OK before finishing, false shows a
     * generic error and stays.
     */
    public void showResetResult(boolean success) {
        if (success) {
            AlertDialog dialog = ThemedAlertDialog.create(this);
            dialog.setMessage(getString(R.string.check_email_reset_password));
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(
                    android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            dialog.show();
        } else {
            timber.log.Timber.d("onAuthenticationResult: failed to getAuthToken");
            MessageUtils.showMessage(this, R.string.error);
        }
    }

    protected void showProgress() {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content(R.string.message_recovering);
        builder.progress(true, 0);
        builder.progressIndeterminateStyle(false);
        builder.cancelable(true);
        builder.cancelListener(this::onProgressCancel);
        progress = builder.show();
    }

    /**
     * Returns early while a request is running, so repeated taps do not start a second request.
     */
    @OnClick(R.id.btn_register)
    public void handleRegistration(View view) {
        if (registrationTask != null) {
            return;
        }

        code = codeText.getText().toString();

        // The dialog is shown before the task is assigned; onProgressCancel reads the field only
        // when the dialog is cancelled.
        showProgress();

        AppUtils.hideKeyboard(codeText);

        registrationTask = new BackgroundTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return publicService.passwordRecovery(code);
            }

            @Override
            public void onSuccess(final Boolean result) {
                showResetResult(result);
            }

            @Override
            protected void onException(Exception ex) throws RuntimeException {
                if (ex instanceof RequestException) {
                    RequestException exception = (RequestException) ex;
                    MessageUtils.showText(RecoverPasswordActivity.this, exception.getMessage());
                } else {
                    MessageUtils.showMessage(RecoverPasswordActivity.this, R.string.error);
                }
            }

            // Runs after success or an exception, dismissing the dialog and clearing the busy flag
            // so another attempt can start.
            @Override
            protected void onFinally() throws RuntimeException {
                dismissProgress();
                registrationTask = null;
            }
        };

        registrationTask.execute();
    }

    /**
     * Request code 3 with RESULT_OK passes RESULT_OK on to this screen's caller and closes it;
     * other codes are ignored.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3:
                if (RESULT_OK == resultCode) {
                    // Close the Activity
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    /**
     * ButterKnife.bind must run before the toolbar and codeText are used, since it assigns those
     * fields.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recover_password);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.recover_password);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white_icon);
        }

        setNavigationEnabled(false);

        codeText.setOnKeyListener(this::onRegisterKey);
        codeText.setOnEditorActionListener(this::onRegisterEditorAction);
        codeText.addTextChangedListener(watcher);
    }

    /**
     * The toolbar's up arrow closes the screen without setting a result.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rechecks the button on resume, so text restored after the activity is recreated enables it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateRegisterButton();
    }

    protected void dismissProgress() {
        if (progress != null)
            progress.dismiss();
    }
}
