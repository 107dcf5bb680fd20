/*
 * Sends the SMS-enabled flag to the user service in the background while an updating dialog is
 * shown, and yields the service's Boolean reply. The flag and the service are fixed at
 * construction. start shows the dialog, executes the task and returns it so callers can chain on
 * it.
 */
package com.miretor.wingdriver.ui.user;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.utility.AccountDialogCallback;
import com.shipox.driver.R;

public class SmsStatusTask extends AccountDialogCallback<Boolean> {
    UserService userService;
    boolean smsEnabled;

    public SmsStatusTask(Context context, UserService userService, boolean smsEnabled) {
        super(context);
        this.smsEnabled = smsEnabled;
        this.userService = userService;
    }

    @Override
    protected Boolean run(Account account) throws Exception {
        return userService.updateSmsStatus(smsEnabled);
    }

    public SmsStatusTask start() {
        showDialog(R.string.message_updating);
        execute();
        return this;
    }
}
