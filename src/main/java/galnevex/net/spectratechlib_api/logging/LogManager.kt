/*
 * Keeps a rolling transaction log in the app's files directory and sends finished logs to an FTP
 * server on a background thread. The static helpers and the upload threads all use the one
 * instance stored by init. trace writes to disk only after refreshLogFileAndAutoUpload or
 * refreshLogFileAndUpload has found or created the active Transactions_<timestamp>.log file. When
 * that file reaches the size limit, or a manual report moves it aside, it becomes a
 * PendingTransactions file, which automatic runs upload and delete. isFileUploading allows one
 * upload run at a time, and the report listener receives that run's callbacks before it is
 * cleared.
 */
package galnevex.net.spectratechlib_api.logging

import android.content.Context
import android.util.Log
import galnevex.net.spectratechlib_api.ServiceHosts
import galnevex.net.spectratechlib_api.services.FTPConnection
import galnevex.net.spectratechlib_api.services.UploadProgressListener
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

class LogManager {
    /**
     * Set by the refresh methods, and trace and traceSection write to the file only while it is
     * true.
     */
    private var isLogFileCreated: Boolean = false
    private var isPrintLogEnabled: Boolean = false
    private var TAG: String = "LogManager"
    private var context: Context? = null
    private var dateFormat: DateFormat? = null
    private var logFile: File? = null

    /**
     * Size in bytes at which findLogFile retires the active file to a pending file; the size is
     * checked only when the file is looked up, not on each write.
     */
    private var MAX_FILE_SIZE: Long = 500000L // 500kb
    /**
     * buildFtpFileName appends this text exactly as written, dollar signs included, as the start
     * of every uploaded file name.
     */
    private var FTP_FILE_NAME: String = "\$METERSERIAL_\$SERIALNUMBER_\$YEARMONTHDATE-\$HOURMINUTESECOND"
    /**
     * Active files are named Transactions_<yyyyMMddHHmmss>.log and are recognised by the pattern
     * Transactions_ followed by digits.
     */
    private var LOCAL_FILE_NAME: String = "Transactions"
    /**
     * Automatic runs upload only files whose names start with this prefix, ignoring case.
     */
    private var PENDING_FILE_NAME: String = "PendingTransactions"
    private var FTP_FILE_EXT: String = ".log"
    private var LOCAL_FILE_EXT: String = ".log"
    /**
     * Appears in every trace line and FTP file name, where null prints as null; while it equals
     * "?", automatic runs leave pending files in place.
     */
    private var identifierValue: String? = null
    /**
     * Appended straight after filesDir, so with this empty value the logs sit directly in
     * filesDir.
     */
    private var DIRECTORY_STRUCTURE: String = ""

    /**
     * Each run replaces it, and it is only used to start that run.
     */
    private lateinit var uploadThread: Thread
    /**
     * Volatile because upload threads clear it while callers on other threads read it before
     * starting a run.
     */
    @Volatile
    private var isFileUploading: Boolean = false
    private var sdkVersion: String? = null
    private lateinit var ftpConnection: FTPConnection
    /**
     * Holds the listener of the report in progress; each run reports its outcome to it and then
     * sets it to null.
     */
    private var sendReportListener: ReportListener? = null

