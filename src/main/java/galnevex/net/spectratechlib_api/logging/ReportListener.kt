/*
 * Callbacks for a log report upload: progress, completion, or failure with a code and message.
 */
package galnevex.net.spectratechlib_api.logging

/*  Interface  */
interface ReportListener {
    fun onProgress(progress:Int)
    fun onComplete()
    fun onFailed(code:Int, error:String)
}
