/*
 * Looks up an order by a barcode string through UserService and returns it as an OrderItem. The
 * service comes in through the constructor rather than by injection; start calls execute, then
 * shows the loading dialog, and returns this.
 */
package com.miretor.wingdriver.ui.order;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.utility.AccountDialogCallback;
import com.shipox.driver.R;

public class GetOrderByBarcodeTask extends AccountDialogCallback<OrderItem> {

    private String barcode;

    /**
     * Package-private and supplied by the caller, not injected.
     */
    UserService userService;

    public GetOrderByBarcodeTask(Context context, UserService userService, String barcode) {
        super(context);
        this.barcode = barcode;
        this.userService = userService;
    }

    public GetOrderByBarcodeTask start(){
        execute();
        showDialog(R.string.loading);
        return this;
    }

    @Override
    protected OrderItem run(Account account) throws Exception {
        return userService.getOrderByBarcode(barcode);
    }
}
