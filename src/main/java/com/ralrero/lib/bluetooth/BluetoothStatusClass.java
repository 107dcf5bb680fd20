/*
 * Holds a mutable connection state for a Bluetooth device in a public field that starts as
 * DISCONNECTED; callers read and assign it directly. toInt gives 0 and 2 for the two enum values.
 */
package com.ralrero.lib.bluetooth;

public class BluetoothStatusClass {
    private static final String m_className 	= "BluetoothStatusClass";

    public STATUS_DEVICE_CONNECTION connectionStatus;

    public BluetoothStatusClass() {
        reset();
    }

    private void reset() {
        connectionStatus		= STATUS_DEVICE_CONNECTION.DISCONNECTED;
    }

    public enum STATUS_DEVICE_CONNECTION {
        DISCONNECTED(0),
        CONNECTED(2);
        private final int intValue;
        private STATUS_DEVICE_CONNECTION(int value) { intValue = value; }
        public int toInt() { return intValue; }
    }
}
