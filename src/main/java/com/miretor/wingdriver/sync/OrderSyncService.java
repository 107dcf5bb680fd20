/*
 * Bound service that gives the sync framework the binder of one process-wide OrderSyncAdapter,
 * which is built lazily on the first onCreate and reused by later service instances.
 */
package com.miretor.wingdriver.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class OrderSyncService extends Service {

    private static final Object sSyncAdapterLock = new Object();
    private static OrderSyncAdapter orderSyncAdapter = null;

    @Override
    public IBinder onBind(Intent intent) {
        return orderSyncAdapter.getSyncAdapterBinder();
    }

    @Override
    public void onCreate() {
        timber.log.Timber.d("OrderSyncService create");
        // The static lock stops concurrent creations from building two adapters.
        synchronized (sSyncAdapterLock) {
            if (orderSyncAdapter == null) {
                orderSyncAdapter = new OrderSyncAdapter(getApplicationContext(), true);
            }
        }
    }
}
