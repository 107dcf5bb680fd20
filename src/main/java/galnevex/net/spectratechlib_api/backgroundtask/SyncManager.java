/*
 * Retries uploads that the local DatabaseManager has recorded as failed, each time the timer runs
 * this task. It first fetches failed card transactions, reconciliations and raw buffers in that
 * order and hands each record to the matching WebServiceApi upload method. It then makes sure the
 * CardTransactionUploader and ReconciliationUploadThread threads are running, starting each one
 * only if it is not alive. The three retry loops have no exception handling of their own, so a
 * runtime exception from them ends the run before the thread checks; errors from starting the
 * threads are caught and logged.
 */
package galnevex.net.spectratechlib_api.backgroundtask;

import android.content.Context;

import galnevex.net.spectratechlib_api.WebServiceApi;
import galnevex.net.spectratechlib_api.p.DatabaseManager;
import galnevex.net.spectratechlib_api.dtos.AppUploadInfo;
import galnevex.net.spectratechlib_api.dtos.CardTransactionDetails;
import galnevex.net.spectratechlib_api.dtos.ReconciliationRecord;
import galnevex.net.spectratechlib_api.logging.LogManager;
import galnevex.net.spectratechlib_api.logging.SdkUtils;
import galnevex.net.spectratechlib_api.services.upload.CardTransactionUploader;
import galnevex.net.spectratechlib_api.services.upload.ReconciliationUploadThread;

import java.util.List;
import java.util.TimerTask;

/**
 * As a TimerTask, each scheduled execution calls run() on the thread of the Timer it was scheduled
 * with.
 */
public class SyncManager extends TimerTask {

    private static final String TAG = "SyncManager";
    Context context;
    DatabaseManager database;

    public SyncManager(Context context) {
        this.context = context;
        // The database singleton is looked up once here and reused by every run.
        database = DatabaseManager.getInstance(context);
    }

    @Override
    public void run() {
        // .size() is called on each returned list with no null check, so the database methods must
        // return a list, empty when nothing failed.
        List<CardTransactionDetails> cardPingFailedRecords = database.getFailedCardPings();
        LogManager.traceSection("[Path: /backgroundtask/SyncManager/run(), Line: #" +
                SdkUtils.getLineNumber()+"]","CARD TRANSACTION FAILED RECORDS :" + cardPingFailedRecords.size());
        for (CardTransactionDetails details : cardPingFailedRecords) {

            LogManager.traceSection("[Path: /backgroundtask/SyncManager/run(), Line: #" +
                    SdkUtils.getLineNumber()+"]","Transaction RRN: " + details.getRRN());
            // Records are uploaded one after another in list order; an empty list skips the loop.
            WebServiceApi.getInstance2(context).uploadCardTransaction2(details);
        }
        List<ReconciliationRecord> reconciliationRecords = database.getFailedReconciliations();
        LogManager.traceSection("[Path: /backgroundtask/SyncManager/run(), Line: #" +
                SdkUtils.getLineNumber() +"]","REC TRANSACTION FAILED RECORDS :" + reconciliationRecords.size());
        for (ReconciliationRecord record : reconciliationRecords) {
            WebServiceApi.getInstance2(context).uploadReconciliationTransaction(record);
        }
        List<AppUploadInfo> failedRawBuffers = database.getFailedRawBuffers(); //get Failed Raw Buffers
        LogManager.traceSection("[Path: /backgroundtask/SyncManager/run(), Line: #" +
                SdkUtils.getLineNumber()+"]","RAW BUFFER FAILED RECORDS :" + failedRawBuffers.size());
        for (AppUploadInfo uploadInfo : failedRawBuffers) {
            WebServiceApi.getInstance2(context).uploadRawBuffer2(uploadInfo);
        }
        try {
            // Thread.isAlive is false both before a thread is started and after it ends; if
            // getInstance returns a thread that has already finished, start throws
            // IllegalThreadStateException, which the catch below logs.
            if (!CardTransactionUploader.getInstance(context).isAlive()) {
                LogManager.traceSection("[Path: /backgroundtask/SyncManager/run(), Line: #" +
                        SdkUtils.getLineNumber()+"]","GSDK CARD TRANSACTION UPLOAD BG SYNC THREAD STARTED ");

                CardTransactionUploader.getInstance(context).start();
            } else{
                LogManager.traceSection("[Path: /backgroundtask/SyncManager/run(), Line: #" +
                        SdkUtils.getLineNumber()+"]","GSDK CARD TRANSACTION UPLOAD  : Already Upload in progress");
            }
        }catch (Exception e){
            LogManager.traceSection("[Path: /backgroundtask/SyncManager/run(), Line: #" +
                    SdkUtils.getLineNumber()+"]","GSDK CARD TRANSACTION UPLOAD  : Exception in starting thread");
            LogManager.trace("[Path: /backgroundtask/SyncManager/run(), Line: #" +
                    SdkUtils.getLineNumber()+"]","GSDK CARD TRANSACTION UPLOAD  : " +e.getMessage());
            e.printStackTrace();
        }

        // A separate try block keeps a failure to start the card uploader from stopping the
        // reconciliation thread check.
        try {
            if (!ReconciliationUploadThread.getInstance(context).isAlive()) {
                LogManager.traceSection("[Path: /backgroundtask/SyncManager/run(), Line: #" +
                        SdkUtils.getLineNumber()+"]","GSDK RECONCILIATION UPLOAD BG SYNC THREAD STARTED ");

                ReconciliationUploadThread.getInstance(context).start();
            }else{
                LogManager.traceSection("[Path: /backgroundtask/SyncManager/run(), Line: #" +
                        SdkUtils.getLineNumber()+"]","GSDK RECONCILIATION UPLOAD  : Already Upload in progress");
            }
        }catch (Exception e){
            LogManager.traceSection("[Path: /backgroundtask/SyncManager/run(), Line: #" +
                    SdkUtils.getLineNumber()+"]","GSDK RECONCILIATION UPLOAD  : Exception in starting thread");
            LogManager.trace("[Path: /backgroundtask/SyncManager/run(), Line: #" +
                    SdkUtils.getLineNumber()+"]","GSDK RECONCILIATION UPLOAD  : " + e.getMessage());
            e.printStackTrace();
        }

    }
}
