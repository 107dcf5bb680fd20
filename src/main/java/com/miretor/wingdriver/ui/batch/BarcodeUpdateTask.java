/*
 * Sends one BarcodeItem to the server through userService.barcodeUpdate and returns its Boolean
 * result, showing an updating dialog while the call is pending. Callers build the task with the
 * item and then call start, which shows the dialog before execute so the dialog is already up when
 * work begins; run receives the Account supplied by AccountDialogCallback but does not use it.
 */
package com.miretor.wingdriver.ui.batch;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.BarcodeItem;
import com.miretor.wingdriver.utility.AccountDialogCallback;
import com.shipox.driver.R;

public class BarcodeUpdateTask extends AccountDialogCallback<Boolean> {

    UserService userService;
    private BarcodeItem barcodeItem;

    public BarcodeUpdateTask(Context context,UserService userService,BarcodeItem barcodeItem) {
        super(context);
        this.barcodeItem = barcodeItem;
        this.userService = userService;
    }

    @Override
    protected Boolean run(Account account) throws Exception {
        return userService.barcodeUpdate(barcodeItem);
    }

    /**
     * Returns this so a caller can build and start the task in one expression and keep the
     * reference.
     */
    public BarcodeUpdateTask start() {
        showDialog(R.string.message_updating);
        execute();
        return this;
    }
}
