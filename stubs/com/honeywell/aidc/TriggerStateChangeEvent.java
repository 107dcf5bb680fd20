// Stand-in for the Honeywell AIDC SDK (com.honeywell.aidc, not served by any registry): not the real library;
// a change of the scan trigger.
package com.honeywell.aidc;

public class TriggerStateChangeEvent {
}
