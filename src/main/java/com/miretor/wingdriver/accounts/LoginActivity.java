/*
 * Signs a driver in, either with the typed email and password or with a User passed back from the
 * registration or recovery screens, and stores the session as an AccountManager account. Typed
 * credentials go from handleLogin into a background ContextTask that fetches a session token and
 * the driver profile, saves both to AppPreferences, and registers the account through saveAccount.
 * The result then reaches onAuthResult, which closes the screen through finishLogin or, when the
 * screen was opened to confirm credentials, through finishWithResult. The username, password and
 * authToken fields are shared by the tasks and the finishing methods, so each path sets them
 * before a finish method reads them. onResume skips the form entirely when a stored token and an
 * account password already exist.
 */
package com.miretor.wingdriver.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.App;
import com.miretor.wingdriver.MyGcmListenerService;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.User;
import com.miretor.wingdriver.data.client.CustomerNotFoundException;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.db.model.AbstractHistoryItem;
import com.miretor.wingdriver.db.model.AbstractOrderItem;
import com.miretor.wingdriver.ui.base2.BaseActivity2;
import com.miretor.wingdriver.utility.ActivityCallbacks;
import com.miretor.wingdriver.utility.AppPreferences;
import com.miretor.wingdriver.utility.AppUtils;
import com.miretor.wingdriver.utility.BackgroundTask;
import com.miretor.wingdriver.utility.ContextTask;
import com.miretor.wingdriver.utility.FontUtils;
import com.miretor.wingdriver.utility.SimpleTextWatcher;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.ViewFinder;
import com.miretor.wingdriver.works.SyncDatabaseWorker2;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.button.MaterialButton;
import com.shipox.driver.R;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * Activity which displays login screen to the user.
 */
public class LoginActivity extends BaseActivity2 implements View.OnClickListener, ActivityCallbacks, MediaPlayer.OnPreparedListener {

    /**
     * Intent extra key read in onCreate; when the extra is true, a successful login returns
     * through finishWithResult instead of finishLogin.
     */
    private static final String PARAM_CONFIRMCREDENTIALS = "confirmCredentials";
    /**
     * Only EMAIL is assigned in this file, and handleLogin reads the text fields only when the
     * type is EMAIL.
     */
    public AuthType authType = AuthType.EMAIL;
    protected Tracker tracker;
    private AccountManager accountManager;
    /**
     * Counts taps on the logo image; the hidden profile switch fires once it passes ten. It is
     * reset on each login attempt and in onResume.
     */
    private int appVersionClickCount;
    /**
     * Created lazily and reused by loginWithUser and handleLogin, so its cancel listener is
     * whichever one was attached when it was first built.
     */
    private MaterialDialog loadingDialog;
    private ScalableVideoView mVideoView;
    private AutoCompleteTextView loginText;
    private EditText passwordText;
    private EditText countryText;
    private MaterialButton btLogin;
    private MaterialButton btnChangeDmsAccount;
    /**
     * Set from the login field in handleLogin, from the User in loginWithUser, or from the
     * launching intent, and read when the Account object is built.
     */
    private String username;
    private String password;
    private Boolean confirmCredentials = false;
    /**
     * Keeps the latest login task so that cancelling the loading dialog can cancel it.
     */
    private ContextTask<Boolean> authenticationTask;
    /**
     * Session token written into the account's user data, set as the account's auth token, and
     * copied into the result intent.
     */
    private String authToken;

    /**
     * Runs after every edit to either field, so the button stays disabled until both fields have
     * text.
     */
    private void updateLoginButton() {
        boolean isEnabled = isInputValid();
        btLogin.setEnabled(isEnabled);
    }

