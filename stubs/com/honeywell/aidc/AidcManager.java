// Stand-in for the Honeywell AIDC SDK (com.honeywell.aidc, not served by any registry): not the real library;
// no Honeywell scanner service exists here, so create() never reports a manager and the app takes its camera path.
package com.honeywell.aidc;

import android.content.Context;

public final class AidcManager {

    private AidcManager() {
    }

    /**
     * The real SDK binds to the device's scanner service and calls back once connected. Without a
     * Honeywell device there is no service, so the callback is never called.
     */
    public static void create(Context context, CreatedCallback callback) {
    }

    public BarcodeReader createBarcodeReader() throws InvalidScannerNameException {
        throw new InvalidScannerNameException("No Honeywell scanner on this device");
    }

    public void close() {
    }

    public interface CreatedCallback {
        void onCreated(AidcManager manager);
    }
}
