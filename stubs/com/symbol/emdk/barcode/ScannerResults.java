// Stand-in for the Zebra EMDK (com.symbol.emdk), which no registry serves: not the real library.
// It models a Zebra device with its built-in scanner: the manager opens, its barcode feature lists
// that scanner, and what the scanner reads is what the run gives Scanner.scan.
package com.symbol.emdk.barcode;

public enum ScannerResults {
    SUCCESS,
    FAILURE
}
