/*
 * Holds a user action in a public field that starts as UNKNOWN; callers assign
 * USERACTION_BT_CONNECT or USERACTION_BT_DISCONNECT directly. toInt gives -1, 1 and 2 for the
 * three values.
 */
package com.ralrero.lib.bluetooth;

public class BluetoothUserActionClass {
    private static final String m_className 	= "BluetoothUserActionClass";

    public STATUS_USERACTION userAction;

    public BluetoothUserActionClass() {
        reset();
    }

    private void reset() {
        userAction		= STATUS_USERACTION.UNKNOWN;
    }

    public enum STATUS_USERACTION {
        UNKNOWN(-1),
        USERACTION_BT_CONNECT(1),
        USERACTION_BT_DISCONNECT(2);
        private final int intValue;
        private STATUS_USERACTION(int value) { intValue = value; }
        public int toInt() { return intValue; }
    }
}
