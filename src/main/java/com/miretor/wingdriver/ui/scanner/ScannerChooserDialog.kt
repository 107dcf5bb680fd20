package com.miretor.wingdriver.ui.scanner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentActivity
import com.shipox.driver.R

/**
 * Lets the driver pick the camera or the hardware (Honeywell) reader for scanning. The dialog
 * only reports the choice; saving it as the default scanner is the caller's part (ScannerLauncher,
 * SettingsNewFragment).
 */
class ScannerChooserDialog : AppCompatDialogFragment() {

    /**
     * ScannerLauncher overrides onCameraSelected/onBarcodeScannerSelected, the settings screen
     * onCameraScannerChosen/onBarcodeScannerChosen: the dialog calls the first pair, which by
     * default hands over to the second.
     */
    interface ChooserCallback {
        fun onCameraSelected() {
            onCameraScannerChosen()
        }

        fun onBarcodeScannerSelected() {
            onBarcodeScannerChosen()
        }

        fun onCameraScannerChosen() {
        }

        fun onBarcodeScannerChosen() {
        }
    }

    private var callback: ChooserCallback? = null

    fun setChooserCallback(callback: ChooserCallback): ScannerChooserDialog {
        this.callback = callback
        return this
    }

    fun setCallback(callback: ChooserCallback): ScannerChooserDialog {
        return setChooserCallback(callback)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.setTitle(R.string.read_barcode)
        return inflater.inflate(R.layout.dialog_scanner_chooser, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restored by the system (the screen turned): the caller's callback is gone with the old
        // instance, so the chooser closes and the driver asks for it again.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
            return
        }
        // The dialog closes before the callback runs, so a camera screen the callback starts is
        // not covered by it.
        view.findViewById<View>(R.id.btn_camera_scanner).setOnClickListener {
            dismissAllowingStateLoss()
            callback?.onCameraSelected()
        }
        view.findViewById<View>(R.id.btn_barcode_scanner).setOnClickListener {
            dismissAllowingStateLoss()
            callback?.onBarcodeScannerSelected()
        }
    }

    companion object {
        private const val TAG = "ScannerChooserDialog"

        @JvmStatic
        fun show(activity: AppCompatActivity): ScannerChooserDialog {
            return showFromFragmentActivity(activity)
        }

        @JvmStatic
        fun newInstance(activity: FragmentActivity): ScannerChooserDialog {
            return showFromFragmentActivity(activity)
        }

        /**
         * Shows the dialog at once; the callback is set on the returned instance afterwards, which
         * is in time because it is read only on a button tap.
         */
        @JvmStatic
        fun showFromFragmentActivity(activity: FragmentActivity): ScannerChooserDialog {
            val dialog = ScannerChooserDialog()
            dialog.show(activity.supportFragmentManager, TAG)
            return dialog
        }
    }
}
