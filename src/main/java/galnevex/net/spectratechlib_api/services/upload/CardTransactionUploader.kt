/*
 * Uploads card transactions that the local database lists as failed to the GSDK backend, on a
 * background thread that the caller starts. Callers get the single live uploader through the
 * companion's getInstance. run() reads the failed records once and, only when the GSDK preference
 * flag is "1", handles each record whose upload status is 0. For each one it fills a missing TID
 * or MID from preferences, builds the payload with buildTransactionDetails, signs TID + MID +
 * payload with HMAC-SHA256 using the stored secret key, and posts it synchronously. An "OK" reply
 * or a recognised "already exists" error marks the record uploaded, while other outcomes go to the
 * optional listener; finally the singleton slot is cleared.
 */
package galnevex.net.spectratechlib_api.services.upload

import android.content.Context
import android.util.Base64

import com.google.gson.Gson

import galnevex.net.spectratechlib_api.p.DatabaseManager
import galnevex.net.spectratechlib_api.dtos.CardTransactionDetails
import galnevex.net.spectratechlib_api.gsdk_services.GSDKRepository
import galnevex.net.spectratechlib_api.logging.LogManager
import galnevex.net.spectratechlib_api.logging.PreferenceStore
import galnevex.net.spectratechlib_api.logging.SdkUtils
import galnevex.net.spectratechlib_api.services.CardTransactionCreationData
import galnevex.net.spectratechlib_api.services.CardTransactionOptionalData
import galnevex.net.spectratechlib_api.services.CardTransactionPaymentData
import galnevex.net.spectratechlib_api.services.GSDKCardTransactionDetails
import galnevex.net.spectratechlib_api.services.GSDKCardTransactionErrorResponse
import galnevex.net.spectratechlib_api.services.GSDKCardTransactionResponse

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody


