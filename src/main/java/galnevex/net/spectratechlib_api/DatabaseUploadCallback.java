/*
 * Receives the result of the database file upload. Only on success does it build a DbUploadStatus
 * from the saved user profile and the uploader's file name, then start
 * WebServiceApi.UploadDatabaseTask with the thread's callback. A failed upload is only logged
 * here, so that run produces no further callback.
 */
package galnevex.net.spectratechlib_api;

import galnevex.net.spectratechlib_api.logging.LogManager;
import galnevex.net.spectratechlib_api.logging.PreferenceStore;
import galnevex.net.spectratechlib_api.logging.SdkUtils;
import galnevex.net.spectratechlib_api.services.DbUploadStatus;
import galnevex.net.spectratechlib_api.services.FileUploader;

class DatabaseUploadCallback implements FileUploader.UploadListener {


    final AutoDatabaseUploadThread thread;
    final FileUploader fileUploader;

    DatabaseUploadCallback(AutoDatabaseUploadThread thread, FileUploader fileUploader) {
        this.thread = thread;
        this.fileUploader = fileUploader;

    }

    @Override
    public void onUploadFinished(boolean success) {
        LogManager.traceSection("[Path: " + "/WebServiceApi/autoDatabaseFileUpload()" + ", Line: " + "#" + SdkUtils.getLineNumber() + "]",
                "Auto Database upload SUCCESS: " + success);

        if (success) {
            DbUploadStatus uploadStatus = new DbUploadStatus();
            uploadStatus.setUserName(PreferenceStore.getUserProfile().getUserName());
            uploadStatus.setTerminalId( PreferenceStore.getUserProfile().getTerminalId());
            uploadStatus.setFileName(fileUploader.getFileName());
            uploadStatus.setStatus("0");
            // UploadDatabaseTask is an inner class, so it must be created through the
            // WebServiceApi instance that the thread holds.
            thread.webServiceApi.new UploadDatabaseTask(thread.callback,uploadStatus).execute();
        }

    }
}
