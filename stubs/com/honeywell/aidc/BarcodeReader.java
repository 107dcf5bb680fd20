// Stand-in for the Honeywell AIDC SDK (com.honeywell.aidc, not served by any registry): not the real library.
// The device's reader: an app claims it and adds listeners; scan(data) is the trigger pull of a run, and the
// claimed reader's barcode listeners get the read as the real reader delivers it (onBarcodeEvent).
package com.honeywell.aidc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class BarcodeReader {
    /** The reader an app has claimed; the device has one scan engine, so the last claim wins. */
    private static BarcodeReader claimed;

    private final List<BarcodeListener> barcodeListeners = new ArrayList<>();
    private final List<TriggerListener> triggerListeners = new ArrayList<>();

    BarcodeReader() {
    }

    /**
     * A read of data by the claimed reader: its barcode listeners get it (on the caller's thread, as the real
     * SDK calls them off the main thread). Returns false when no reader is claimed, so nothing was read.
     */
    public static boolean scan(String data) {
        BarcodeReader reader;
        synchronized (BarcodeReader.class) {
            reader = claimed;
        }
        if (reader == null) return false;
        BarcodeReadEvent event = new BarcodeReadEvent(data);
        for (BarcodeListener listener : new ArrayList<>(reader.barcodeListeners)) listener.onBarcodeEvent(event);
        return true;
    }

    public void claim() throws ScannerUnavailableException {
        synchronized (BarcodeReader.class) {
            claimed = this;
        }
    }

    public void release() {
        synchronized (BarcodeReader.class) {
            if (claimed == this) claimed = null;
        }
    }

    public void close() {
        release();
        barcodeListeners.clear();
        triggerListeners.clear();
    }

    public void addBarcodeListener(BarcodeListener listener) {
        if (!barcodeListeners.contains(listener)) barcodeListeners.add(listener);
    }

    public void removeBarcodeListener(BarcodeListener listener) {
        barcodeListeners.remove(listener);
    }

    public void addTriggerListener(TriggerListener listener) {
        if (!triggerListeners.contains(listener)) triggerListeners.add(listener);
    }

    public void removeTriggerListener(TriggerListener listener) {
        triggerListeners.remove(listener);
    }

    /** The decoder and trigger settings: the stand-in reads every code it is given, so they change nothing. */
    public void setProperty(String name, String value) throws UnsupportedPropertyException {
    }

    public void setProperties(Map<String, Object> properties) {
    }

    public interface BarcodeListener {
        void onBarcodeEvent(BarcodeReadEvent event);

        void onFailureEvent(BarcodeFailureEvent event);
    }

    public interface TriggerListener {
        void onTriggerEvent(TriggerStateChangeEvent event);
    }
}
