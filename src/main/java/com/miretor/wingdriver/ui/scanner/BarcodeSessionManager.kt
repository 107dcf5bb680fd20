/*
 * Runs a hardware-scanner session as a dialog. onResume starts the reader and onPause stops it.
 * While the view exists, results come through the manager's shared scannerEvent and either update
 * the status line or go to the listener. The mode is stored in the fragment arguments, so it
 * survives recreation; the listener is a plain field and does not. The companion functions create
 * and show the dialog and return it, so callers can chain setBarcodeListener.
 */
package com.miretor.wingdriver.ui.scanner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentActivity
import com.honeywell.aidc.BarcodeReadEvent
import com.miretor.wingdriver.utility.scanner.HoneywellScannerManager
import com.shipox.driver.R

/**
 * A scanning session on the hardware (Honeywell) reader: while this dialog is shown the reader is
 * claimed and listened to, and each read goes to the BarcodeListener. A single-read session closes
 * on the first read and reports the read event; a continuous session (batch scanning) stays open
 * and reports every read as text until the driver closes it.
 */
class BarcodeSessionManager : AppCompatDialogFragment() {

    interface BarcodeListener {
        fun onBarcodeEvent(barcode: BarcodeReadEvent)

        /**
         * Empty by default, so single-read callers implement only onBarcodeEvent; continuous
         * sessions report only through this method.
         */
        fun onBarcodeText(barcode: String) {
        }
    }

    private var listener: BarcodeListener? = null

    private var statusText: TextView? = null

    /**
     * Read from the arguments on each use; missing arguments mean a single-read session.
     */
    private val continuous: Boolean
        get() = arguments?.getBoolean(ARG_CONTINUOUS, false) ?: false

    /**
     * Returns this so it can be chained onto show(); a listener set after show() is still in time,
     * since it is read only when a result arrives.
     */
    fun setBarcodeListener(listener: BarcodeListener): BarcodeSessionManager {
        this.listener = listener
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.setTitle(R.string.barcode_header)
        return inflater.inflate(R.layout.dialog_barcode_session, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        statusText = view.findViewById(R.id.tv_description)
        view.findViewById<View>(R.id.cancel_button).setOnClickListener { dismissAllowingStateLoss() }

        // The manager keeps its last result; the session starts from Idle so a read from an
        // earlier session is not delivered again.
        HoneywellScannerManager.scannerEvent.value = HoneywellScannerManager.ScanResult.Idle
        // Tied to viewLifecycleOwner, so results stop arriving once the view is destroyed.
        HoneywellScannerManager.scannerEvent.observe(viewLifecycleOwner) { result -> onScanResult(result) }
    }

    private fun onScanResult(result: HoneywellScannerManager.ScanResult?) {
        // Any result that is neither Success nor Error, including null and Idle, shows the read
        // prompt.
        when (result) {
            is HoneywellScannerManager.ScanResult.Success -> {
                // Continuous mode keeps the dialog open and shows the last code read, e.g. the
                // barcode_success text with that code's data.
                if (continuous) {
                    statusText?.text = getString(R.string.barcode_success, result.barcode.barcodeData)
                    listener?.onBarcodeText(result.barcode.barcodeData)
                } else {
                    // The dialog closes before the event is handed on; closing reaches onPause,
                    // which stops the reader.
                    dismissAllowingStateLoss()
                    listener?.onBarcodeEvent(result.barcode)
                }
            }
            is HoneywellScannerManager.ScanResult.Error -> {
                // The reader's own error text is shown, or the generic failure text when it has
                // none.
                statusText?.text = result.error ?: getString(R.string.barcode_failure)
            }
            else -> statusText?.setText(R.string.read_barcode)
        }
    }

    override fun onResume() {
        super.onResume()
        // Resume and then start; onPause undoes them in reverse order, before super.onPause.
        HoneywellScannerManager.resumeScanning()
        HoneywellScannerManager.startScanning()
    }

    override fun onPause() {
        HoneywellScannerManager.stopScanning()
        HoneywellScannerManager.pauseScanning()
        super.onPause()
    }

    override fun onDestroyView() {
        // The TextView belongs to the destroyed view; the ?. calls in onScanResult then skip the
        // update.
        statusText = null
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "BarcodeSessionManager"
        private const val ARG_CONTINUOUS = "continuous"

        @JvmStatic
        fun show(activity: AppCompatActivity): BarcodeSessionManager {
            return start(activity, false)
        }

        @JvmStatic
        fun showFromFragmentActivity(activity: FragmentActivity): BarcodeSessionManager {
            return start(activity, false)
        }

        @JvmStatic
        fun showForBatch(activity: AppCompatActivity, continuous: Boolean): BarcodeSessionManager {
            return start(activity, continuous)
        }

        /**
         * All three show functions end here; only showForBatch can pass continuous as true.
         */
        private fun start(activity: FragmentActivity, continuous: Boolean): BarcodeSessionManager {
            val session = BarcodeSessionManager()
            val args = Bundle()
            args.putBoolean(ARG_CONTINUOUS, continuous)
            session.arguments = args
            session.show(activity.supportFragmentManager, TAG)
            return session
        }
    }
}
