package com.galvevik.mpossdk.bluetooth;

/**
 * Connection events of a BluetoothConnection, delivered on the main thread.
 */
public interface BluetoothEventListener {

    void onConnectingBluetoothDevice();

    void onBluetoothDeviceConnected(String name, String address);

    void onBluetoothDeviceDisconnected();

    void onBluetoothNotSupported();

    void onBluetoothDisabled();
}
