// Stand-in for the Honeywell AIDC SDK (com.honeywell.aidc, not served by any registry): not the real library;
// a reader that never reads anything.
package com.honeywell.aidc;

import java.util.Map;

public final class BarcodeReader {

    BarcodeReader() {
    }

    public void claim() throws ScannerUnavailableException {
        throw new ScannerUnavailableException("No Honeywell scanner on this device");
    }

    public void release() {
    }

    public void close() {
    }

    public void addBarcodeListener(BarcodeListener listener) {
    }

    public void removeBarcodeListener(BarcodeListener listener) {
    }

    public void addTriggerListener(TriggerListener listener) {
    }

    public void removeTriggerListener(TriggerListener listener) {
    }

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
