/*
 * Runs the one-time code check for an order as an AccountDialogCallback: start shows a progress
 * dialog and executes, and run asks userService.smsVerification for a Boolean, which callers
 * handle by overriding onSuccess and onException.
 */
package com.miretor.wingdriver.ui.order.otp;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.utility.AccountDialogCallback;
import com.shipox.driver.R;

public class OtpVerifyTask extends AccountDialogCallback<Boolean> {
    /**
     * The empty defaults are always replaced by the constructor.
     */
    String otp = "";
    String orderId = "";
    UserService userService;

    public OtpVerifyTask(Context context, UserService userService, String orderId, String otp) {
        super(context);
        this.otp = otp;
        this.orderId = orderId;
        this.userService = userService;
    }

    @Override
    protected Boolean run(Account account) throws Exception {
        return this.userService.smsVerification(this.orderId, this.otp);
    }

    public OtpVerifyTask start() {
        showDialog(R.string.show_progress);
        execute();
        return this;
    }
}
