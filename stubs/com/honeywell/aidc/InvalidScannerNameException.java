// Stand-in for the Honeywell AIDC SDK (com.honeywell.aidc, not served by any registry): not the real library;
// the exception type the SDK declares.
package com.honeywell.aidc;

public class InvalidScannerNameException extends Exception {
    public InvalidScannerNameException(String message) {
        super(message);
    }
}
