/*
 * AccountManager calls these methods and acts on the Bundle each one returns. A bundle holding
 * KEY_INTENT makes it launch LoginActivity, and a bundle holding the account name, type and token
 * completes the request. loginIntent builds the first kind of bundle, carrying the response
 * object, the account name when one is known, and a confirm flag.
 */
package com.miretor.wingdriver.accounts;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Authenticator for the "com.shipox.driver" account type. Adding an account, confirming
 * credentials and renewing a missing token all open LoginActivity, which hands its result back
 * through setAccountAuthenticatorResult.
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator {

    private final Context context;

    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    private Bundle loginIntent(AccountAuthenticatorResponse response, Account account, boolean confirmCredentials) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        // addAccount passes null, so the login screen starts without a username extra.
        if (account != null) {
            intent.putExtra("username", account.name);
        }
        // Only confirmCredentials passes true; adding an account, renewing a token and updating
        // credentials all pass false.
        intent.putExtra("confirmCredentials", confirmCredentials);
        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        return loginIntent(response, null, false);
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return loginIntent(response, account, true);
    }

    /**
     * Returns the token stored at login; without one the login screen is opened again.
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        // peekAuthToken only reads the cached token and does not call back into this
        // authenticator. A token the app has invalidated therefore reads as null here and leads to
        // the login screen.
        String token = AccountManager.get(context).peekAuthToken(account, authTokenType);
        // TextUtils.isEmpty treats null and an empty string alike, so both open the login screen.
        if (TextUtils.isEmpty(token)) {
            return loginIntent(response, account, false);
        }
        Bundle bundle = new Bundle();
        bundle.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        bundle.putString(AccountManager.KEY_AUTHTOKEN, token);
        return bundle;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // The token type string is used as its own label.
        return authTokenType;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        return loginIntent(response, account, false);
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle bundle = new Bundle();
        // Always false, so every feature check on this account type fails.
        bundle.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return bundle;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }
}
