/*
 * Chooses between the camera scanner activities and a hardware barcode session, for both single
 * and batch scans, based on the saved default scanner. When the Honeywell reader is not ready, the
 * camera path is always used. When it is ready, a saved "Camera scanner" or "Barcode scanner"
 * value is followed directly, and any other value opens a chooser dialog that saves the pick and
 * then starts that scanner. The barcode lambda is handed only to the hardware session; the camera
 * paths never receive it.
 */
package com.miretor.wingdriver.utility.scanner

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.miretor.wingdriver.ui.CodabarScannerActivity
import com.miretor.wingdriver.ui.scanner.BarcodeSessionManager
import com.miretor.wingdriver.ui.scanner.ScannerChooserDialog
import com.miretor.wingdriver.ui.batch.BatchScannerActivity
import com.miretor.wingdriver.utility.AppPreferences
import com.honeywell.aidc.BarcodeReadEvent

object ScannerLauncher {

    @JvmStatic
    fun startScan(
        activity: AppCompatActivity, fragment: Fragment?,
        barcode: (BarcodeReadEvent) -> Unit
    ) {
        // With no ready reader the hardware option is never offered, so the saved preference is
        // not even read.
        if (HoneywellScannerManager.isReady) {
            // Only these two exact strings match. Any other stored value, such as one that was
            // never saved, leaves the when and falls through to the chooser below.
            when (AppPreferences.getDefaultScanner()) {
                "Camera scanner" -> {
                    CodabarScannerActivity.startScanner(activity, fragment)
                    return
                }
                "Barcode scanner" -> {
                    BarcodeSessionManager.show(activity).setBarcodeListener(object : BarcodeSessionManager.BarcodeListener {
                        override fun onBarcodeEvent(barcode: BarcodeReadEvent) {
                            barcode(barcode)
                        }
                    })
                    return
                }
            }


            // Each choice is saved before its scanner starts, so later calls skip this dialog and
            // take the matching branch above.
            ScannerChooserDialog.show(activity).setChooserCallback(object : ScannerChooserDialog.ChooserCallback {
                override fun onCameraSelected() {
                    AppPreferences.saveDefaultScanner("Camera scanner")
                    CodabarScannerActivity.startScanner(activity, fragment)
                }

                override fun onBarcodeScannerSelected() {
                    AppPreferences.saveDefaultScanner("Barcode scanner")
                    BarcodeSessionManager.show(activity).setBarcodeListener(object : BarcodeSessionManager.BarcodeListener {
                        override fun onBarcodeEvent(barcode: BarcodeReadEvent) {
                            barcode(barcode)
                        }
                    })
                }
            })
        } else {
            CodabarScannerActivity.startScanner(activity, fragment)
        }
    }

    @JvmStatic
    fun startScanWithoutFragment(
        activity: AppCompatActivity,
        barcode: (BarcodeReadEvent) -> Unit
    ) {
        // Runs the same selection logic as startScan, with no fragment passed on to the camera
        // path.
        startScan(activity, null, barcode)
    }

    @JvmStatic
    fun startScanFromFragmentActivity(
        activity: FragmentActivity, fragment: Fragment?,
        barcode: (BarcodeReadEvent) -> Unit
    ) {
        // Mirrors startScan for a FragmentActivity by using the showFromFragmentActivity variants
        // of the session and the chooser. The camera calls still receive the activity and fragment
        // directly.
        if (HoneywellScannerManager.isReady) {
            when (AppPreferences.getDefaultScanner()) {
                "Camera scanner" -> {
                    CodabarScannerActivity.startScanner(activity, fragment)
                    return
                }
                "Barcode scanner" -> {
                    BarcodeSessionManager.showFromFragmentActivity(activity).setBarcodeListener(object : BarcodeSessionManager.BarcodeListener {
                        override fun onBarcodeEvent(barcode: BarcodeReadEvent) {
                            barcode(barcode)
                        }
                    })
                    return
                }
            }


            ScannerChooserDialog.showFromFragmentActivity(activity).setChooserCallback(object : ScannerChooserDialog.ChooserCallback {
                override fun onCameraSelected() {
                    AppPreferences.saveDefaultScanner("Camera scanner")
                    CodabarScannerActivity.startScanner(activity, fragment)
                }

                override fun onBarcodeScannerSelected() {
                    AppPreferences.saveDefaultScanner("Barcode scanner")
                    BarcodeSessionManager.showFromFragmentActivity(activity).setBarcodeListener(object : BarcodeSessionManager.BarcodeListener {
                        override fun onBarcodeEvent(barcode: BarcodeReadEvent) {
                            barcode(barcode)
                        }
                    })
                }
            })
        } else {
            CodabarScannerActivity.startScanner(activity, fragment)
        }
    }

    @JvmStatic
    fun startBatchScan(
        activity: AppCompatActivity,
        barcode: (String) -> Unit
    ) {
        if (HoneywellScannerManager.isReady) {
            when (AppPreferences.getDefaultScanner()) {
                "Camera scanner" -> {
                    // Request code 1 identifies the batch result in the activity's
                    // onActivityResult. The barcode lambda is not used on this path.
                    val i = Intent(activity, BatchScannerActivity::class.java)
                    activity.startActivityForResult(i, 1)
                    return
                }
                "Barcode scanner" -> {
                    BarcodeSessionManager.showForBatch(activity, true)
                        .setBarcodeListener(object : BarcodeSessionManager.BarcodeListener {
                            // Batch sessions can deliver plain text as well as read events. Both
                            // are reduced to a String, with events converted through barcodeData,
                            // so the caller always receives the same type.
                            override fun onBarcodeText(barcode: String) {
                                barcode(barcode)
                            }

                            override fun onBarcodeEvent(barcode: BarcodeReadEvent) {
                                barcode(barcode.barcodeData)
                            }
                        })
                    return
                }
            }


            // Uses the AppCompatActivity chooser. The pick is saved before the batch camera or
            // batch session starts, matching the direct branches above.
            ScannerChooserDialog.show(activity).setChooserCallback(object : ScannerChooserDialog.ChooserCallback {
                override fun onCameraSelected() {
                    AppPreferences.saveDefaultScanner("Camera scanner")
                    val i = Intent(activity, BatchScannerActivity::class.java)
                    activity.startActivityForResult(i, 1)
                }

                override fun onBarcodeScannerSelected() {
                    AppPreferences.saveDefaultScanner("Barcode scanner")
                    BarcodeSessionManager.showForBatch(activity, true)
                        .setBarcodeListener(object : BarcodeSessionManager.BarcodeListener {
                            override fun onBarcodeText(barcode: String) {
                                barcode(barcode)
                            }

                            override fun onBarcodeEvent(barcode: BarcodeReadEvent) {
                                barcode(barcode.barcodeData)
                            }
                        })
                }
            })
        } else {
            // Without a ready reader the batch camera activity is started with the same request
            // code 1, so the result arrives the same way as in the camera branches.
            val i = Intent(activity, BatchScannerActivity::class.java)
            activity.startActivityForResult(i, 1)
        }
    }

}
