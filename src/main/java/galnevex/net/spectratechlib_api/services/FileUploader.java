package galnevex.net.spectratechlib_api.services;

import android.content.Context;

import galnevex.net.spectratechlib_api.ServiceHosts;
import galnevex.net.spectratechlib_api.logging.LogManager;
import galnevex.net.spectratechlib_api.logging.PreferenceStore;
import galnevex.net.spectratechlib_api.logging.SdkUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Uploads an app database file to the SDK's FTP server, through FTPConnection with the same login
 * as the log upload. The upload runs on the calling thread, so call it off the main thread.
 */
public class FileUploader {

    private static final String REMOTE_DIRECTORY = "MobileLogs/MPOS/SDK/Database";

    private static FileUploader fileUploader;
    private final Context context;
    private String fileName;

    public interface UploadListener {
        void onUploadFinished(boolean success);
    }

    private FileUploader(Context context) {
        this.context = context;
    }

    public static synchronized FileUploader getInstance(Context context) {
        if (fileUploader == null) {
            fileUploader = new FileUploader(context.getApplicationContext());
        }
        return fileUploader;
    }

    /**
     * The remote name of the last upload: terminal id, time and database name, for example
     * "12345678_20240101120000_Mpos_Database.db".
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Sends the database databaseName and reports the result to listener. progressListener may be
     * null.
     */
    public void upload(String databaseName, UploadListener listener, UploadProgressListener progressListener) {
        boolean success = false;
        File databaseFile = context.getDatabasePath(databaseName);
        fileName = PreferenceStore.getUserProfile().getTerminalId() + "_"
                + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date())
                + "_" + databaseName + ".db";

        if (databaseFile.exists()) {
            FTPConnection connection = new FTPConnection(
                    ServiceHosts.resolveHost(ServiceHosts.FTP_HOST),
                    ServiceHosts.resolvePort(ServiceHosts.FTP_HOST, ServiceHosts.FTP_PORT));
            UploadProgressListener progress = progressListener != null ? progressListener : new UploadProgressListener() {
                @Override
                public void onProgress(int value) {
                }
            };
            if (connection.connectAndLogin("FTP_USER", "FTP_PASSWORD", progress)) {
                success = connection.uploadFile(databaseFile.getAbsolutePath(), REMOTE_DIRECTORY, fileName);
            }
            connection.disconnect();
        }
        LogManager.traceSection("[Path: /services/FileUploader/upload(), Line: #" + SdkUtils.getLineNumber() + "]",
                "Database file " + fileName + " uploaded: " + success);

        if (listener != null) {
            listener.onUploadFinished(success);
        }
    }
}
