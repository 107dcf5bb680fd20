/*
 * Sends a HistoryItem status change to UserService and yields its Boolean answer. The constructor
 * stores the item and then fills userService from the App's application component through
 * injectOrderListFragment, so the application context must be an App; start shows the updating
 * message dialog, calls execute and returns this.
 */
package com.miretor.wingdriver.ui.order;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.HistoryItem;
import com.miretor.wingdriver.utility.AccountDialogCallback;
import com.shipox.driver.R;

import javax.inject.Inject;

public class UpdateOrderStatusTask extends AccountDialogCallback<Boolean> {

    @Inject
    UserService userService;

    /**
     * Passed whole to updateOrderStatus; never read or changed here.
     */
    private HistoryItem historyItem;

    public UpdateOrderStatusTask(Context context, HistoryItem historyItem) {
        super(context);
        this.historyItem = historyItem;
        injectDependencies();
    }

    private void injectDependencies() {
        ((App) getContext().getApplicationContext())
                .getApplicationComponent()
                .injectOrderListFragment(this);
    }

    @Override
    protected Boolean run(Account account) throws Exception {
        return userService.updateOrderStatus(historyItem);
    }

    public UpdateOrderStatusTask start(){
        showDialog(R.string.message_updating);
        execute();
        return this;
    }
}