    /**
     * Registers the account with a user-data bundle that holds the current authToken and the
     * current time in milliseconds as "sessionTimeout", then sets the same token as the account's
     * auth token. The method reads the authToken field, so callers assign it first.
     */
    private void saveAccount(String password, Account account) {
        final Bundle userData = new Bundle();
        userData.putString(AccountManager.KEY_AUTHTOKEN, this.authToken);
        userData.putString("sessionTimeout", String.valueOf(System.currentTimeMillis()));
        this.accountManager.addAccountExplicitly(account, password, userData);
        this.accountManager.setAuthToken(account, "com.shipox.driver", this.authToken);

        // A failure in the loader is only logged; the account saved above stays in place.
        try {
            new UserListLoader(this).call();
        } catch (final IOException e) {
            timber.log.Timber.e(e, "Exception loading users");
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Path for a User returned by another screen: the User's session id is used as the token
     * directly, without calling getAuthToken. If there is no session id, call() returns false,
     * onSuccess does nothing, and the form stays open with no message.
     */
    private void loginWithUser(final User user) {
        if (loadingDialog == null) {
            final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(R.string.login_activity_authenticating);
            builder.progress(true, 0);
            builder.progressIndeterminateStyle(false);
            builder.cancelable(true);
            builder.cancelListener(this::onLoadingCancel);
            loadingDialog = builder.show();
        } else if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        // call() assigns username, password and authToken before saveAccount reads them, so the
        // account gets the User's credentials.
        authenticationTask = new ContextTask<Boolean>(this) {
            @Override
            public Boolean call() throws IOException, JSONException {
                password = user.getPassword();
                username = user.getEmail();

                authToken = user.getSessionId();
                if (authToken == null)
                    return false;

                Driver driver = userService.getDriverProfileWithToken(authToken);
                AppPreferences.saveDriver(driver);
                final Account account = new Account(username, "com.shipox.driver");

                saveAccount(password, account);
                return true;
            }

            @Override
            public void onSuccess(final Boolean result) {
                // The activity closes only when call() returns true.
                if (Boolean.TRUE.equals(result))
                    finishLogin(user.getEmail(), user.getPassword());
            }

            // Dismisses the dialog after success, after a false result and after an exception
            // alike.
            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                loadingDialog.dismiss();
            }
        };
        authenticationTask.execute();
    }

    /**
     * Stored order and history items are deleted only when AppUtils.clearCache reports success. A
     * NullPointerException is swallowed so that the screen still opens.
     */
    private void clearLocalData() {
        try {
            boolean accountsCashCleared = AppUtils.clearCache(getApplicationContext());
            if (accountsCashCleared) {
                AbstractOrderItem.deleteAll();
                AbstractHistoryItem.deleteAll();
            }
        } catch (final NullPointerException e) {
        }
    }

    /**
     * Runs after the user accepts the existing-account dialog. On a non-null driver, authToken is
     * replaced by the driver's session id and the account is saved with the username and password
     * from the earlier handleLogin attempt. A null driver produces no further action.
     */
    private void authenticateUser(final User user) {
        authToken = user.getSessionId();
        new DriverAuthTask(this, userService, user) {
            @Override
            protected void onSuccess(Driver driver) {
                super.onSuccess(driver);
                if (driver != null) {
                    AppPreferences.saveDriver(driver);
                    authToken = driver.getSessionId();

                    final Account account = new Account(username, "com.shipox.driver");
                    saveAccount(password, account);
                    onAuthResult(true);
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // Server errors show the server's own message; any other exception shows the
                // no-connection text.
                if (e instanceof RequestException) {
                    RequestException exception = (RequestException) e;
                    ToastUtils.showText(LoginActivity.this, exception.getMessage());
                } else {
                    ToastUtils.show(LoginActivity.this, R.string.no_internet_con);
                }
            }
        }.start();
    }

    /**
     * Collects the names of Google accounts on the device for the login field's autocomplete list;
     * with no such accounts the list is empty.
     */
    private List<String> getGoogleAccountNames() {
        Account[] accounts = accountManager.getAccountsByType("com.google");
        List<String> names = new ArrayList<>(accounts.length);
        for (Account account : accounts) {
            names.add(account.name);
        }

        return names;
    }

    /**
     * The field is copied to a local so the null check and the cancel act on the same task.
     */
    private void onLoadingCancel(final DialogInterface di) {
        final BackgroundTask<Boolean> authenticationTask = this.authenticationTask;
        if (authenticationTask != null) {
            authenticationTask.cancel(true);
        }
    }

    /**
     * Cancel listener for the dialog built in handleLogin; it does the same work as
     * onLoadingCancel.
     */
    private void onAuthCancel(final DialogInterface di) {
        final BackgroundTask<Boolean> authenticationTask = this.authenticationTask;
        if (authenticationTask != null) {
            authenticationTask.cancel(true);
        }
    }

    /**
     * Submits only on the key-down of Enter and only when both fields are filled. Returning true
     * consumes the event; key-up and invalid input fall through to the default handling.
     */
    private boolean onPasswordKey(final View v, final int keyCode,
                                  final KeyEvent event) {
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_ENTER && isInputValid()) {
            authType = AuthType.EMAIL;
            handleLogin(null);
            return true;
        } else
            return false;
    }

    /**
     * The keyboard's Done action submits under the same input check as the Enter key.
     */
    private boolean onPasswordEditorAction(final TextView v,
                                           final int actionId, final KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE && isInputValid()) {
            authType = AuthType.EMAIL;
            handleLogin(null);
            return true;
        } else
            return false;
    }