import retrofit2.Call

    /**
     * The context is used only to open the database. The private constructor forces creation
     * through getInstance. Because this is a Thread, no work happens until the caller calls
     * start(), which runs run() on a new thread.
     */
    class CardTransactionUploader private constructor(private val context: Context) : Thread() {
        /**
         * Optional. Every callback site checks it for null first, so with no listener the results
         * are only traced. Callbacks fire on the upload thread, not on the caller's thread.
         */
        private var uploadListener: UploadListener? = null
        private val database: DatabaseManager

        init {
            this.database = DatabaseManager.getInstance(context)
        }

        /**
         * onUploadSuccess fires once per transaction accepted with status "OK". onFailed fires per
         * failing transaction, with -2 for server-side or response problems and -1 for exceptions
         * raised locally. One run can produce many callbacks.
         */
        interface UploadListener {
            fun onUploadSuccess()
            fun onFailed(code: Int, message: String?)
        }

        /**
         * Maps a stored row to the request model. Precondition: gsdkTid and gsdkMid must be
         * non-null or the !! throws; run() fills them before calling. The same RRN-derived value
         * and the same request time go into both the creation and the payment parts, and labelName
         * fills two optional fields.
         */
        private fun buildTransactionDetails(details: CardTransactionDetails): GSDKCardTransactionDetails {
            val labelsArb = details.cardProductNameArb

            // A non-empty value is Base64 of its UTF-8 bytes. Android's DEFAULT flag wraps long
            // output and appends a newline, so "abc" becomes "YWJj\n". Null or empty gives "".
            val cardProductNameArb = if ((labelsArb != null) && (labelsArb != "")) Base64.encodeToString(labelsArb.toString().toByteArray(), Base64.DEFAULT) else ""

            // A null or empty reconciliationId is replaced by the fixed literal, so the !! below
            // cannot fail.
            val reconciliationId = if ((details.reconciliationId != null) && (details.reconciliationId != "")) details.reconciliationId else "123456"

            return GSDKCardTransactionDetails(
                CardTransactionCreationData(
                    details.transactionAmount, "SAR",
                    details.gsdkTid!!.trim { it <= ' ' }, details.gsdkMid!!.trim { it <= ' ' },
                    SdkUtils.getRRNFromDB(details.rrn),
                    SdkUtils.formatUTC("yyyyMMddHHmmss", details.transactionRequestDate_Time_For_Dispaly),
                    details.customData,
                    SdkUtils.getECRReferenceNumber(details.rrn)
                ),
                CardTransactionPaymentData(
                    details.cardNumber,
                    "TERMINAL",
                    reconciliationId!!,
                    SdkUtils.getRRNFromDB(details.rrn),
                    details.authResponse,
                    details.responseCode,
                    SdkUtils.formatUTC("yyyyMMddHHmmss", details.transactionRequestDate_Time_For_Dispaly),
                    SdkUtils.formatUTC("yyyyMMddHHmmss", details.transactionResponseDate_Time),
                    CardTransactionOptionalData(
                        details.stan,
                        details.labelName,
                        details.labelName,
                        cardProductNameArb,
                        details.expiryDate,
                        details.posEntryMode,
                        details.aid,
                        details.tvr,
                        details.tsi,
                        details.cryptResult,
                        details.cvr,
                        details.applicationCrypt,
                        details.verificationMethod
                    )
                )
            )
        }

        /**
         * Set this before calling start() so that callbacks from the first record are not missed.
         */
        fun setUploadListener(uploadListener: UploadListener) {
            this.uploadListener = uploadListener
        }

        override fun run() {
            super.run()

            //get failed transactions from database
            val failedRecords = database.failedCardTransactions
            LogManager.traceWriter.traceSection(
                "[Path: /services/threads/GSDKCardTransactionUpload/run(), Line: #" + SdkUtils.lineNumber + "]",
                "GSDK TRANSACTION FAILED RECORDS :" + failedRecords.size
            )

            //iterate to failed transcations
            //pick one by one and upload data to server
            //if upload success, update record in database
            LogManager.traceWriter.traceSection(
                "[Path: /services/threads/GSDKCardTransactionUpload/run(), Line: #" + SdkUtils.lineNumber + "]",
                "-- INITIATED UPLOAD GSDK TRANSACTION -- "
            )

            // When the flag is not "1" (ignoring case), the loop is skipped entirely, but the
            // singleton is still cleared at the end.
            val isGsdk = PreferenceStore.getGdsk()
            LogManager.traceWriter.trace(
                "[Path: /services/threads/GSDKCardTransactionUpload/run(), Line: #" + SdkUtils.lineNumber + "]",
                "IsGSDK: $isGsdk"
            )
            if (isGsdk.equals("1", ignoreCase = true)) {
                // Each record has its own try/catch on Throwable, so an error on one record
                // reports -1 and the loop moves on to the next.
                for (transaction in failedRecords) {
                    try {
                        // Records already marked 1 are skipped with no callback.
                        if (transaction.gsdkPingUploadedStatus == 0) { //if transcation is not uploaded yet
                            //update terminal id and merchant id if not found in database
                            if (transaction.gsdkTid.isNullOrEmpty()) {
                                // The filled TID and MID are set on the in-memory record only;
                                // this code writes neither back to the database.
                                transaction.gsdkTid = PreferenceStore.getTerminal16()
                            }
                            if (transaction.gsdkMid.isNullOrEmpty()) {
                                transaction.gsdkMid = PreferenceStore.getRetailer()
                            }

                            // Trimming drops leading and trailing spaces and control characters
                            // (anything <= ' '), so the header values match the values used in the
                            // signature.
                            val tid = transaction.gsdkTid!!.trim { it <= ' ' }
                            val mid = transaction.gsdkMid!!.trim { it <= ' ' }
                            val secret_key = PreferenceStore.getSecretKey()

                            LogManager.traceWriter.trace(
                                "[Path: /services/threads/GSDKCardTransactionUpload/run(), Line: #" + SdkUtils.lineNumber + "]",
                                "TID: $tid"
                            )
                            LogManager.traceWriter.trace(
                                "[Path: /services/threads/GSDKCardTransactionUpload/run(), Line: #" + SdkUtils.lineNumber + "]",
                                "MID: $mid"
                            )
                            LogManager.traceWriter.trace(
                                "[Path: /services/threads/GSDKCardTransactionUpload/run(), Line: #" + SdkUtils.lineNumber + "]",
                                "secretKey: ****"
                            )

                            // This must come after the TID/MID fill above, because the builder
                            // dereferences both with !!.
                            val data = buildTransactionDetails(transaction)

                            //############ Generate Authorization ###############
                            val dataforHmac =
                                (tid.trim { it <= ' ' } + mid.trim { it <= ' ' } + data.toString())

                            // Kotlin's toByteArray() encodes as UTF-8. For TID "T1", MID "M1" and
                            // payload P, the signed text is "T1M1" + P.
                            val message = dataforHmac.toByteArray()
                            val user_key = secret_key.toByteArray()

                            // The input to the HMAC is the same data.toString() text that becomes
                            // the request body, so the body and the signature cover identical
                            // content.
                            val hmacSHA256 = SdkUtils.createHmac("HmacSHA256", user_key, message)

                            // Line breaks in the digest text are removed before it is placed in a
                            // request header.
                            val finalhmacSHA256 = hmacSHA256.replace("\n", "")
                            //#################################################

                            LogManager.traceWriter.trace(
                                "[Path: /services/threads/GSDKCardTransactionUpload/run(), Line: #" + SdkUtils.lineNumber + "]",
                                "Hmac: $finalhmacSHA256"
                            )

                            //now send to server
                            LogManager.traceWriter.trace(
                                "[Path: /services/threads/GSDKCardTransactionUpload/run(), Line: #" + SdkUtils.lineNumber + "]",
                                "JSON DATA: $data"
                            )

                            val body =
                                data.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

                            // The call may be null. In that case response stays null and the
                            // record is reported as a -2 null response.
                            val call: Call<GSDKCardTransactionResponse>? = GSDKRepository.createRepository()
                                .uploadCardTransaction(
                                    tid.trim { it <= ' ' },
                                    mid.trim { it <= ' ' },
                                    "HmacSHA256", finalhmacSHA256.trim { it <= ' ' }, body
                                )
                            try {
                                // execute() blocks this thread until the server replies. Network
                                // errors surface as exceptions and are reported with -1 by the
                                // outer catch.
                                val response = call?.execute()
                                if (response != null) {
                                    if (!response.isSuccessful()) {
                                        try {
                                            val errorBody = response.errorBody()
                                            val gson = Gson()
                                            val error = gson.fromJson(
                                                errorBody!!.string(),
                                                GSDKCardTransactionErrorResponse::class.java
                                            )
                                            LogManager.traceWriter.trace(
                                                "[Path: /services/threads/GSDKCardTransactionUpload/run(), Line: #" + SdkUtils.lineNumber + "]",
                                                "GSDK UPLOAD TRANSACTION RESPONSE FAILED CODE: " + error.code + ": " + error.message
                                            )
                                            // A "fail" status combined with any of these three
                                            // duplicate codes means the server already holds the
                                            // transaction. The record is therefore marked
                                            // uploaded, but onUploadSuccess is not called.
                                            val fallback =
                                                error.status.equals("fail", ignoreCase = true) && (error.code == "TX_ALREADY_EXISTS"
                                                        || error.code == "MERCHANT_PAYMENT_WITH_TRANSACTION_NUMBER_ALREADY_EXISTS"
                                                        || error.code == "MERCHANT_PAYMENT_WITH_ORDER_ID_ALREADY_EXISTS")
                                            if (fallback) {
                                                //mark this transcation as uploaded in database
                                                transaction.gsdkPingUploadedStatus = 1
                                                database.markCardUploaded(transaction.rrn)
                                            } else {
                                                // Any other error body leaves the record at status
                                                // 0, so it is retried on a later run.
                                                if (uploadListener != null) {
                                                    uploadListener!!.onFailed(-2, "GSDK API Error: " + error.message)
                                                }
                                            }
                                        } catch (e: Exception) {
                                            // Reached when the error body is null or is not
                                            // parseable JSON; reported as -2.
                                            e.printStackTrace()
                                            if (uploadListener != null) {
                                                uploadListener!!.onFailed(-2, "GSDK API Error: Invalid Resposne")
                                            }
                                        }
                                        // Skips the success-body handling for this record.
                                        continue
                                    }

                                    try {
                                        val result = response.body()

                                        // A null success body makes the !! throw, which the catch
                                        // below reports as -1.
                                        LogManager.traceWriter.trace(
                                            "[Path: /services/threads/GSDKCardTransactionUpload/run(), Line: #" + SdkUtils.lineNumber + "]",
                                            "GSDK UPLOAD TRANSACTION RESPONSE: " + result!!.status
                                        )
                                        // A successful HTTP reply whose status is not "OK" changes
                                        // nothing and fires no callback, so the record is retried
                                        // later.
                                        if (result.status.equals("OK", ignoreCase = true)) {
                                            //mark this transaction as uploaded in database
                                            transaction.gsdkPingUploadedStatus = 1
                                            // The database record is found by its rrn.
                                            database.markCardUploaded(transaction.rrn)
                                            if (uploadListener != null) uploadListener!!.onUploadSuccess()
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        if (uploadListener != null) {
                                            uploadListener!!.onFailed(-1, "SDK Error: $e")
                                        }
                                    }
                                } else {
                                    LogManager.traceWriter.trace(
                                        "[Path: /services/threads/GSDKCardTransactionUpload/run(), Line: #" + SdkUtils.lineNumber + "]",
                                        "GSDK UPLOAD TRANSACTION RESPONSE: null response from server"
                                    )
                                    if (uploadListener != null) {
                                        uploadListener!!.onFailed(-2, "GSDK API Error: Null Response")
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                LogManager.traceWriter.trace(
                                    "[Path: /services/threads/GSDKCardTransactionUpload/run(), Line: #" + SdkUtils.lineNumber + "]",
                                    "GSDK UPLOAD TRANSACTION RESPONSE: " + e.message
                                )
                                if (uploadListener != null) {
                                    uploadListener!!.onFailed(-1, "SDK Error: $e")
                                }
                            }
                        }
                    } catch (th: Throwable) {
                        th.printStackTrace()
                        LogManager.traceWriter.trace(
                            "[Path: /services/threads/GSDKCardTransactionUpload/run(), Line: #" + SdkUtils.lineNumber + "]",
                            "GSDK UPLOAD TRANSACTION RESPONSE: " + th.message
                        )
                        if (uploadListener != null) {
                            uploadListener!!.onFailed(-1, "SDK Error: $th")
                        }
                    }
                }
            }
            // This uses the same lock as the @Synchronized getInstance. Clearing the slot makes
            // the next getInstance build a fresh Thread, since a started Thread cannot be started
            // again.
            synchronized(Companion) {
                threadInstance = null
            }
        }

        //Singleton Design Pattern
        companion object {
            /**
             * Non-null from the first getInstance until run() finishes.
             */
            private var threadInstance: CardTransactionUploader? = null

            /**
             * While an instance is held, the same object is returned, including one that is
             * already running. The declared return type is nullable, but this method never returns
             * null.
             */
            @JvmStatic
            @Synchronized
            fun getInstance(context: Context): CardTransactionUploader? {
                if (threadInstance == null) {
                    threadInstance = CardTransactionUploader(context)
                }
                return threadInstance
            }
        }
    }
