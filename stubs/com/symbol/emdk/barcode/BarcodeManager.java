// Stand-in for the Zebra EMDK (com.symbol.emdk), which no registry serves: not the real library.
// It models a device without a Zebra scanner: the manager opens, its barcode feature lists no
// scanner device, so the app falls back to the camera and typed/wedge input.
package com.symbol.emdk.barcode;

import java.util.ArrayList;
import java.util.List;

public class BarcodeManager {

    public enum ConnectionState {
        CONNECTED,
        DISCONNECTED
    }

    public interface ScannerConnectionListener {
        void onConnectionChange(ScannerInfo scannerInfo, ConnectionState connectionState);
    }

    private final List<ScannerConnectionListener> connectionListeners = new ArrayList<>();

    public void addConnectionListener(ScannerConnectionListener listener) {
        connectionListeners.add(listener);
    }

    /** No scanner device is present. */
    public List<ScannerInfo> getSupportedDevicesInfo() {
        return new ArrayList<>();
    }

    /** No scanner device is present, so none is returned. */
    public Scanner getDevice(ScannerInfo scannerInfo) {
        return null;
    }
}
