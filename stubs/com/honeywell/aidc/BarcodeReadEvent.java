// Stand-in for the Honeywell AIDC SDK (com.honeywell.aidc, not served by any registry): not the real library;
// a read carries the decoded text.
package com.honeywell.aidc;

public class BarcodeReadEvent {
    private final String barcodeData;
    /** Symbology code of the read (as the scanner reports it); null when the reader gave none. */
    private final String codeId;

    public BarcodeReadEvent(String barcodeData) {
        this(barcodeData, null);
    }

    public BarcodeReadEvent(String barcodeData, String codeId) {
        this.barcodeData = barcodeData;
        this.codeId = codeId;
    }

    public String getCodeId() {
        return codeId;
    }

    public String getBarcodeData() {
        return barcodeData;
    }
}
