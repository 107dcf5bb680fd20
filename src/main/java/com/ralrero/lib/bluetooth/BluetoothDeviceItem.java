/*
 * Wraps a BluetoothDevice and copies its name and address once into display text: one form has
 * name and address on two lines for list cells, the other is name(address) on one line. With a
 * null device, name, address and the two-line text are empty and the one-line text stays null.
 */
package com.ralrero.lib.bluetooth;

import android.bluetooth.BluetoothDevice;

public class BluetoothDeviceItem {

    private String m_concateName;
    private String m_concateNamePlain;

    private BluetoothDevice m_btDevice;

    private String m_address;
    private String m_name;

    public BluetoothDeviceItem(BluetoothDevice btDevice) {
        loadDevice(btDevice);
    }

    private void loadDevice(BluetoothDevice btDevice) {
        m_btDevice = btDevice;

        m_name = "";
        m_address = "";
        m_concateName = "";
        if (m_btDevice != null) {
            m_name = m_btDevice.getName();
            m_address = m_btDevice.getAddress();

            m_concateNamePlain = m_name + "(" + m_address + ")";
            m_concateName = m_name + "\n" + m_address;
        }
    }

    public String getAddress() {
        return m_address;
    }

    public BluetoothDevice getBluetoothDevice() {
        return m_btDevice;
    }

    public String getConcateName() {
        return m_concateName;
    }

    public String getConcateNamePlain() {
        return m_concateNamePlain;
    }

    @Override
    public String toString() {
        return getConcateName();
    }
}
