/*
 * Performs logout as a BackgroundTask. The task's call clears POS transactions and stored POS
 * credentials, preferences, scheduled WorkManager work, legacy notification channels, and stored
 * order and history items, then removes the app's account. After success, order items are cleared
 * again and the caller's callback runs. On an exception the error is logged and the callback is
 * not run. logout and logoutSilent start the same task.
 */
package com.miretor.wingdriver.data.client;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.content.Context;

import androidx.work.WorkManager;

import com.miretor.wingdriver.MyGcmListenerService;
import com.miretor.wingdriver.accounts.LogoutService;
import com.miretor.wingdriver.db.model.AbstractHistoryItem;
import com.miretor.wingdriver.db.model.AbstractOrderItem;
import com.miretor.wingdriver.ui.posterminal.POSTransactionsManager;
import com.miretor.wingdriver.ui.posterminal.PosLoginManager;
import com.miretor.wingdriver.utility.AppPreferences;
import com.miretor.wingdriver.utility.BackgroundTask;

import javax.inject.Inject;

public class LogoutServiceImpl implements LogoutService {

    protected final Context context;
    protected final AccountManager accountManager;

    @Inject
    public LogoutServiceImpl(Context context, AccountManager accountManager) {
        this.context = context;
        this.accountManager = accountManager;
    }

    /**
     * Both entry points start an identical task. The task obtains its own AccountManager from the
     * context.
     */
    public void logout(Runnable onSuccess) {
        new LogoutTask(context, onSuccess).execute();
    }

    @Override
    public void logoutSilent(Runnable onSuccess) {
        new LogoutTask(context, onSuccess).execute();
    }

    /**
     * Declared static so the task holds no reference to the service, only the context and callback
     * passed in.
     */
    private static class LogoutTask extends BackgroundTask<Boolean> {

        private final Context taskContext;
        private final Runnable onSuccess;

        protected LogoutTask(Context taskContext, Runnable onSuccess) {
            super();
            this.taskContext = taskContext;
            this.onSuccess = onSuccess;
        }

        @Override
        public Boolean call() throws Exception {

            //clear pos local database
            POSTransactionsManager.INSTANCE.clearTransactions();
            //clear pos cached pos login credentials
            PosLoginManager.INSTANCE.clearStoredCredentials();
            // The steps run in sequence, so an exception in any of them skips the rest, including
            // account removal, and goes to onException.
            AppPreferences.resetPreferences();

            WorkManager.getInstance().cancelAllWork();
            MyGcmListenerService.deleteLegacyChannels();

            AbstractOrderItem.deleteAll();

            AbstractOrderItem.deleteAll();
            AbstractHistoryItem.deleteAll();

            // Remove auth token
            AccountManager accountManagerWithContext = AccountManager.get(taskContext);
            // When an account exists, only the first is removed. The call blocks on getResult and
            // returns its result, so the fallback loop below does not run.
            if (accountManagerWithContext != null) {
                final Account[] availableAccounts = accountManagerWithContext.getAccountsByType("com.shipox.driver");
                if (availableAccounts.length > 0) {
                    AccountManagerFuture<Boolean> future = accountManagerWithContext.removeAccount(availableAccounts[0], null, null);
                    return future.getResult();
                }
            } else {
                timber.log.Timber.w("accountManagerWithContext is null");
            }

            //fall back to clean up all existing accounts
            final Account[] availableAccounts = accountManagerWithContext.getAccountsByType("com.shipox.driver");
            for (Account account : availableAccounts) {
                accountManagerWithContext.removeAccount(account, null, null).getResult();
            }

            // false here means no account was removed through the first branch.
            return false;
        }

        @Override
        protected void onSuccess(Boolean result) throws Exception {
            super.onSuccess(result);
            timber.log.Timber.d("Logout succeeded: %s", result);
            // Order items are deleted once more after the background work finishes, before the
            // callback runs.
            AbstractOrderItem.deleteAll();
            onSuccess.run();
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
            timber.log.Timber.e(e, "Logout failed.");
        }
    }
}
