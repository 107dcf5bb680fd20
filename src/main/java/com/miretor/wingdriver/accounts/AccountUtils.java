package com.miretor.wingdriver.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.client.RequestException;

/**
 * Helpers around the driver's account, which AccountManager keeps under the type
 * "com.shipox.driver" (one account at most; the first one is used).
 */
public class AccountUtils {

    public static final String ACCOUNT_TYPE = "com.shipox.driver";

    /**
     * Logged in means an account of the app's type is stored on the device.
     */
    public static boolean isLoggedIn() {
        return getAccount(App.getAppContext()) != null;
    }

    /**
     * Returns the stored account, or null when nobody is logged in.
     */
    public static Account getAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0] : null;
    }

    /**
     * An authenticator failure or an HTTP 401 from the server.
     */
    public static boolean isAuthError(Exception e) {
        return e instanceof AuthenticatorException
                || (e instanceof RequestException && ((RequestException) e).getStatus() == 401);
    }

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Compares the text with the password stored on the account; false when there is no account.
     */
    public static boolean isPasswordCorrect(Context context, String password) {
        Account account = getAccount(context);
        return account != null && TextUtils.equals(AccountManager.get(context).getPassword(account), password);
    }

    /**
     * Stores a changed password on the account, so later credential checks use it.
     */
    public static void updatePassword(Context context, String password) {
        Account account = getAccount(context);
        if (account != null) {
            AccountManager.get(context).setPassword(account, password);
        }
    }
}
