// Stand-in for the Zebra EMDK (com.symbol.emdk), which no registry serves: not the real library.
// It models a device without a Zebra scanner: the manager opens, its barcode feature lists no
// scanner device, so the app falls back to the camera and typed/wedge input.
package com.symbol.emdk.barcode;

import java.util.ArrayList;
import java.util.List;

/** A scanner device; BarcodeManager here never hands one out. */
public class Scanner {

    public enum TriggerType {
        HARD,
        SOFT_ONCE
    }

    public interface DataListener {
        void onData(ScanDataCollection scanDataCollection);
    }

    public interface StatusListener {
        void onStatus(StatusData statusData);
    }

    public TriggerType triggerType = TriggerType.HARD;

    private final List<DataListener> dataListeners = new ArrayList<>();
    private final List<StatusListener> statusListeners = new ArrayList<>();
    private ScannerConfig config = new ScannerConfig();
    private boolean enabled;
    private boolean readPending;

    public void addDataListener(DataListener listener) {
        dataListeners.add(listener);
    }

    public void addStatusListener(StatusListener listener) {
        statusListeners.add(listener);
    }

    public void enable() throws ScannerException {
        enabled = true;
    }

    public void disable() throws ScannerException {
        enabled = false;
        readPending = false;
    }

    public void release() throws ScannerException {
        dataListeners.clear();
        statusListeners.clear();
    }

    public ScannerConfig getConfig() throws ScannerException {
        return config;
    }

    public void setConfig(ScannerConfig config) throws ScannerException {
        this.config = config;
    }

    public boolean isReadPending() {
        return readPending;
    }

    public void read() throws ScannerException {
        if (!enabled) {
            throw new ScannerException("Scanner is not enabled");
        }
        readPending = true;
    }
}
