/*
 * Runs the automatic database upload check on its own thread. It reads the stored upload flag and,
 * when the flag is "1", hands the file upload to FileUploader with a DatabaseUploadCallback that
 * later posts the status through WebServiceApi. Otherwise, or on any Throwable, it reports a
 * ServiceError to the caller's callback from this thread.
 */
package galnevex.net.spectratechlib_api;

import galnevex.net.spectratechlib_api.logging.AppLogger;
import galnevex.net.spectratechlib_api.logging.LogManager;
import galnevex.net.spectratechlib_api.logging.PreferenceStore;
import galnevex.net.spectratechlib_api.logging.SdkUtils;
import galnevex.net.spectratechlib_api.dtos.ServiceError;
import galnevex.net.spectratechlib_api.services.FileUploader;
import galnevex.net.spectratechlib_api.services.ResultCallback;

class AutoDatabaseUploadThread extends  Thread{

    final WebServiceApi webServiceApi;
    final ResultCallback<Boolean> callback;

    AutoDatabaseUploadThread(WebServiceApi webServiceApi, ResultCallback<Boolean> callback) {
        this.webServiceApi = webServiceApi;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Thread.run only calls a Runnable target, and none is given here, so this does nothing.
        super.run();
        try {
            String dbUploadPingFromServer = PreferenceStore.getUploadDb();
            AppLogger.error("TAG", "dbUploadPingFromServer :" + dbUploadPingFromServer);
            LogManager.traceSection("[Path: " + "/WebServiceApi/autoDatabaseFileUpload()" + ", Line: " + "#" + SdkUtils.getLineNumber() + "]",
                    "Auto Database upload: Flag = "+dbUploadPingFromServer);

            // Only "1", in any letter case, starts an upload. A null flag throws here and is
            // reported by the catch as code -1.
            if (dbUploadPingFromServer.equalsIgnoreCase("1")) {
                final FileUploader fileUploader = FileUploader.getInstance(webServiceApi.context);
                DatabaseUploadCallback uploadCallback = new DatabaseUploadCallback(this, fileUploader);
                // The upload's outcome arrives later through DatabaseUploadCallback, and on this
                // path the thread does not call the callback itself.
                fileUploader.upload("Mpos_Database", uploadCallback, null);

            } else {
                AppLogger.error("TAG", "No ping to  uploading db file to server ");
                if (callback != null) {
                    callback.onError(new ServiceError(-2, "Database upload flag is disabled", 0));

                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(new ServiceError(-1, e.getMessage() + ": " + e.toString(), 0));
            }
        }
    }
}
