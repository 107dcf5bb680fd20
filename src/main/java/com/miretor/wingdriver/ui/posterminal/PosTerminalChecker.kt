/*
 * Runs two requests, reconciliation and terminal verification, through the external terminal
 * library and publishes each outcome on its own EventLiveData. Each public call first posts
 * Loading, converts the amount "0.00" to bytes and passes the matching PermissionCallback to the
 * library. That callback reads its string array and posts either Success or Error. The two flows
 * share nothing but the error-message lookup in PosLoginManager, so callers observe whichever
 * getter matches the call they made.
 */
package com.miretor.wingdriver.ui.posterminal

import com.miretor.wingdriver.utility.EventLiveData
import galnevex.net.spectratechlib_api.ApiAppMain
import galnevex.net.spectratechlib_api.CryptoUtils
import galnevex.net.spectratechlib_api.PermissionCallback
import galnevex.net.spectratechlib_api.logging.PreferenceStore
import timber.log.Timber
import org.json.JSONObject

object PosTerminalChecker {
    /**
     * Holds the latest reconciliation state; reconcile() writes Loading here and
     * reconciliationReceiver writes the final result.
     */
    private val reconciliationResult = EventLiveData<TerminalResult>()
    fun getReconciliationResult() = reconciliationResult
    private val reconciliationReceiver = PermissionCallback {
        // Slot 0 is a status flag: only the exact string "1" counts as configured, and any other
        // value takes the Error branch.
        val isTerminalConfigured = it[0] == "1"
        if (isTerminalConfigured) {
            val htmlResponse = it[1]
            val jsonResponse = it[2]
            Timber.d(htmlResponse)
            Timber.d(jsonResponse)
            // Approval needs hostResponseCode to equal the string "200"; a missing key yields an
            // empty string, so the result is false, while malformed JSON makes JSONObject throw.
            val isReconciled =
                    JSONObject(jsonResponse).optString("hostResponseCode") == "200"
            reconciliationResult.value =
                    TerminalResult.Success(htmlResponse, jsonResponse, isReconciled)

        } else {
            // On failure, slot 1 holds the error code, and it is also used to look up a readable
            // message.
            reconciliationResult.value =
                    TerminalResult.Error(it[1], PosLoginManager.getErrorMessage(it[1]))
        }
    }
    private val verificationResult = EventLiveData<TerminalResult>()
    fun getVerificationResult() = verificationResult
    private val terminalVerificationReceiver = PermissionCallback {
        if (it[0] == "1") {
            // Slot 2 set to "1" marks a valid terminal; slot 1 is then stored as jsonResponse,
            // with no HTML part.
            if (it[2] == "1") {
                verificationResult.value =
                        TerminalResult.Success(null, it[1], true)

            } else {
                // This error has a fixed code of "0" and fixed text, not a lookup result.
                verificationResult.value =
                        TerminalResult.Error("0", "Invalid terminal")
            }

        } else {
            verificationResult.value =
                    TerminalResult.Error(it[1], PosLoginManager.getErrorMessage(it[1]))
        }
    }

    /**
     * Reconcile with the terminal
     */
    fun reconcile() {
        // Loading is posted before the library call, so observers see it ahead of the callback's
        // result.
        reconciliationResult.value = TerminalResult.Loading
        val toProcess = CryptoUtils.amountToBytes("0.00")
        ApiAppMain.getInstance().reconcile(toProcess, reconciliationReceiver)
    }

    /**
     * Verify the terminal
     */
    fun verifyTerminal() {
        verificationResult.value = TerminalResult.Loading
        val toProcess = CryptoUtils.amountToBytes("0.00")
        // The terminal id comes from the stored user profile, read at call time.
        ApiAppMain.getInstance().verifyTerminal(
                toProcess, terminalVerificationReceiver,
                PreferenceStore.getUserProfile()
                        .terminalId
        )
    }

    /**
     * Result states shared by both flows; isApproved means reconciled for one flow and verified
     * for the other.
     */
    sealed class TerminalResult {
        data class Success(
                val htmlResponse: String? = null, val jsonResponse: String,
                val isApproved: Boolean
        ) : TerminalResult()

        data class Error(val errorCode: String, val errorMessage: String) : TerminalResult()
        object Loading : TerminalResult()
    }
}
