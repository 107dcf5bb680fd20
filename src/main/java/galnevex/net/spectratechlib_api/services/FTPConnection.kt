/*
 * Wraps an Apache Commons Net FTPClient to log in to one server and store a local file in a remote
 * directory, reporting upload progress as a percentage. connectAndLogin has to run first: it
 * builds a fresh client, registers this object as the copy-stream listener and sets the
 * isConnected and isLoggedIn flags that disconnect relies on. uploadFile records the file size in
 * fileSize before the transfer. While storeFile copies bytes, the library calls bytesTransferred,
 * which turns the byte count into a percentage using fileSize and passes it to the listener given
 * at login.
 */
package galnevex.net.spectratechlib_api.services

import android.util.Log

import java.io.File
import java.io.FileInputStream

import org.apache.commons.net.ftp.FTPClient
import org.apache.commons.net.ftp.FTPReply
import org.apache.commons.net.io.CopyStreamEvent
import org.apache.commons.net.io.CopyStreamListener

class FTPConnection(private var ip: String, private var port: Int) : CopyStreamListener {

    private lateinit var mFTPClient: FTPClient
    private val TAG = "FTPConnection"

    private var isConnected = false
    private var isLoggedIn = false
    private var FTPUploadProgressListener: UploadProgressListener? = null

    private var fileSize: Long = 0

    // Progress is reported through the byte-count overload.
    override fun bytesTransferred(event: CopyStreamEvent) {
    }

    /**
     * The percentage is bytes copied so far times 100, divided by the size recorded by uploadFile,
     * with integer division. For example, 250 bytes of a 1000-byte file gives 25000 / 1000 = 25.
     * Multiplying before dividing keeps a whole-number result; dividing first would give 0 until
     * the transfer is complete.
     */
    override fun bytesTransferred(total: Long, block: Int, size: Long) {
        val value = total * 100 / fileSize

        this.FTPUploadProgressListener?.onProgress(value.toInt())

    }

    /**
     * Returns true only when the server greeting is a positive completion reply and the login is
     * accepted. Each call replaces any earlier client, and every failure path closes the
     * connection and returns false.
     */
    fun connectAndLogin(username: String, password: String, ftpUploadProgressListener: UploadProgressListener): Boolean {
        try {

            this.FTPUploadProgressListener = ftpUploadProgressListener

            mFTPClient = FTPClient()
            mFTPClient.setConnectTimeout(20000)
            mFTPClient.connect(ip, port)
            if (!FTPReply.isPositiveCompletion(mFTPClient.replyCode)) {
                // The socket is closed directly here because isConnected is still false, so
                // disconnect would not close it.
                mFTPClient.disconnect()
                return false
            }
            isConnected = true

            // The listener is registered before any transfer, so storeFile byte counts reach
            // bytesTransferred.
            mFTPClient.setCopyStreamListener(this@FTPConnection)
            if (!mFTPClient.login(username, password)) {
                disconnect()
                return false
            }
            isLoggedIn = true

            // binary transfer mode
            mFTPClient.setFileType(2)
            // In passive mode the client opens the data connection to the server.
            mFTPClient.enterLocalPassiveMode()


            return true
        } catch (e: Exception) {
            e.printStackTrace()
            disconnect()
        }
        return false
    }

    /**
     * Returns true after a successful logout and close, and also when an exception occurs, in
     * which case both flags are reset. It returns false when there was no login or when logout is
     * refused.
     */
    fun disconnect(): Boolean {
        try {
            // Returns false without logging out unless login succeeded; an open socket is still closed.
            if (!isLoggedIn) {
                if (isConnected) {
                    mFTPClient.disconnect()
                    isConnected = false
                }
                return false
            }
            if (mFTPClient.logout()) {
                isLoggedIn = false
                if (isConnected) {
                    mFTPClient.disconnect()
                    isConnected = false
                }
                if (!isLoggedIn && !isConnected) return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            isLoggedIn = false
            isConnected = false
            return true
        }

        return false
    }

    /**
     * remoteFile names the directory and file names the stored file inside it. The result of
     * makeDirectory is ignored. The reply code checked below comes from changeWorkingDirectory, so
     * the upload goes ahead whether the directory was just created or already existed.
     */
    fun uploadFile(localFile: String, remoteFile: String, file: String): Boolean {
        var isUploaded = false
        var fis: FileInputStream? = null
        try {
            fis = FileInputStream(localFile)
            // This size must be set before storeFile starts, because bytesTransferred divides by
            // it.
            fileSize = File(localFile).length()

            mFTPClient.makeDirectory(remoteFile)
            mFTPClient.changeWorkingDirectory(remoteFile)

            if (FTPReply.isPositiveCompletion(mFTPClient.replyCode)) {
                Log.e(TAG, "Uploaded Started: $file")
                isUploaded = mFTPClient.storeFile(file, fis)
            }

            fis.close()
            return isUploaded

        } catch (e: Exception) {
            e.printStackTrace()
            // If the exception comes from closing the stream after a successful store, isUploaded
            // is already true and is returned as such.
            try { fis?.close() } catch (ignored: Exception) { }
            return isUploaded
        }

    }
}
