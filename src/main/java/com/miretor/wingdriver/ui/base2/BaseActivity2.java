package com.miretor.wingdriver.ui.base2;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.os.Bundle;

/**
 * Base of the screen AccountManager opens for the app's account authenticator. The bundle given
 * to setAccountAuthenticatorResult goes back to the authenticator response of the starting intent
 * when the screen finishes; finishing without one reports a cancel.
 */
public abstract class BaseActivity2 extends AuthenticatedActivity {
    private AccountAuthenticatorResponse authenticatorResponse;
    private Bundle resultBundle;

    public final void setAccountAuthenticatorResult(Bundle result) {
        resultBundle = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (authenticatorResponse != null) {
            authenticatorResponse.onRequestContinued();
        }
    }

    @Override
    public void finish() {
        if (authenticatorResponse != null) {
            if (resultBundle != null) {
                authenticatorResponse.onResult(resultBundle);
            } else {
                authenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            authenticatorResponse = null;
        }
        super.finish();
    }
}
