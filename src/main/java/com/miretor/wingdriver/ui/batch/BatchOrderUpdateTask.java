/*
 * Runs one batch update of several orders under the signed-in account. The constructor stores the
 * orders, the optional signature and photo ids and the target status, and run passes them
 * unchanged to UserService.batchUpdateOrders, whose list of strings becomes the task result.
 * executeWithProgress shows the updating message, starts the task and returns the task so the
 * caller can keep it.
 */
package com.miretor.wingdriver.ui.batch;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.data.OrderNumberItem;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.utility.AccountDialogCallback;
import com.shipox.driver.R;

import java.util.List;

public class BatchOrderUpdateTask extends AccountDialogCallback<List<String>> {

    UserService userService;

    private List<OrderNumberItem> orders;
    private Long signatureId;
    private Long photoId;
    private OrderStatus orderStatus;

    public BatchOrderUpdateTask(Context context, UserService userService, List<OrderNumberItem> orders, Long signatureId, Long photoId, OrderStatus orderStatus) {
        super(context);
        this.orders = orders;
        this.userService = userService;
        this.signatureId = signatureId;
        this.orderStatus = orderStatus;
        this.photoId = photoId;
    }

    /**
     * The account argument is ignored; every input comes from the fields set in the constructor.
     */
    @Override
    protected List<String> run(Account account) throws Exception {
        return userService.batchUpdateOrders(orders, signatureId, photoId, orderStatus);
    }

    public BatchOrderUpdateTask executeWithProgress() {
        showDialog(R.string.message_updating);
        execute();
        return this;
    }
}
