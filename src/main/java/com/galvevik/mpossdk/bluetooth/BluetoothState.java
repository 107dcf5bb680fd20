/*
 * The state lives in static fields shared by the whole process. setConnectionState and
 * loadConnectionState overwrite those fields, and saveConnectionState writes them to preferences.
 * A new process sees no device until loadConnectionState runs.
 */
package com.galvevik.mpossdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last connected terminal (MAC address and name), kept in the "mpos_bluetooth_state"
 * preferences so a later connect can reach the same device.
 */
public class BluetoothState {

    private static final String PREFERENCES_NAME = "mpos_bluetooth_state";
    private static final String KEY_CONNECTED = "connected";
    private static final String KEY_MAC_ADDRESS = "mac_address";
    private static final String KEY_DEVICE_NAME = "device_name";

    private static boolean connected = false;
    private static String macAddress = null;
    private static String deviceName = null;

    public static void setConnectionState(boolean isConnected, String address, String name) {
        connected = isConnected;
        macAddress = address;
        deviceName = name;
    }

    public static void saveConnectionState(Context context) {
        // apply returns at once and writes in the background; a null address or name is saved as
        // null.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_CONNECTED, connected)
                .putString(KEY_MAC_ADDRESS, macAddress)
                .putString(KEY_DEVICE_NAME, deviceName)
                .apply();
    }

    public static void loadConnectionState(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // A missing key falls back to false or null, so a phone that never saved anything reads as
        // not connected with no address.
        connected = preferences.getBoolean(KEY_CONNECTED, false);
        macAddress = preferences.getString(KEY_MAC_ADDRESS, null);
        deviceName = preferences.getString(KEY_DEVICE_NAME, null);
    }

    /**
     * The saved device, or null when none was saved or the phone has no Bluetooth.
     */
    public static BluetoothDevice getDevice() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (macAddress == null || adapter == null) {
            return null;
        }
        // getRemoteDevice throws IllegalArgumentException for a malformed address; for a valid one
        // it returns a device object even when that device is out of range.
        return adapter.getRemoteDevice(macAddress);
    }
}
