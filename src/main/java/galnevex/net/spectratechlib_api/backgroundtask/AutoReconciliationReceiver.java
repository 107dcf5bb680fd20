/*
 * Handles the scheduled auto-reconciliation broadcast. When ApiAppMain has an instance and its
 * terminal is verified and not busy, it sends a new broadcast with
 * ApiAppMain.autoReconciliationAction for whichever receiver handles that action; otherwise it
 * stores a pending flag in PreferenceStore.
 */
package galnevex.net.spectratechlib_api.backgroundtask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import galnevex.net.spectratechlib_api.ApiAppMain;
import galnevex.net.spectratechlib_api.logging.LogManager;
import galnevex.net.spectratechlib_api.logging.PreferenceStore;
import galnevex.net.spectratechlib_api.logging.SdkUtils;

public class AutoReconciliationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("galnevex.autoreconciliation.schedule")){

            // With no ApiAppMain instance the event is dropped: nothing is logged and no pending
            // flag is stored.
            if(ApiAppMain.getInstance()!=null) {
                Log.e("ALARM RECEIVER", "AUTO RECONCILIATION STARTED");
                LogManager.traceSection("[Path: /backgroundtask/AutoReconciliationReceiver/onReceive(), Line: #" +
                        SdkUtils.getLineNumber() + "]", "-- AUTO RECONCILIATION RECEIVED -- ");
                if (ApiAppMain.getInstance().isTerminalVerified() && !ApiAppMain.getInstance().isTerminalBusy()) {

                    LogManager.trace("[Path: /backgroundtask/AutoReconciliationReceiver/onReceive(), Line: #" +
                            SdkUtils.getLineNumber() + "]", "Broadcasted Auto Reconciliation Successfully");
                    // The outgoing intent carries only the action and no extras, so receivers
                    // registered for that action get no data with it.
                    Intent autoReconciliationIntent = new Intent();
                    autoReconciliationIntent.setAction(ApiAppMain.autoReconciliationAction);
                    context.sendBroadcast(autoReconciliationIntent);

                } else {
                    // Remember the pending reconciliation until the terminal is ready
                    PreferenceStore.setAutoReconciliation(true);
                }
            }
        }

    }
}