    companion object {
        /**
         * Null until init runs; until then trace and traceSection return at once and sendReport
         * throws on appLogger!!.
         */
        private var appLogger: LogManager? = null

        @JvmStatic
        fun trace(logName:String, log: String){
            val logger = appLogger ?: return
            if(logger.isPrintLogEnabled){
                // Logcat gets only the message, without logName.
                Log.v("Trace >> ", log)
            }
            if(logger.isLogFileCreated){
                // Builds "\nTrace >> [v<sdkVersion>] [dd-MM-yyyy HH:mm:ss.SSS \<identifier>]
                // <logName> :: <log>", where a null version or identifier prints as null. The
                // leading newline separates entries, because nothing else in an entry ends its
                // line.
                val stringBuilder = StringBuilder()
                stringBuilder.append("\nTrace >> ")
                stringBuilder.append("[v")
                stringBuilder.append(appLogger?.sdkVersion)
                stringBuilder.append("] ")
                stringBuilder.append("[")
                stringBuilder.append(formatLogTimestamp(Date()))
                stringBuilder.append(" \\")
                stringBuilder.append(appLogger?.identifierValue)
                stringBuilder.append("] ")
                stringBuilder.append(logName)
                stringBuilder.append(" :: ")
                stringBuilder.append(log)
                appendToLogFile(stringBuilder.toString())
            }
        }

        @JvmStatic
        fun traceSection(logName:String, log: String){
            val logger = appLogger ?: return
            if(logger.isPrintLogEnabled){
                Log.v("Trace >> ", log)
            }
            if(logger.isLogFileCreated){
                val stringBuilder = StringBuilder()
                // Same layout as trace, but the two newlines leave a blank line that marks the
                // start of a section.
                stringBuilder.append("\n\nTrace >> ")
                stringBuilder.append("[v")
                stringBuilder.append(appLogger?.sdkVersion)
                stringBuilder.append("] ")
                stringBuilder.append("[")
                stringBuilder.append(formatLogTimestamp(Date()))
                stringBuilder.append(" \\")
                stringBuilder.append(appLogger?.identifierValue)
                stringBuilder.append("] ")
                stringBuilder.append(logName)
                stringBuilder.append(" :: ")
                stringBuilder.append(log)
                appendToLogFile(stringBuilder.toString())
            }
        }

        @JvmStatic
        fun getLogger(): LogManager? {
            return appLogger
        }

        /** The companion itself, for callers that write LogManager.traceWriter.trace(..). */
        val traceWriter: Companion get() = this

        /**
         * Creates the logger that the static helpers use, writing under context.filesDir and
         * uploading to the SDK's FTP server (ServiceHosts); called by CrashHandler.initialize.
         */
        @JvmStatic
        fun init(context: Context) {
            // Each call replaces the shared instance, and the new one has no log file until a
            // refresh method runs.
            val logger = LogManager()
            logger.context = context
            // Only the host and port are fixed here, and the connection is opened later by the
            // upload threads.
            logger.ftpConnection = FTPConnection(ServiceHosts.resolveHost(ServiceHosts.FTP_HOST),
                ServiceHosts.resolvePort(ServiceHosts.FTP_HOST, ServiceHosts.FTP_PORT))
            appLogger = logger
        }

        private fun formatLogTimestamp(date: Date): String {
            // A new formatter per call, so no SimpleDateFormat instance is shared between the
            // threads that trace.
            val dateFormat: DateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS", Locale.ENGLISH)
            return dateFormat.format(date)
        }

        private fun formatDisplayDate(date: Date): String{
            val dateFormat: DateFormat = SimpleDateFormat("dd MMM yyyy, HH:mm:ss", Locale.ENGLISH)
            return dateFormat.format(date)
        }

        private fun appendToLogFile(data: String) {
            try {
                // Opens the file in append mode for each entry and closes it at once, so each
                // entry is flushed before the call returns. It needs appLogger and its logFile to
                // be set, which trace ensures by checking isLogFileCreated.
                val buf = BufferedWriter(FileWriter(appLogger!!.logFile!!.absoluteFile, true))
                buf.append(data)
                buf.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /*************  FTP Uploader  *************/
    @Synchronized
    private fun uploadLogsAutomatically() {
        // The flag is set under the instance lock before the thread starts, so a second call made
        // meanwhile takes the busy branch.
        if (!isFileUploading) {
            isFileUploading = true
            val logDirectory = File(getDirectoryPath())
            // The file list is taken on the caller's thread, so files created after this point
            // wait for the next run.
            val fileList: Array<File>? = logDirectory.listFiles()

            this.uploadThread = object : Thread() {
                override fun run() {
                    super.run()
                    isFileUploading = true
                    Log.e(TAG, "Auto Upload Logs >> File upload THREAD ~ STARTED")
                    if (fileList != null && fileList.isNotEmpty()) {
                        // Drops any earlier session so that the login below starts on a fresh
                        // connection.
                        ftpConnection.disconnect()
                        val progressListener = object : UploadProgressListener {
                            override fun onProgress(progress: Int) {
                                // Progress goes to whichever listener is current on the shared
                                // instance at the moment of each callback.
                                appLogger?.sendReportListener?.onProgress(progress)
                            }
                        }

                        if (ftpConnection.connectAndLogin("FTP_USER", "FTP_PASSWORD", progressListener)) {
                            Log.e(TAG, "Auto Upload Logs >> Server ~ CONNECTED")
                            var isUploaded = true
                            for (file: File? in fileList) {
                                // Only pending files are sent here:
                                // PendingTransactions_<timestamp>.log matches, while the active
                                // Transactions_<timestamp>.log does not.
                                val isFileMatch = file!!.name.startsWith(PENDING_FILE_NAME, true)
                                if(isFileMatch) {
                                    // While the identifier is "?", the file is skipped and kept
                                    // for a later run, and the skip does not count as a failure.
                                    val isIdentifierValueSet = appLogger?.identifierValue != "?"
                                    if(isIdentifierValueSet) {
                                        val isFileUploaded = ftpConnection.uploadFile(file.absolutePath,
                                            "MobileLogs/MPOS/SDK/TransactionLogs",
                                            buildFtpFileName(identifierValue))
                                        if(isFileUploaded){
                                            Log.e(TAG, "Auto Upload Logs >> File Upload ~ SUCCESS")
                                            // A file is deleted only after its upload succeeds, so
                                            // a failed file stays and is retried on the next run.
                                            deleteFile(file)
                                        }
                                        else isUploaded = false
                                    }
                                }
                            }
                            // isUploaded starts true, so a run in which no file matched, or every
                            // match was skipped, still reports onComplete.
                            if (isUploaded) {
                                Log.e(TAG, "Auto Upload Logs >> File Upload ~ COMPLETED")
                                appLogger?.sendReportListener?.onComplete()
                            } else{
                                Log.e(TAG, "Auto Upload Logs >> File Upload ~ FAILED")
                                // Code 2 marks an upload or connection failure, and code 1 marks a
                                // run that is already in progress.
                                appLogger?.sendReportListener?.onFailed(2, "Failed to upload all report file")
                            }
                        } else {
                            Log.e(TAG, "Auto Upload Logs >> Server ~ UNABLE TO CONNECT")
                            appLogger?.sendReportListener?.onFailed(2, "Failed to upload all report file")
                        }
                        ftpConnection.disconnect()
                    }
                    else{
                        Log.e(TAG, "Auto Upload Logs >> Log Files ~ NOT FOUND")
                        appLogger?.sendReportListener?.onFailed(2, "Failed to upload all report file")
                    }
                    // Cleared at the end of every path so that the next report or refresh can
                    // start a run.
                    isFileUploading = false
                    appLogger?.sendReportListener = null
                    Log.e(TAG, "Auto Upload Logs >> File upload THREAD ~ STOPPED")
                }
            }
            uploadThread.start()
        }
        else{
            appLogger?.sendReportListener?.onFailed(1, "Sending report in progress, Please try later")
            appLogger?.sendReportListener = null
        }
    }

    @Synchronized
    private fun uploadLogsManually() {
        // Unlike the automatic run, this one sends the active Transactions files, and the thread
        // itself clears the flag on each path before any follow-up run.
        if (!isFileUploading) {
            isFileUploading = true
            val logDirectory = File(getDirectoryPath())
            val fileList: Array<File>? = logDirectory.listFiles()

            this.uploadThread = object : Thread() {
                override fun run() {
                    super.run()
                    var isUploaded = true
                    isFileUploading = true
                    Log.e(TAG, "Manual Upload Logs >> File upload THREAD ~ STARTED")
                    if (fileList != null && fileList.isNotEmpty()) {
                        ftpConnection.disconnect()
                        val progressListener = object : UploadProgressListener {
                            override fun onProgress(progress: Int) {
                                appLogger?.sendReportListener?.onProgress(progress)
                            }
                        }

                        if (ftpConnection.connectAndLogin("FTP_USER", "FTP_PASSWORD", progressListener)) {
                            Log.e(TAG, "Manual Upload Logs >> Server ~ CONNECTED")
                            for (file: File? in fileList) {
                                val regex = "$LOCAL_FILE_NAME\\_\\d*"
                                val name = file!!.name.replace(LOCAL_FILE_EXT, "")
                                val isFileMatch = Pattern.matches(regex, name)
                                if(isFileMatch) {
                                    // The file is moved aside first, so lines traced during the
                                    // upload go to a new file at the original path. If the upload
                                    // fails, the moved file is sent later as a pending file.
                                    val sendFile = File(file.parent, "${PENDING_FILE_NAME}_${System.currentTimeMillis()}_${file.name}")
                                    // If the rename fails, the file is uploaded where it is, and
                                    // after a successful upload the live log file itself is
                                    // deleted.
                                    val uploadFile = if (file.renameTo(sendFile)) sendFile else file
                                    val isFileUploaded = ftpConnection.uploadFile(uploadFile.absolutePath,
                                            "MobileLogs/MPOS/SDK/TransactionLogs",
                                            buildFtpFileName(identifierValue))
                                    if(isFileUploaded){
                                        Log.e(TAG, "Manual Upload Logs >> File Upload ~ SUCCESS")
                                        deleteFile(uploadFile)
                                    }
                                    else isUploaded = false
                                }
                            }
                            if (isUploaded) {
                                Log.e(TAG, "Manual Upload Logs >> File Upload ~ COMPLETED")
                                ftpConnection.disconnect()

                                appLogger?.sendReportListener?.onComplete()
                                appLogger?.sendReportListener = null
                                // Cleared first so the follow-up automatic run passes its guard;
                                // refreshLogFileAndAutoUpload then finds or creates the active
                                // file and sends any pending files left over.
                                isFileUploading = false

                                refreshLogFileAndAutoUpload()
                            }
                            else{
                                Log.e(TAG, "Manual Upload Logs >> File Upload ~ FAILED")
                                ftpConnection.disconnect()
                                appLogger?.sendReportListener?.onFailed(2, "Failed to upload all report file")
                                appLogger?.sendReportListener = null
                                isFileUploading = false

                                // After a failure, the moved-aside files are now pending, so the
                                // automatic run retries them at once; its callbacks reach no one
                                // because the listener was just cleared.
                                uploadLogsAutomatically()
                            }
                        } else {
                            // The connection failed before any rename, so the active files stay as
                            // they are for the next report.
                            Log.e(TAG, "Manual Upload Logs >> Server ~ UNABLE TO CONNECT")
                            ftpConnection.disconnect()
                            appLogger?.sendReportListener?.onFailed(2, "Failed to upload all report file")
                            appLogger?.sendReportListener = null
                            isFileUploading = false
                        }
                    }
                    else{
                        Log.e(TAG, "Manual Upload Logs >> Log Files ~ NOT FOUND")
                        ftpConnection.disconnect()
                        appLogger?.sendReportListener?.onFailed(2, "Failed to upload all report file")
                        appLogger?.sendReportListener = null
                        isFileUploading = false
                    }
                    Log.e(TAG, "Manual Upload Logs >> File upload THREAD ~ STOPPED")
                }
            }
            uploadThread.start()
        }
        else{
            appLogger?.sendReportListener?.onFailed(1, "Sending report in progress, Please try later")
            appLogger?.sendReportListener = null
        }
    }

    private fun createLogFile(): Boolean {
        // Points logFile at a new timestamped name, creates the folder if needed and writes a
        // header with the file name and creation time. It returns true when the file already
        // exists, for example one with the same second's name, and false if creating it throws
        // IOException.
        val logDirectory = File(getDirectoryPath())
        logFile = File(getDirectoryPath() + "/" + buildLocalFileName())
        if (!logDirectory.exists()) logDirectory.mkdirs()

        if (!logFile!!.exists()) {
            try {
                logFile!!.createNewFile()

                // The header has no trailing newline, and the first trace entry supplies one.
                appendToLogFile("Device Filename: ${logFile?.name}\nCreated At: ${formatDisplayDate(Date())}")
                return true
            }
            catch (ex: IOException) {
                ex.printStackTrace()
                return false
            }
        }
        return true
    }

    /*************  File Finder  *************/
    private fun findLogFile(): File? {
        val logDirectory = File(getDirectoryPath())
        // Returning null when the folder or its files are missing tells the caller to create a
        // fresh log.
        if (!logDirectory.exists()) return null

        val fileList: Array<File>? = logDirectory.listFiles()
        if(fileList == null || fileList.isEmpty()) return null

        var logFile: File? = null

        for (file: File? in fileList) {
            // The .log extension is removed first and the whole name must match, so
            // Transactions_<digits> passes while PendingTransactions_... and names with extra text
            // do not.
            val regex = "$LOCAL_FILE_NAME\\_\\d*"
            val name = file!!.name.replace(LOCAL_FILE_EXT, "")
            val isFileMatch = Pattern.matches(regex, name)
            if(isFileMatch){
                // When several files match, the last one in listFiles order wins, and that order
                // is not sorted.
                logFile = file
            }
        }
        // A file of 500000 bytes or more is renamed to PendingTransactions_<timestamp>.log and
        // null is returned so that a new file is started; if the rename fails, the oversized file
        // stays in use.
        if(logFile != null && logFile.length() >= MAX_FILE_SIZE){
            val isRenamed = logFile.renameTo(File(getDirectoryPath(), buildPendingFileName()))
            if(isRenamed) return null
        }
        return logFile
    }

    fun setIdentifierValue(identifierValue: String) {
        // Takes effect on the next trace line and the next uploaded file name.
        this.identifierValue = identifierValue
    }

    fun setSdkVersion(version: String){
        sdkVersion = version
    }

    /*************  File Delete  *************/
    private fun deleteFile(file: File): Boolean {
        // A file that is already missing counts as deleted, and callers ignore the result.
        return if (file.exists()) { file.delete() }
        else true
    }

    private fun buildFtpFileName(identifierValue: String?): String {
        // With identifier ABC the result is the FTP_FILE_NAME text, then _ABC_, then the current
        // yyyyMMddHHmmss, then .log, and a null identifier is written as null.
        val builder: StringBuilder = StringBuilder()
        builder.append(FTP_FILE_NAME)
        builder.append("_")
        builder.append(identifierValue)
        builder.append("_")
        builder.append(formatFileTimestamp(Date()))
        builder.append(FTP_FILE_EXT)
        return builder.toString()
    }

    private fun buildLocalFileName(): String{
        val builder: StringBuilder = StringBuilder()
        builder.append(LOCAL_FILE_NAME)
        builder.append("_")
        // The timestamp has second resolution, so two calls within one second give the same name,
        // which createLogFile then treats as an existing file.
        builder.append(formatFileTimestamp(Date()))
        builder.append(LOCAL_FILE_EXT)
        return builder.toString()
    }

    private fun buildPendingFileName(): String {
        val builder: StringBuilder = StringBuilder()
        builder.append(PENDING_FILE_NAME)
        builder.append("_")
        builder.append(formatFileTimestamp(Date()))
        builder.append(LOCAL_FILE_EXT)
        return builder.toString()
    }

    private fun getDirectoryPath(): String {
        val builder = StringBuilder()
        // Without a context, the null filesDir turns into the text null and gives a relative path,
        // so init must set the context first.
        builder.append(context?.filesDir.toString())
        builder.append(DIRECTORY_STRUCTURE)
        return builder.toString()
    }

    private fun formatFileTimestamp(date: Date): String{
        val dateFormat: DateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH)
        return dateFormat.format(date)
    }

    //############################# APIs ##################################//
    fun sendReport(sendReportListener: ReportListener?){
        // The listener is stored on the shared instance, not on this one, because the upload
        // threads read it from there.
        appLogger?.sendReportListener = sendReportListener
        // Throws NullPointerException if init has not run.
        val isUploading = appLogger!!.isFileUploading
        if(!isUploading){
            // onProgress(0) is sent before the thread starts, and uploadLogsManually checks the
            // flag again under its lock, reporting code 1 if another run got in first.
            appLogger?.sendReportListener?.onProgress(0)
            appLogger?.uploadLogsManually()
        }
        else{
            appLogger?.sendReportListener?.onFailed(1, "Sending report in progress, Please try later")
            appLogger?.sendReportListener = null
        }
    }

    fun refreshLogFileAndAutoUpload(){
        // Reuses a suitable active file or creates one; isLogFileCreated becomes true when a file
        // was found and becomes false only if creation throws, which keeps traces out of the file.
        logFile = findLogFile()
        isLogFileCreated = if(logFile == null) createLogFile()
        else logFile != null

        val isUploading = isFileUploading
        if(!isUploading){
            // Starts an automatic run, which sends pending files only.
            appLogger?.uploadLogsAutomatically()
        }
        else{
            appLogger?.sendReportListener?.onFailed(1, "Sending report in progress, Please try later")
            appLogger?.sendReportListener = null
        }
    }

    fun refreshLogFileAndUpload(immediate: Boolean){
        logFile = findLogFile()
        isLogFileCreated = if(logFile == null) createLogFile()
        else logFile != null

        val isUploading = isFileUploading
        if(!isUploading){
            // With immediate set, a manual report with no listener runs, which also sends the
            // active file; otherwise only pending files are sent.
            if (immediate) appLogger?.sendReport(null)
            else appLogger?.uploadLogsAutomatically()
        }
        else{
            appLogger?.sendReportListener?.onFailed(1, "Sending report in progress, Please try later")
            appLogger?.sendReportListener = null
        }
    }
}
