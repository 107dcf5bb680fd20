/*
 * Background thread that resends reconciliation records the local database lists as failed to the
 * GSDK service. getInstance hands out one shared instance, and run clears it when it finishes, so
 * the next getInstance call creates a new thread. For each record whose ping upload status is 0,
 * run fills a missing terminal or merchant id from PreferenceStore and builds the transaction
 * details. It then signs the terminal id, merchant id and details text with HMAC-SHA256 using the
 * stored secret key, and posts them. A record is marked uploaded when the reply status is OK or
 * the error code says the transaction already exists. A failure on one record is logged and does
 * not stop the loop.
 */
package galnevex.net.spectratechlib_api.services.upload

import android.content.Context

import com.google.gson.Gson

import galnevex.net.spectratechlib_api.p.DatabaseManager
import galnevex.net.spectratechlib_api.dtos.ReconciliationRecord
import galnevex.net.spectratechlib_api.gsdk_services.GSDKRepository
import galnevex.net.spectratechlib_api.logging.LogManager
import galnevex.net.spectratechlib_api.logging.PreferenceStore
import galnevex.net.spectratechlib_api.logging.SdkUtils
import galnevex.net.spectratechlib_api.services.GSDKCardTransactionErrorResponse
import galnevex.net.spectratechlib_api.services.GSDKReconciliationTransactionDetails

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class ReconciliationUploadThread : Thread {
    private val db: DatabaseManager
    private val context: Context

    private constructor(context: Context) {
        this.context = context
        db = DatabaseManager.getInstance(context)
    }

    companion object {
        /**
         * Holds the current thread and is set back to null in the finally block at the end of run.
         */
        private var threadInstance: ReconciliationUploadThread? = null
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): ReconciliationUploadThread? {
            if (threadInstance == null) {
                threadInstance = ReconciliationUploadThread(context)
            }
            return threadInstance
        }
    }

    /**
     * When the record has no reconciliation time, the current local time is used in the
     * yyyyMMddHHmmss pattern, and that string is then passed to SdkUtils.formatUTC with the same
     * pattern. The !! on terminalId and merchantId relies on run filling them from preferences
     * before this is called.
     */
    private fun createTransactionDetails(reconciliationDto: ReconciliationRecord): GSDKReconciliationTransactionDetails {

        val reconTime =
            if (!reconciliationDto.reconciliationTime.isNullOrEmpty()) reconciliationDto.reconciliationTime!! else
                SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(Date())

        // The record's local id is used as the reference when the record has no id. The same value
        // fills the first two fields.
        val orderReference =
            if (!reconciliationDto.reconciliationId.isNullOrEmpty()) reconciliationDto.reconciliationId!!
            else
                "${reconciliationDto._id}"

        return GSDKReconciliationTransactionDetails(
            orderReference,
            orderReference,
            reconciliationDto.terminalId!!,
            reconciliationDto.merchantId!!,
            SdkUtils.formatUTC("yyyyMMddHHmmss", reconTime)
        )
    }

    override fun run() {
        super.run()

        try {
            // The database is read once per run, so records that fail after this point are picked
            // up only by a later run.
            val failedReconciliations = db.gsdkFailedReconciliations

            LogManager.traceSection(
                "[Path: /services/threads/GSDKReconciliationUpload/run(), Line: #${SdkUtils.getLineNumber()}]",
                "GSDK RECONCILIATION FAILED RECORDS :" + failedReconciliations.size
            )

            LogManager.traceSection(
                "[Path: /services/threads/GSDKReconciliationUpload/run(), Line: #${SdkUtils.getLineNumber()}]",
                "-- INITIATED UPLOAD GSDK RECONCILIATION -- "
            )
            failedReconciliations.forEach { reconciliationDto ->
                try {
                    var isUploadSucceed = false
                    if (reconciliationDto.terminalId.isNullOrEmpty())
                        reconciliationDto.terminalId = PreferenceStore.getTerminal16()
                    if (reconciliationDto.merchantId.isNullOrEmpty())
                        reconciliationDto.merchantId = PreferenceStore.getRetailer()

                    val tid = reconciliationDto.terminalId!!.trim()
                    val mid = reconciliationDto.merchantId!!.trim()
                    val secretKey = PreferenceStore.getSecretKey()

                    LogManager.trace(
                        "[Path: /services/threads/GSDKReconciliationUpload/run(), Line: #${SdkUtils.getLineNumber()}]",
                        "TID: $tid"
                    )
                    LogManager.trace(
                        "[Path: /services/threads/GSDKReconciliationUpload/run(), Line: #${SdkUtils.getLineNumber()}]",
                        "MID: $mid"
                    )

                    // Only records with status 0 are sent; records with any other value are passed
                    // over without a request.
                    if (reconciliationDto.gsdkReconciliationPingUploadStatus == 0) {
                        val transactionDetails = this.createTransactionDetails(reconciliationDto)
                        // The signed message is the trimmed tid, then mid, then the details'
                        // toString text. The same text becomes the request body, so the signature
                        // covers exactly the bytes that are sent.
                        val sha2fold6TX = tid.trim() + mid.trim() + (transactionDetails.toString())

                        val hmac = SdkUtils.createHmac(
                            "HmacSHA256",
                            secretKey.toByteArray(Charsets.UTF_8),
                            sha2fold6TX.toByteArray(Charsets.UTF_8)
                        ).replace("\n", "")

                        LogManager.trace(
                            "[Path: /services/threads/GSDKReconciliationUpload/run(), Line: #${SdkUtils.getLineNumber()}]",
                            "Hmac: $hmac"
                        )

                        LogManager.trace(
                            "[Path: /services/threads/GSDKReconciliationUpload/run(), Line: #${SdkUtils.getLineNumber()}]",
                            "JSON DATA: " + transactionDetails
                        )

                        val requestBody =
                            transactionDetails.toString().toRequestBody(
                                "application/json; charset=utf-8".toMediaTypeOrNull()
                            )

                        // execute runs the call synchronously, so this thread blocks until the
                        // server replies or the call throws.
                        val response =
                            GSDKRepository.createRepository().uploadReconciliationTransaction(
                                tid.trim(),
                                mid.trim(),
                                "HmacSHA256",
                                hmac.trim(),
                                requestBody
                            )?.execute()

                        if (response != null) {
                            if (response.isSuccessful) isUploadSucceed = true
                        } else {
                            LogManager.trace(
                                "[Path: /services/threads/GSDKReconciliationUpload/run(), Line: #${SdkUtils.getLineNumber()}]",
                                "GSDK UPLOAD RECONCILIATION RESPONSE: null response from server"
                            )
                            // A null response skips the record without marking it, so it stays
                            // failed and is tried again on a later run.
                            return@forEach
                        }

                        if (isUploadSucceed) {
                            try {
                                val data = response.body()!!

                                LogManager.trace(
                                    "[Path: /services/threads/GSDKReconciliationUpload/run(), Line: #${SdkUtils.getLineNumber()}]",
                                    "GSDK UPLOAD RECONCILIATION RESPONSE: ${data.status}"
                                )

                                // A successful HTTP reply whose status is not OK leaves the record
                                // unmarked.
                                if (data.status.equals("OK", true)) {
                                    db.markReconciliationGsdkUploaded(reconciliationDto._id)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            try {
                                val gson = Gson()
                                // The error body is parsed into GSDKCardTransactionErrorResponse
                                // and destructured into its first two components, status and
                                // failedCode.
                                val (status, failedCode) =
                                    gson.fromJson(
                                        response.errorBody()!!.string(),
                                        GSDKCardTransactionErrorResponse::class.java
                                    )

                                LogManager.trace(
                                    "[Path: /services/threads/GSDKReconciliationUpload/run(), Line: #${SdkUtils.getLineNumber()}]",
                                    "GSDK UPLOAD RECONCILIATION RESPONSE FAILED CODE: $failedCode"
                                )

                                // The three duplicate codes mean the server already holds the
                                // transaction, so the record is marked uploaded and not sent
                                // again. Any other failure code leaves it pending.
                                if ((status.equals("fail", true) && failedCode == "TX_ALREADY_EXISTS") ||
                                    (status.equals("fail", true) && failedCode == "MERCHANT_PAYMENT_WITH_TRANSACTION_NUMBER_ALREADY_EXISTS") ||
                                    (status.equals("fail", true) && failedCode == "MERCHANT_PAYMENT_WITH_ORDER_ID_ALREADY_EXISTS")
                                ) {
                                    db.markReconciliationGsdkUploaded(reconciliationDto._id)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    LogManager.trace(
                        "[Path: /services/threads/GSDKReconciliationUpload/run(), Line: #${SdkUtils.getLineNumber()}]",
                        "GSDK UPLOAD RECONCILIATION RESPONSE: ${e.message}"
                    )
                }
            }

        } finally {
            // The field is cleared under the companion object's lock even if the loop throws, so
            // the next getInstance call builds a new thread instead of returning this finished
            // one.
            synchronized(ReconciliationUploadThread.Companion) {
                threadInstance = null
            }
        }
    }
}
