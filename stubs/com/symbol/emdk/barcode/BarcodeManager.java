// Stand-in for the Zebra EMDK (com.symbol.emdk), which no registry serves: not the real library.
// It models a Zebra device with its built-in scanner: the manager opens, its barcode feature lists
// that scanner, and what the scanner reads is what the run gives Scanner.scan.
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

    /** The device's one scanner, its built-in imager. */
    public List<ScannerInfo> getSupportedDevicesInfo() {
        List<ScannerInfo> devices = new ArrayList<>();
        devices.add(new ScannerInfo(Scanner.BUILT_IN));
        return devices;
    }

    /** A handle on the named scanner, or null for a scanner the device does not have. */
    public Scanner getDevice(ScannerInfo scannerInfo) {
        return Scanner.BUILT_IN.equals(scannerInfo.getFriendlyName()) ? new Scanner(scannerInfo.getFriendlyName()) : null;
    }
}
