/*
 * Enumerates the two link kinds, Bluetooth and Wi-Fi, each with a numeric code; getConnectionType
 * maps a code back to its constant and returns Bluetooth for any code it does not know.
 */
package com.galvevik.mpossdk.api;

import androidx.annotation.Keep;

@Keep
public enum ConnectionType {
    CONNECTION_TYPE_BT(0),
    CONNECTION_TYPE_WIFI(1);

    int value;
    String name;

    ConnectionType(int value) {
        this.value = value;
        this.name = name();
    }

    public static ConnectionType getConnectionType(int typeValue) {
        for (ConnectionType c : values()) {
            if (c.getValue() == typeValue) {
                return c;
            }
        }
        return CONNECTION_TYPE_BT;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
