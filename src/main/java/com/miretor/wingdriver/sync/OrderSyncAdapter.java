/*
 * Hooks the Android sync framework up to the app's database sync. The adapter gets its two service
 * clients from the app's dependency graph when it is built. Each sync pass the framework runs then
 * hands the extras bundle and those clients to a new DatabaseSyncer.
 */
package com.miretor.wingdriver.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.works.DatabaseSyncer;

import javax.inject.Inject;

public class OrderSyncAdapter extends AbstractThreadedSyncAdapter {

    @Inject
    UserService userService;

    @Inject
    PublicService publicService;

    /**
     * Extras key name for syncing all items; this class never reads it, because the whole extras
     * bundle is passed on to DatabaseSyncer.
     */
    public static String syncAllItemsKey = "sync_all_items";

    /**
     * The cast to App requires the application context, which is what OrderSyncService passes;
     * injecting in the constructor sets both services before any sync pass can run.
     */
    public OrderSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        ((App)context).getAppComponent().inject(this);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient c, SyncResult syncResult) {
        new DatabaseSyncer().performSync(getContext(), extras, this.userService, this.publicService);
    }

}
