// Stand-in for the Zebra EMDK (com.symbol.emdk), which no registry serves: not the real library.
// It models a Zebra device with its built-in scanner: the manager opens, its barcode feature lists
// that scanner, and what the scanner reads is what the run gives Scanner.scan.
package com.symbol.emdk.barcode;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A scanner device. enable() reports IDLE to the status listeners (on the main thread, as the EMDK service
 * does); read() arms one read; scan(data) is the trigger pull of a run: the enabled scanner with an armed read
 * hands the data to its data listeners, then reports IDLE again, which is where the app arms the next read.
 */
public class Scanner {
    /** The friendly name of the device's built-in scanner. */
    public static final String BUILT_IN = "2D Barcode Imager";
    /** The scanner an app has enabled; the device has one scan engine, so the last one enabled holds it. */
    private static Scanner current;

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

    private final String friendlyName;
    private final List<DataListener> dataListeners = new ArrayList<>();
    private final List<StatusListener> statusListeners = new ArrayList<>();
    private ScannerConfig config = new ScannerConfig();
    private boolean enabled;
    private boolean readPending;

    Scanner(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    /**
     * A read of data: the enabled scanner's data listeners get it (on the caller's thread; the real EMDK calls
     * them off the main thread), then its status listeners get IDLE. Returns false when no read was armed.
     */
    public static boolean scan(String data) {
        Scanner scanner;
        synchronized (Scanner.class) {
            scanner = current;
            if (scanner == null || !scanner.readPending) return false;
            scanner.readPending = false;
        }
        ArrayList<ScanDataCollection.ScanData> scanData = new ArrayList<>();
        scanData.add(new ScanDataCollection.ScanData(data));
        ScanDataCollection collection = new ScanDataCollection(ScannerResults.SUCCESS, scanData);
        for (DataListener listener : new ArrayList<>(scanner.dataListeners)) listener.onData(collection);
        scanner.reportStatus(StatusData.ScannerStates.IDLE);
        return true;
    }

    private void reportStatus(StatusData.ScannerStates state) {
        StatusData status = new StatusData(state, friendlyName);
        for (StatusListener listener : new ArrayList<>(statusListeners)) listener.onStatus(status);
    }

    public void addDataListener(DataListener listener) {
        dataListeners.add(listener);
    }

    public void addStatusListener(StatusListener listener) {
        statusListeners.add(listener);
    }

    public void enable() throws ScannerException {
        synchronized (Scanner.class) {
            enabled = true;
            current = this;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (enabled) reportStatus(StatusData.ScannerStates.IDLE);
        });
    }

    public void disable() throws ScannerException {
        synchronized (Scanner.class) {
            enabled = false;
            readPending = false;
            if (current == this) current = null;
        }
    }

    public void release() throws ScannerException {
        disable();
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
