// Stand-in for the Zebra EMDK (com.symbol.emdk), which no registry serves: not the real library.
// It models a Zebra device with its built-in scanner: the manager opens, its barcode feature lists
// that scanner, and what the scanner reads is what the run gives Scanner.scan.
package com.symbol.emdk.barcode;

import java.util.ArrayList;

public class ScanDataCollection {

    public static class ScanData {
        private final String data;

        public ScanData(String data) {
            this.data = data;
        }

        public String getData() {
            return data;
        }
    }

    private final ScannerResults result;
    private final ArrayList<ScanData> scanData;

    public ScanDataCollection(ScannerResults result, ArrayList<ScanData> scanData) {
        this.result = result;
        this.scanData = scanData;
    }

    public ScannerResults getResult() {
        return result;
    }

    public ArrayList<ScanData> getScanData() {
        return scanData;
    }
}
