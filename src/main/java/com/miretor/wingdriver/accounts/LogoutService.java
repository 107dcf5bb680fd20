package com.miretor.wingdriver.accounts;

/**
 * Clears the local session (stored data and the account) and then runs the callback.
 */
public interface LogoutService {

    void logoutSilent(Runnable onSuccess);
}
