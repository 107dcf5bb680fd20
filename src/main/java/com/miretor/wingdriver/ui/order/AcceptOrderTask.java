/*
 * Accepts an order by id through UserService as a Boolean-returning AccountDialogCallback. The
 * constructor stores the id and then fills userService from the App's application component, so
 * the application context must be an App; start shows a loading dialog, calls execute and returns
 * this for chaining.
 */
package com.miretor.wingdriver.ui.order;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.utility.AccountDialogCallback;
import com.shipox.driver.R;

import javax.inject.Inject;

public class AcceptOrderTask extends AccountDialogCallback<Boolean> {

    /**
     * Boxed, so a null id reaches acceptOrder unchecked.
     */
    private Long id;

    @Inject
    UserService userService;

    public AcceptOrderTask(Context context, Long id) {
        super(context);
        this.id = id;
        injectDependencies();
    }

    private void injectDependencies() {
        ((App) getContext().getApplicationContext())
                .getApplicationComponent()
                .injectOrderDetailActivity(this);
    }

    @Override
    protected Boolean run(Account account) throws Exception {
        return userService.acceptOrder(id);
    }

    public AcceptOrderTask start(){
        showDialog(R.string.loading);
        execute();
        return this;
    }
}
