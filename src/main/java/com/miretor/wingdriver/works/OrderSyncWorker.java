/*
 * Refreshes one order from the server in the background. enqueueOrderSync schedules a unique job
 * per order id that waits for a network connection. doWork passes the id to syncOrder, which
 * replaces the local copy with the server's and notifies listeners through EventBus. Failures are
 * recorded in syncFailed, which doWork turns into a retry.
 */
package com.miretor.wingdriver.works;

import android.content.Context;
import android.os.Bundle;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.accounts.AccountUtils;
import com.miretor.wingdriver.data.OrderUpdateNotification;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.AbstractOrderItem;
import com.miretor.wingdriver.db.model.OrderItem;

import java.util.Collections;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class OrderSyncWorker extends Worker {

    private static final String ORDER_SYNC_WORK_NAME = "order_sync_database";

    @Inject
    protected UserService userService;

    @Inject
    protected PublicService publicService;

    /**
     * Set only in syncOrder's catch. WorkManager builds a new worker for each run, so the field
     * starts false every time.
     */
    private boolean syncFailed;

    public OrderSyncWorker(
            Context context,
            WorkerParameters workerParams) {
        super(context, workerParams);
        ((App)getApplicationContext()).getApplicationComponent().inject(this);
    }

    /**
     * The id is unboxed when stored, so a null id throws here. REPLACE cancels a pending or
     * running job for the same order, so the newest request wins.
     */
    public static void enqueueOrderSync(Context context, Long orderId) {
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

        Data inputData = new Data.Builder()
                .putLong("order_id", orderId)
                .build();

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(OrderSyncWorker.class)
                .setInputData(inputData)
                .setConstraints(constraints)
                .build();

        WorkManager.getInstance(context).enqueueUniqueWork(ORDER_SYNC_WORK_NAME + orderId, ExistingWorkPolicy.REPLACE, workRequest);
    }

    @Override
    public Result doWork() {
        Bundle extras = new Bundle();
        extras.putLong("order_id", getInputData().getLong("order_id", 0));

        // A missing id reads as 0.
        syncOrder(getInputData().getLong("order_id", 0));
        return syncFailed ? Result.retry() : Result.success();
    }

    private void syncOrder(Long orderId) {
        try {
            if (!AccountUtils.isLoggedIn()) {
                return;
            }
            OrderItem orders = userService.getOrder(orderId);
            // The local row is deleted before the null check. When the server returns no order,
            // the local copy is removed and nothing is saved in its place.
            AbstractOrderItem.deleteById(orderId);
            if(orders == null) {
                return;
            }
            AbstractOrderItem.saveItems(Collections.singletonList(orders));
            EventBus.getDefault().post(new OrderUpdateNotification());
        }catch (Exception e){
            timber.log.Timber.e(e);
            syncFailed = true;
        }
    }
}
