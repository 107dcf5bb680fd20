/*
 * Wraps a Honeywell AIDC barcode reader as one shared instance and republishes its results as
 * ScanResult events on scannerEvent. initialize starts creating the AidcManager asynchronously;
 * CreatedCallback then creates the reader and posts Idle, or posts Error if the scanner name is
 * invalid, so isReady stays false until that callback succeeds. startScanning attaches the
 * listeners and decoder properties, pauseScanning and resumeScanning release and reclaim the
 * reader, stopScanning detaches the listeners, and release closes everything. Each reader call is
 * null-safe, so calls made before creation or after release do nothing.
 */
package com.miretor.wingdriver.utility.scanner

import android.content.Context
import com.miretor.wingdriver.utility.EventLiveData
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.honeywell.aidc.BarcodeFailureEvent
import com.honeywell.aidc.BarcodeReadEvent
import com.honeywell.aidc.BarcodeReader
import com.honeywell.aidc.InvalidScannerNameException
import com.honeywell.aidc.ScannerUnavailableException
import com.honeywell.aidc.TriggerStateChangeEvent
import com.honeywell.aidc.UnsupportedPropertyException
import com.honeywell.aidc.AidcManager

object HoneywellScannerManager {

    private var manager: AidcManager? = null

    private var barcodeReader: BarcodeReader? = null

    /**
     * All updates arrive through postValue from SDK callbacks and catch blocks. Observers get
     * Success for each decoded barcode and Error for creation, claim, property or decode failures.
     */
    val scannerEvent = EventLiveData<ScanResult>()

    sealed class ScanResult {
        object Idle : ScanResult()
        data class Success(val barcode: BarcodeReadEvent) : ScanResult()
        data class Error(val error: String?) : ScanResult()
    }

    /**
     * Becomes true only after CreatedCallback has stored a reader, and turns false again after
     * release.
     */
    val isReady: Boolean
        get() = barcodeReader != null

    @JvmStatic
    fun initialize(context: Context) {
        AidcManager.create(context, CreatedCallback)
    }

    @JvmStatic
    fun release() {
        // The reader is closed and cleared before the manager that created it is closed.
        barcodeReader?.close()
        barcodeReader = null
        manager?.close()
        manager = null
    }

    @JvmStatic
    fun pauseScanning() {
        // Drops the claim on the scanner hardware without closing the reader, so resumeScanning
        // can claim it again.
        barcodeReader?.release()
    }

    @JvmStatic
    fun resumeScanning() {
        // A failed claim is logged to Crashlytics and posted to observers instead of being thrown.
        try {
            barcodeReader?.claim()
        } catch (e: ScannerUnavailableException) {
            FirebaseCrashlytics.getInstance().log("ScannerUnavailableException onResume" + e.message)
            FirebaseCrashlytics.getInstance().recordException(e)
            scannerEvent.postValue(ScanResult.Error("Scanner unavailable ${e.message}"))
        }
    }

    fun startScanning() {
        barcodeReader?.let { reader ->
            reader.addBarcodeListener(barcodeListener)
            try {
                // This is wrapped on its own so that an unsupported trigger mode only posts an
                // Error. The trigger listener and the decoder properties below are still applied.
                reader.setProperty("TRIG_CONTROL_MODE", "autoControl")
            } catch (e: UnsupportedPropertyException) {
                FirebaseCrashlytics.getInstance().recordException(e)
                scannerEvent.postValue(ScanResult.Error("Failed to apply properties ${e.message}"))
            }
            reader.addTriggerListener(triggerListener)
            // Turns on Code 128, GS1-128, QR, Code 39, Data Matrix and UPC-A, and turns off
            // EAN-13, Aztec, Codabar, I25 and PDF417. It also sets the Code 39 maximum length to
            // 10 and enables window mode and bad-read notification.
            val properties: MutableMap<String, Any?> = HashMap()
            properties["DEC_CODE128_ENABLED"] = true
            properties["DEC_GS1_128_ENABLED"] = true
            properties["DEC_QR_ENABLED"] = true
            properties["DEC_CODE39_ENABLED"] = true
            properties["DEC_DATAMATRIX_ENABLED"] = true
            properties["DEC_UPCA_ENABLE"] = true
            properties["DEC_EAN13_ENABLED"] = false
            properties["DEC_AZTEC_ENABLED"] = false
            properties["DEC_CODABAR_ENABLED"] = false
            properties["DEC_I25_ENABLED"] = false
            properties["DEC_PDF417_ENABLED"] = false
            properties["DEC_CODE39_MAX_LENGTH"] = 10
            properties["DEC_WINDOW_MODE"] = true
            properties["NTF_BAD_READ_ENABLED"] = true
            reader.setProperties(properties)
        }
    }

    fun stopScanning() {
        barcodeReader?.removeBarcodeListener(barcodeListener)
        barcodeReader?.removeTriggerListener(triggerListener)
    }

    private object CreatedCallback : AidcManager.CreatedCallback {

        override fun onCreated(man: AidcManager?) {
            // The manager is stored before reader creation, so release can still close it if
            // createBarcodeReader throws.
            manager = man
            try {
                barcodeReader = manager?.createBarcodeReader()
                scannerEvent.postValue(ScanResult.Idle)
            } catch (e: InvalidScannerNameException) {
                FirebaseCrashlytics.getInstance()
                    .log("InvalidScannerNameException CreatedCallback" + e.message)
                FirebaseCrashlytics.getInstance().recordException(e)
                FirebaseCrashlytics.getInstance().sendUnsentReports()
                scannerEvent.postValue(ScanResult.Error(e.message))
            }
        }

    }

    /**
     * Each decoded barcode is posted whole as Success. Each failed read is recorded to Crashlytics
     * as a HoneywellScannerException and posted as Error.
     */
    private val barcodeListener =
        object : BarcodeReader.BarcodeListener {
            override fun onBarcodeEvent(event: BarcodeReadEvent) {
                scannerEvent.postValue(ScanResult.Success(event))
            }

            override fun onFailureEvent(event: BarcodeFailureEvent) {
                FirebaseCrashlytics.getInstance()
                    .log("HoneywellScannerException onFailureEvent $event")
                FirebaseCrashlytics.getInstance()
                    .recordException(HoneywellScannerException("Failed $event"))
                FirebaseCrashlytics.getInstance().sendUnsentReports()
                scannerEvent.postValue(ScanResult.Error("Bad Read, failed $event"))
            }
        }


    private val triggerListener: BarcodeReader.TriggerListener = object : BarcodeReader.TriggerListener {
        // Trigger state changes are ignored.
        override fun onTriggerEvent(event: TriggerStateChangeEvent?) {
        }
    }

    class HoneywellScannerException(override val message: String?) : Exception(message)
}
