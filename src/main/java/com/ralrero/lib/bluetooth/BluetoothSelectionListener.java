package com.ralrero.lib.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * Implemented by the Activity that hosts a BluetoothListListView, which reports clicks on its
 * rows here.
 */
public interface BluetoothSelectionListener {
    void selectDevice(BluetoothDevice device);

    void longSelectDevice(BluetoothDeviceItem item);
}
