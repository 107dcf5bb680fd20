// Stand-in for the Honeywell AIDC SDK (com.honeywell.aidc, not served by any registry): not the real library;
// the exception type the SDK declares.
package com.honeywell.aidc;

public class ScannerUnavailableException extends Exception {
    public ScannerUnavailableException(String message) {
        super(message);
    }
}
