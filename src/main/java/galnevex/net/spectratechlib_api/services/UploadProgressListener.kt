/*
 * Callback that receives upload progress as a whole-number percentage.
 */
package galnevex.net.spectratechlib_api.services

interface UploadProgressListener {
    fun onProgress(progress: Int)
}