    /**
     * Example: the eleventh consecutive tap makes the count 11 (> 10), resets it to 0 and advances
     * the profile, so profile 3 becomes 1 and the live-mode toast appears.
     */
    private void onVersionClick(final View v) {
        ++appVersionClickCount;
        if (appVersionClickCount > 10) {
            appVersionClickCount = 0;
            Integer profileNumber = AppPreferences.getAppProfileNumber();
            // Cycle live (1) -> QA (2) -> staging (3) -> live
            if (profileNumber == 1 || profileNumber == 2) {
                profileNumber = profileNumber + 1;
            } else if (profileNumber == 3) {
                profileNumber = 1;
            }
            // A profile number outside 1 to 3 matches no case, so nothing is saved, but the
            // component is still rebuilt.
            switch (profileNumber) {
                case 1: {
                    AppPreferences.saveAppProfileNumber(1);
                    ToastUtils.show(LoginActivity.this, R.string.live_mode);
                    break;
                }
                case 2: {
                    AppPreferences.saveAppProfileNumber(2);
                    ToastUtils.show(LoginActivity.this, R.string.qa_mode);
                    break;
                }
                case 3: {
                    AppPreferences.saveAppProfileNumber(3);
                    ToastUtils.show(LoginActivity.this, R.string.staging_mode);
                    break;
                }
            }
            // Runs after the save, so the rebuild reads the updated profile preference.
            App.getInstance().initDaggerComponent();

        }
    }

    /**
     * Positive button of the existing-account dialog; the User comes from the
     * CustomerNotFoundException raised during handleLogin.
     */
    private void onAccountConfirmed(User user, MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        authenticateUser(user);
    }

    /**
     * Only checks that the fields are non-empty; the format and length of the email and password
     * are not checked here.
     */
    private boolean isInputValid() {
        return !TextUtils.isEmpty(loginText.getText())
                && !TextUtils.isEmpty(passwordText.getText())
                && !TextUtils.isEmpty(passwordText.getText());
    }

    /**
     * Cancel just closes the dialog and leaves the form as it was.
     */
    private void showUserExistsDialog(User user) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(getString(R.string.user_exits));
        builder.content(R.string.do_you_want_this_account);
        builder.positiveText(R.string.ok);
        builder.negativeText(android.R.string.cancel);
        builder.onPositive((dialog, which) -> onAccountConfirmed(user, dialog, which));
        builder.onNegative((dialog, which) -> dialog.dismiss());

        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Confirm-credentials path: updates the stored password on the account named by username, then
     * returns the boolean result, the token and a timestamp both to the authenticator and as the
     * activity result.
     */
    protected void finishWithResult(boolean result) {
        final Account account = new Account(username, "com.shipox.driver");
        final AccountManager accountManager = this.accountManager;
        accountManager.setPassword(account, password);
        final Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_BOOLEAN_RESULT, result);
        intent.putExtra(AccountManager.KEY_AUTHTOKEN, authToken);
        intent.putExtra("sessionTimeout", String.valueOf(System.currentTimeMillis()));

