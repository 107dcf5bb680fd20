/*
 * Fetches the reason-message list from UserService as an account-aware callback task. Calling load
 * shows a loading dialog, starts execution and returns the same task so calls can be chained. run
 * ignores its account argument and returns whatever getReasonMessageList gives.
 */
package com.miretor.wingdriver.ui.reason;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.ReasonMessageItem;
import com.miretor.wingdriver.utility.AccountDialogCallback;
import com.shipox.driver.R;

import java.util.List;

public class ReasonMessageListTask extends AccountDialogCallback<List<ReasonMessageItem>> {

    private UserService userService;

    public ReasonMessageListTask(Context context, UserService userService) {
        super(context);
        this.userService = userService;
    }

    public ReasonMessageListTask load() {
        showDialog(R.string.loading);
        execute();

        return this;
    }

    @Override
    protected List<ReasonMessageItem> run(Account account) throws Exception {
        return userService.getReasonMessageList();
    }
}
