/*
 * Sends a location request for an order through UserService and reports the service's Boolean
 * answer. The caller supplies the service, the order id and a flag that sendRequestLocation
 * receives unchanged; start shows a loading dialog, calls execute and returns this for chaining.
 */
package com.miretor.wingdriver.ui.order;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.utility.AccountDialogCallback;
import com.shipox.driver.R;

public class RequestLocationTask extends AccountDialogCallback<Boolean> {

    private Long orderId;
    /**
     * Boxed flag, forwarded as-is with no null check.
     */
    private Boolean isSenderRequest;

    UserService userService;

    public RequestLocationTask(Context context, UserService userService, Long orderId, Boolean isSenderRequest) {
        super(context);
        this.orderId = orderId;
        this.isSenderRequest = isSenderRequest;
        this.userService = userService;
    }

    public RequestLocationTask start(){
        showDialog(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected Boolean run(Account account) throws Exception {
        return userService.sendRequestLocation(orderId, isSenderRequest);
    }
}
