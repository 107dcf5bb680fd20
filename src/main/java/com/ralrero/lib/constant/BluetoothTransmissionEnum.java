/*
 * Names three packet encapsulation levels, each with a fixed integer code that toInt returns.
 */
package com.ralrero.lib.constant;

public class BluetoothTransmissionEnum {
public enum PACKET_ENCAPSULATE_LEVEL
{
    RAW(0),
    MCP(1),
    SOH(2);

    private final int intValue;

    PACKET_ENCAPSULATE_LEVEL(int value) {
        this.intValue = value;
    }

    public int toInt() {
        return intValue;
    }
}
}
