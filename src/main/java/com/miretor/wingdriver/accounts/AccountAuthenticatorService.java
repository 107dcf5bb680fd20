/*
 * The authenticator is created once per service instance, and onBind returns its binder only for
 * the authenticator action.
 */
package com.miretor.wingdriver.accounts;

import android.accounts.AccountManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the account authenticator to AccountManager, which binds with
 * android.accounts.AccountAuthenticator.
 */
public class AccountAuthenticatorService extends Service {

    private AccountAuthenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before any onBind, so onBind never sees a null authenticator.
        authenticator = new AccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return AccountManager.ACTION_AUTHENTICATOR_INTENT.equals(intent.getAction()) ? authenticator.getIBinder() : null;
    }
}
