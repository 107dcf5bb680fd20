/*
 * Sends a new duty status to the server as an account-bound background call. run returns the
 * Boolean from UserService.updateDutyStatus, and showProgressAndExecute shows an updating message
 * before starting the call.
 */
package com.miretor.wingdriver.ui.user;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.utility.AccountDialogCallback;
import com.shipox.driver.R;

public class DutyStatusUpdater extends AccountDialogCallback<Boolean> {

    String status;
    UserService userService;

    public DutyStatusUpdater(Context context, UserService userService, String status) {
        super(context);
        this.status = status;
        this.userService = userService;
    }

    @Override
    protected Boolean run(Account accountInfo) throws Exception {
        return userService.updateDutyStatus(status);
    }

    public DutyStatusUpdater showProgressAndExecute() {
        // The progress message is shown before execute, so it is already up when the work begins.
        showDialog(R.string.message_updating);
        execute();
        return this;
    }
}
