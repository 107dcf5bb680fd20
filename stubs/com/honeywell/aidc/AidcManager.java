// Stand-in for the Honeywell AIDC SDK (com.honeywell.aidc, not served by any registry): not the real library.
// A present Honeywell reader: create() connects at once (the callback comes on the main thread, as after the
// real SDK's service bind) and the manager hands out a reader; what the reader reads is what the run gives
// BarcodeReader.scan.
package com.honeywell.aidc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AidcManager {

    private AidcManager() {
    }

    /** Connects to the (stand-in) scanner service and hands the manager to the callback on the main thread. */
    public static void create(Context context, CreatedCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCreated(new AidcManager()));
    }

    public BarcodeReader createBarcodeReader() throws InvalidScannerNameException {
        return new BarcodeReader();
    }

    public void close() {
    }

    public interface CreatedCallback {
        void onCreated(AidcManager manager);
    }
}
