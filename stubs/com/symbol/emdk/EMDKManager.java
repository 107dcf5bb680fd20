// Stand-in for the Zebra EMDK (com.symbol.emdk), which no registry serves: not the real library.
// It models a Zebra device with its built-in scanner: the manager opens, its barcode feature lists
// that scanner, and what the scanner reads is what the run gives Scanner.scan.
package com.symbol.emdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.symbol.emdk.barcode.BarcodeManager;

public class EMDKManager {

    public enum FEATURE_TYPE {
        BARCODE
    }

    public interface EMDKListener {
        void onOpened(EMDKManager emdkManager);

        void onClosed();
    }

    private BarcodeManager barcodeManager;

    /** Opens the manager and hands it to the listener on the main thread, as the EMDK service would. */
    public static EMDKResults getEMDKManager(Context context, EMDKListener listener) {
        final EMDKManager manager = new EMDKManager();
        new Handler(Looper.getMainLooper()).post(() -> listener.onOpened(manager));
        return new EMDKResults(EMDKResults.STATUS_CODE.SUCCESS);
    }

    /** The barcode feature object, which lists the device's scanner. */
    public Object getInstance(FEATURE_TYPE featureType) {
        if (featureType == FEATURE_TYPE.BARCODE) {
            if (barcodeManager == null) {
                barcodeManager = new BarcodeManager();
            }
            return barcodeManager;
        }
        return null;
    }

    /** Releases one feature. */
    public void release(FEATURE_TYPE featureType) {
        if (featureType == FEATURE_TYPE.BARCODE) {
            barcodeManager = null;
        }
    }

    /** Releases every feature. */
    public void release() {
        barcodeManager = null;
    }
}