        // The same extras go to the authenticator response and to setResult, so both callers see
        // identical data.
        setAccountAuthenticatorResult(intent.getExtras());

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Entry point for the button and for the Enter and Done keys; the view may be null. Example: a
     * three-character password is under the minimum of 4, so it triggers the minimum-length toast.
     */
    public void handleLogin(final View view) {
        try {
            // Resets the hidden tap counter, so the taps only count if they are consecutive with
            // no login attempt in between.
            appVersionClickCount = 0;
            if (authType == AuthType.EMAIL) {
                username = loginText.getText().toString();
                String fieldPwd = passwordText.getText().toString();

                if (fieldPwd.length() < 4) {
                    ToastUtils.show(LoginActivity.this, R.string.min_pwd_length);
                }

                password = fieldPwd;
            }

            if (loadingDialog == null) {
                final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.content(R.string.login_activity_authenticating);
                builder.widgetColor(androidx.core.content.ContextCompat.getColor(this, R.color.price_color));
                builder.progress(true, 0);
                builder.progressIndeterminateStyle(false);
                builder.cancelable(true);
                builder.cancelListener(this::onAuthCancel);

                loadingDialog = builder.show();
            } else if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }

            // The chain is token, then profile, then saved token, then the token attached to the
            // driver, then the photo, then the saved driver, then the account. A null token or a
            // null profile returns false, which onAuthResult turns into the invalid-login toast.
            authenticationTask = new ContextTask<Boolean>(this) {
                @Override
                public Boolean call() throws Exception {
                    authToken = userService.getAuthToken(username, password);
                    if (authToken == null)
                        return false;

                    Driver driver = userService.getDriverProfileWithToken(authToken);
                    if (driver == null)
                        return false;

                    AppPreferences.saveToken(authToken);
                    driver.setSessionId(authToken);

                    // The photo is optional: a NullPointerException or a non-numeric image id is
                    // ignored and the driver is saved without a photo.
                    try {
                        driver.setPhoto(userService.getProfilePhoto(driver.getImageId()));
                    } catch (NullPointerException | NumberFormatException ex) {
                    }

                    AppPreferences.saveDriver(driver);

                    final Account account = new Account(username, "com.shipox.driver");
                    saveAccount(password, account);

                    return true;
                }

                @Override
                public void onSuccess(final Boolean result) {
                    loadingDialog.dismiss();
                    onAuthResult(result);
                }

                @Override
                protected void onException(Exception ex) throws RuntimeException {
                    loadingDialog.dismiss();

                    if (ex instanceof CustomerNotFoundException) {
                        CustomerNotFoundException exception = (CustomerNotFoundException) ex;
                        showUserExistsDialog(exception.getUser());
                        return;
                    }

                    if (ex instanceof RequestException) {
                        RequestException exception = (RequestException) ex;

                        // Bad username / password scenario
                        if (exception.getStatus() == 401) {
                            ToastUtils.show(LoginActivity.this, R.string.invalid_login_or_password);
                        } else {
                            ToastUtils.showText(LoginActivity.this, exception.getMessage());
                        }
                    } else {
                        timber.log.Timber.e(ex, "Exception requesting authenticated user");

                        if (ex instanceof IOException) {
                            ToastUtils.show(LoginActivity.this, R.string.no_internet_con);
                        } else {
                            if (AccountUtils.isAuthError(ex)) {
                                onAuthResult(false);
                            } else {
                                ToastUtils.show(LoginActivity.this, R.string.marketplace_wrong_user);
                            }
                        }
                    }
                }
            };
            authenticationTask.execute();
        } catch (final NullPointerException | SecurityException e) {
            timber.log.Timber.d("Service Exception ==> " + e.fillInStackTrace());
        }
    }

    /**
     * Uses the authToken field rather than a parameter, so the token must already be set. This is
     * the only finishing path that schedules the periodic database sync.
     */
    protected void finishLogin(final String username, final String password) {
        Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, username);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.shipox.driver");
        intent.putExtra(AccountManager.KEY_AUTHTOKEN, authToken);
        intent.putExtra("sessionTimeout", String.valueOf(System.currentTimeMillis()));

        setAccountAuthenticatorResult(intent.getExtras());

        setResult(RESULT_OK, intent);

        SyncDatabaseWorker2.enqueuePeriodicSync(getApplicationContext());

        finish();
    }

    /**
     * Request codes 2 and 3 are started from onClick, and code 4 is accepted as well. Each returns
     * a serialized User under "user", which logs in directly.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.hideKeyboard(loginText);
        if ((requestCode == 3 || requestCode == 2 || requestCode == 4) && resultCode == RESULT_OK && data != null) {
            final User user = (User) data.getSerializableExtra("user");
            loginWithUser(user);
        }
    }

    @Override
    public void onClick(final View view) {
        AppUtils.hideKeyboard(view);
        final Intent intent;
        // The clicked view's id picks the action; views with other ids are ignored.
        switch (view.getId()) {
            case R.id.btLogin:
                tracker.send(new HitBuilders.EventBuilder().setCategory("Login intent").setAction("Click").setLabel("Login intent").build());
                authType = AuthType.EMAIL;
                handleLogin(view);
                break;
            case R.id.tvRegister:
                tracker.send(new HitBuilders.EventBuilder().setCategory("Sign up intent").setAction("Click").setLabel("Sign up intent").build());
                AppUtils.hideKeyboard(loginText);
                intent = new Intent(this, RegistrationWizard.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.tv_forgotP:
                tracker.send(new HitBuilders.EventBuilder().setCategory("Forgot Password").setAction("View").setLabel("Forgot Password").build());
                intent = new Intent(this, RecoverPasswordActivity.class);
                startActivityForResult(intent, 3);
                break;

            default:
                break;
        }
    }

    /**
     * Local data is cleared and the saved-GCM-id flag is reset before the views are wired. The
     * login button starts disabled until the text watcher enables it.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        clearLocalData();

        new ViewFinder(this);

        App application = (App) getApplication();
        tracker = application.getTracker(App.TrackerName.APP_TRACKER);
        tracker.setScreenName("Login");

        this.accountManager = AccountManager.get(this);

        ViewFinder finder = new ViewFinder(this);
        // Clears the saved-GCM-id flag every time this screen is created.
        AppPreferences.saveGcmIdSaved(false);

        ImageView version = (ImageView) finder.findView(R.id.imageView);

        loginText = (AutoCompleteTextView) finder.findView(R.id.et_login);
        passwordText = (EditText) finder.findView(R.id.et_password);
        TextView forgotView = (TextView) finder.findView(R.id.tv_forgotP);
        btLogin = (MaterialButton) finder.findView(R.id.btLogin);
        btLogin.setEnabled(false);
        btLogin.setOnClickListener(this);

        MaterialButton tvRegister = (MaterialButton) finder.findView(R.id.tvRegister);
        tvRegister.setOnClickListener(this);

        final Intent intent = getIntent();
        // Only the field is set; the text box is not filled, and handleLogin overwrites username
        // from the box.
        username = intent.getStringExtra("username");
        confirmCredentials = intent.getBooleanExtra(PARAM_CONFIRMCREDENTIALS, false);

        // A single watcher is shared by both fields, so an edit to either one rechecks the button.
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                updateLoginButton();
            }
        };

        loginText.addTextChangedListener(watcher);

        passwordText.addTextChangedListener(watcher);

        passwordText.setOnKeyListener(this::onPasswordKey);
        passwordText.setOnEditorActionListener(this::onPasswordEditorAction);

        loginText.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, getGoogleAccountNames()));


        forgotView.setOnClickListener(this);
        // hide the keyboard by default
        AppUtils.hideKeyboard(loginText);

        FontUtils.applyFont("fonts/Roboto-Regular.ttf", (TextView) finder.findView(R.id.tvWing));

        appVersionClickCount = 0;

        // The logo doubles as the hidden switch between server profiles.
        version.setOnClickListener(this::onVersionClick);

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        mVideoView.start();
        mVideoView.setLooping(true);
    }

    /**
     * Closes immediately through finishLogin when a token is stored and an account with a name and
     * a non-empty password exists; if any piece is missing, the form stays. A NullPointerException
     * is swallowed so the form still shows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        appVersionClickCount = 0;
        try {
            authToken = AppPreferences.getToken();
            if (authToken != null && !TextUtils.isEmpty(authToken)) {
                final Account account = AccountUtils.getAccount(this);
                if (account == null || TextUtils.isEmpty(account.name)) return;
                final String password = AccountManager.get(this).getPassword(account);
                if (TextUtils.isEmpty(password)) return;
                finishLogin(account.name, password);
                return;
            }
        } catch (final NullPointerException e) {
        }
    }

    /**
     * Adding CATEGORY_BROWSABLE to VIEW intents limits them to activities that declare themselves
     * browsable.
     */
    @Override
    public void startActivity(final Intent intent) {
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
        }
        super.startActivity(intent);
    }

    /**
     * Legacy notification channels are deleted for every result. On success, confirmCredentials
     * picks finishLogin or finishWithResult(true); on failure only the invalid-login toast shows.
     */
    public void onAuthResult(final boolean result) {
        MyGcmListenerService.deleteLegacyChannels();
        if (result)
            if (!confirmCredentials) {
                finishLogin(username, password);
            } else {
                finishWithResult(true);
            }
        else {
            ToastUtils.show(LoginActivity.this, R.string.invalid_login_or_password);
        }
    }

    /**
     * Runs from saveAccount through call(); run returns an empty list for any account.
     */
    private static class UserListLoader extends AccountCallback<List<User>> {

        UserListLoader(final Context context) {
            super(context);
        }

        @Override
        protected List<User> run(final Account account) {
            return Collections.emptyList();
        }
    }
}
