package com.miretor.wingdriver.ui.order;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.data.RefreshEvent;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.AbstractOrderItem;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.utility.AccountDialogCallback;
import com.shipox.driver.R;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

public class LoadOrderTask extends AccountDialogCallback<OrderItem> {

    private Long id;

    UserService userService;

    public LoadOrderTask(Context ctx, UserService userService, Long id){
        super(ctx);
        this.id = id;
        this.userService = userService;
    }

    public LoadOrderTask start(){
        showDialog(R.string.loading);
        execute();

        return this;
    }

    /**
     * Keeps the local database in step with the server: a fetched order is saved, and a null
     * result removes the row for id.
     */
    @Override
    protected OrderItem run(Account account) throws Exception {
        final OrderItem order = userService.getOrder(id);

        if(order != null) {
            // replaces the stored row as OrderSyncWorker does: an update writes only the properties
            // changed through setters, and a parsed order has none
            AbstractOrderItem.deleteById(id);
            AbstractOrderItem.saveItems(Collections.singletonList(order));
        }

        else {
            // no order returned - remove the local copy from the DB
            AbstractOrderItem.deleteById(this.id);
        }

        // Posted on both paths, so listeners refresh after either a save or a delete, before the
        // result reaches the caller.
        EventBus.getDefault().post(new RefreshEvent());

        return order;
    }
}
