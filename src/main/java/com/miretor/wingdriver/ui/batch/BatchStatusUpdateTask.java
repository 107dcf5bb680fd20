/*
 * Sends a status change for one order number through UserService.batchUpdateOrdersStatusChange,
 * and its ApiResponse becomes the task result; executeWithProgress shows the updating message,
 * starts the task and returns it.
 */
package com.miretor.wingdriver.ui.batch;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.data.ApiResponse;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.utility.AccountDialogCallback;
import com.shipox.driver.R;

public class BatchStatusUpdateTask extends AccountDialogCallback<ApiResponse> {

    private String orderNumber;
    private OrderStatus status;

    UserService userService;

    public BatchStatusUpdateTask(Context context, UserService userService, String orderNumber, OrderStatus status) {
        super(context);
        this.userService = userService;
        this.orderNumber = orderNumber;
        this.status = status;
    }

    /**
     * The account argument is not used; the order number and status come from the constructor.
     */
    @Override
    protected ApiResponse run(Account account) throws Exception {
        return userService.batchUpdateOrdersStatusChange(orderNumber, status);
    }

    public BatchStatusUpdateTask executeWithProgress() {
        showDialog(R.string.message_updating);
        execute();
        return this;
    }
}
