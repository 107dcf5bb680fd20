/*
 * Fetches the air waybill for one order in the background. start() shows a loading dialog and then
 * executes the task. run() asks the user service for the waybill of the order id given to the
 * constructor and returns it as a String.
 */
package com.miretor.wingdriver.ui.order;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.utility.AccountDialogCallback;
import com.shipox.driver.R;

public class AirWaybillTask extends AccountDialogCallback<String> {

    private Long orderId;
    private UserService userService;

    public AirWaybillTask(UserService userService, Context context, Long orderId){
        super(context);
        this.orderId = orderId;
        this.userService = userService;

    }


    public AirWaybillTask start() {
        showDialog(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected String run(Account account) throws Exception {
        return userService.getAirWayBill(orderId);
    }
}
