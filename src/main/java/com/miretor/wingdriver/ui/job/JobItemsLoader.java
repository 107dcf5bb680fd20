/*
 * Loads the order items of one job for the current account behind a loading dialog. loadJobItems
 * shows the dialog and starts execution, and run returns the list that userService.getJobItems
 * gives for the job id stored at construction.
 */
package com.miretor.wingdriver.ui.job;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.utility.AccountDialogCallback;
import com.shipox.driver.R;

import java.util.ArrayList;

public class JobItemsLoader extends AccountDialogCallback<ArrayList<OrderItem>> {

    UserService userService;
    private Long id;
    
    public JobItemsLoader(Context context, UserService userService, Long jobId){
        super(context);
        id = jobId;
        this.userService = userService;
    }

    public JobItemsLoader loadJobItems() {
        showDialog(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected ArrayList<OrderItem> run(Account account) throws Exception {
        return userService.getJobItems(id);
    }
}
