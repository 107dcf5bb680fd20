/*
 * Runs a transfer of orders to a driver as an AccountDialogCallback. run asks UserService to
 * transfer the held orders to the held driver, and its boolean becomes the task result. The order
 * list is kept by reference, not copied.
 */
package com.miretor.wingdriver.ui.transfer;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.data.DriverInfo;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.utility.AccountDialogCallback;
import com.shipox.driver.R;

import java.util.List;

public class TransferOrdersTask extends AccountDialogCallback<Boolean> {

    UserService userService;
    private DriverInfo driverInfo;
    private List<OrderItem> orders;


    public TransferOrdersTask(Context context, UserService userService, DriverInfo driverInfo, List<OrderItem> orders) {
        super(context);
        this.orders = orders;
        this.driverInfo = driverInfo;
        this.userService = userService;
    }

    @Override
    protected Boolean run(Account account) throws Exception {
        return userService.transferOrders(driverInfo, orders);
    }

    /**
     * Shows the transfer progress message before execute starts the work, and returns this so
     * calls can be chained.
     */
    public TransferOrdersTask startTransfer() {
        showDialog(R.string.message_transfer);
        execute();
        return this;
    }
}
