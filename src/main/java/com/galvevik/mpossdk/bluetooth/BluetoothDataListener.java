package com.galvevik.mpossdk.bluetooth;

/**
 * Receives the bytes the terminal sends. getRequestXml gives the canned reply the SDK's mock mode
 * feeds back for the current request.
 */
public interface BluetoothDataListener {

    void onDataReceived(byte[] data);

    void onConnectionLost(byte[] data);

    String getRequestXml();
}
