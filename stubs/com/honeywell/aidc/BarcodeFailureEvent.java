// Stand-in for the Honeywell AIDC SDK (com.honeywell.aidc, not served by any registry): not the real library;
// a failed read carries nothing.
package com.honeywell.aidc;

public class BarcodeFailureEvent {
}
