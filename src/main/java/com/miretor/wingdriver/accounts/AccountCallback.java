package com.miretor.wingdriver.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;

import com.miretor.wingdriver.utility.ContextTask;

/**
 * A background task that runs with the driver's account. When no account is stored and the task
 * was started from an activity, AccountManager first opens the login screen (through the app's
 * account authenticator) and the task waits until the login finishes; a cancelled login ends the
 * task with the OperationCanceledException.
 *
 * @param <E> The result type of the task.
 */
public abstract class AccountCallback<E> extends ContextTask<E> {

    protected AccountCallback(Context context) {
        super(context);
    }

    @Override
    public E call() throws Exception {
        Account account = AccountUtils.getAccount(context);
        if (account == null && context instanceof Activity) {
            AccountManager.get(context)
                    .addAccount(AccountUtils.ACCOUNT_TYPE, AccountUtils.ACCOUNT_TYPE, null, null, (Activity) context, null, null)
                    .getResult();
            account = AccountUtils.getAccount(context);
        }
        return run(account);
    }

    /**
     * Does the work off the main thread; the account is null only when none could be obtained.
     */
    protected abstract E run(Account account) throws Exception;
}
