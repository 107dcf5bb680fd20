/*
 * Registers a push token with the server in the background. enqueueTokenSync schedules a one-time
 * job that waits for a network connection and carries the token as input data. doWork reads the
 * token back and calls registerToken, which stores it in preferences and sends it through the
 * injected UserService. Any failure becomes a retry; a logged-out user ends the job as a success
 * without touching the token.
 */
package com.miretor.wingdriver.works;

import android.content.Context;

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
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.utility.AppPreferences;

import javax.inject.Inject;

public class FCMTokenSyncWorker extends Worker {

    private static final String TOKEN_SYNC_WORK_NAME = "token_sync_database";

    @Inject
    protected UserService userService;

    /**
     * Injection runs in the constructor, so userService is set before WorkManager calls doWork.
     */
    public FCMTokenSyncWorker(
            Context context,
            WorkerParameters workerParams) {
        super(context, workerParams);
        ((App)getApplicationContext()).getApplicationComponent().inject(this);
    }

    public static void enqueueTokenSync(Context context, String token) {
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

        Data inputData = new Data.Builder()
                .putString("token_update", token)
                .build();

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(FCMTokenSyncWorker.class)
                .setInputData(inputData)
                .setConstraints(constraints)
                .build();

        // The unique name includes the token. Under KEEP, enqueueing the same token while its job
        // exists is ignored, while a different token gets its own job.
        WorkManager.getInstance(context).enqueueUniqueWork(TOKEN_SYNC_WORK_NAME + token, ExistingWorkPolicy.KEEP, workRequest);
    }

    @Override
    public Result doWork() {

        String tokenUpdate = getInputData().getString("token_update");
        try {
            registerToken(tokenUpdate);
        } catch (RuntimeException e) {
            return Result.retry();
        }
        return Result.success();
    }

    private void registerToken(String token) {
        try {
            if (!AccountUtils.isLoggedIn()) {
                return;
            }
            // The token is stored before the server call, so a failed call still leaves it saved,
            // and the retry saves it again.
            AppPreferences.saveRegId(token);
            userService.registerDeviceId(token);
        }catch (Exception e){
            timber.log.Timber.e(e);
            throw new RuntimeException(e);
        }
    }
}
