/*
 * Runs DatabaseSyncer.performSync under WorkManager, either once on request or every hour. Both
 * scheduling paths require a connected network. Both set the syncAllItemsKey input to true, so
 * every scheduled run asks for a full order reload. doWork copies that flag into a Bundle, passes
 * it to performSync with the injected services, and reports failure only when performSync throws.
 */
package com.miretor.wingdriver.works;

import android.content.Context;
import android.os.Bundle;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.sync.OrderSyncAdapter;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class SyncDatabaseWorker2 extends Worker {

    /**
     * Separate unique names keep the hourly job and the one-off jobs apart, so scheduling one
     * never replaces the other.
     */
    private static final String WORK_NAME_2 = "periodic_sync_database";
    private static final String WORK_NAME = "sync_database";

    @Inject
    protected UserService userService;

    @Inject
    protected PublicService publicService;

    public SyncDatabaseWorker2(
            Context context,
            WorkerParameters workerParams) {
        super(context, workerParams);
        ((App)getApplicationContext()).getApplicationComponent().inject(this);
    }

    public static void enqueueFullSync(Context context) {
        enqueueSync(true, context);
    }

    public static void enqueuePeriodicSync(Context context) {
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

        Data inputData = new Data.Builder()
                .putBoolean(OrderSyncAdapter.syncAllItemsKey, true)
                .build();

        PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(SyncDatabaseWorker2.class, 1, TimeUnit.HOURS)
                .setInputData(inputData)
                .setConstraints(constraints)
                .build();

        // KEEP leaves an existing hourly schedule untouched, so calling this again does not reset
        // its timer.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(WORK_NAME_2, ExistingPeriodicWorkPolicy.KEEP, workRequest);
    }

    private static void enqueueSync(boolean fullSync, Context context) {
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

        Data inputData = new Data.Builder()
                .putBoolean(OrderSyncAdapter.syncAllItemsKey, fullSync)
                .build();

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(SyncDatabaseWorker2.class)
                .setInputData(inputData)
                .setConstraints(constraints)
                .build();

        // KEEP drops a new request while a one-off sync with this name is still enqueued or
        // running.
        WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.KEEP, workRequest);
    }

    @Override
    public Result doWork() {
        Bundle extras = new Bundle();
        extras.putString(OrderSyncAdapter.syncAllItemsKey, String.valueOf(getInputData().getBoolean(OrderSyncAdapter.syncAllItemsKey, false)));
        try {
            new DatabaseSyncer().performSync(getApplicationContext(), extras, userService, publicService);
        } catch (Exception e) {
            timber.log.Timber.e(e, "Error database sync");
            // Failure means WorkManager does not retry this run; errors caught inside performSync
            // never reach here.
            return Result.failure();
        }
        return Result.success();
    }
}
