// Stand-in for the Zebra EMDK (com.symbol.emdk), which no registry serves: not the real library.
// It models a device without a Zebra scanner: the manager opens, its barcode feature lists no
// scanner device, so the app falls back to the camera and typed/wedge input.
package com.symbol.emdk.barcode;

public class ScannerException extends Exception {

    public ScannerException(String message) {
        super(message);
    }
}
