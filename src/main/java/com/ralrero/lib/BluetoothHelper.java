/*
 * Wraps the device's default Bluetooth adapter in one lazily created instance for classic
 * Bluetooth work. It covers availability and on-state checks, device discovery, finding a remote
 * device by address, pairing and unpairing, opening RFCOMM sockets, and asking the user to turn
 * Bluetooth on. The constructor fetches the adapter once, and each adapter method checks it for
 * null, so a device without Bluetooth gets false, null or no action. Socket creation runs from
 * getSocket, which picks secure or insecure by a flag, through a UUID parse to the platform call;
 * an IOException there becomes a null socket.
 */
package com.ralrero.lib;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.UUID;

public class BluetoothHelper {
    private static final String m_className = "BluetoothHelper";
    private static final int DEFAULT_TSECOND_BLUETOOTH_DISCOVERABLE = 120; // Unit: seconds

    private static BluetoothHelper m_inst = null;

    public static BluetoothHelper getInstance() {
        if (m_inst == null) {
            m_inst = new BluetoothHelper();
        }
        return m_inst;
    }

    /**
     * Null when the device has no Bluetooth. Only the constructor sets it, so it stays the same
     * for the life of the instance.
     */
    private BluetoothAdapter mBluetoothAdapter;

    private BluetoothHelper() {
        initAdapter();
    }

    private void initAdapter() {
        String logContent = "initBTAdapter: ";

        // The platform returns null here when the hardware has no Bluetooth support.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            logContent += "NOT support Bluetooth";
        } else {
            logContent += "support Bluetooth";
        }
        LogHelper.logInfo("initBTAdapter", logContent);
    }

    public boolean isAvailable() {
        return (mBluetoothAdapter != null);
    }

    public void startDiscovery() {
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.startDiscovery();
        }
    }

    /**
     * Checks isDiscovering first, so a cancel is sent only while discovery is actually running.
     */
    public void cancelDiscovery() {
        if ((mBluetoothAdapter != null) && (mBluetoothAdapter.isDiscovering())) {
            mBluetoothAdapter.cancelDiscovery();
        }
    }

    public boolean isDiscovering() {
        boolean bResult = false;
        if (mBluetoothAdapter != null) {
            bResult = mBluetoothAdapter.isDiscovering();
        }
        return bResult;
    }

    public boolean isEnabled() {
        boolean bResult = false;
        if ((mBluetoothAdapter != null) && (mBluetoothAdapter.isEnabled())) {
            bResult = true;
        }
        return bResult;
    }

    public BluetoothAdapter getAdapter() {
        return mBluetoothAdapter;
    }

    /**
     * Returns null for a null device; otherwise it returns whatever the chosen factory returns.
     * strDeviceUUID must be in standard UUID text form, because UUID.fromString throws for
     * anything else and nothing here catches it. For example, isSecure true goes to
     * createSocketFromString.
     */
    public BluetoothSocket getSocket(BluetoothDevice btDevice, String strDeviceUUID, boolean isSecure) {
        BluetoothSocket btSocket = null;

        if (btDevice == null) {
            btSocket = null;
        } else {
            if (isSecure == true) {
                LogHelper.logInfo(m_className, "getBluetoothSocketFromBluetoothDevice, use createRfcommSocketToServiceRecord");
                btSocket = createSocketFromString(btDevice, strDeviceUUID);
            } else {
                LogHelper.logInfo(m_className, "getBluetoothSocketFromBluetoothDevice, use createInsecureRfcommSocketToServiceRecord");
                btSocket = createInsecureSocketFromString(btDevice, strDeviceUUID);
            }
        }
        return btSocket;
    }

    /**
     * Returns null, after a warning, in three cases: no adapter, a null address, or an address
     * that fails the pattern check below.
     */
    public BluetoothDevice getRemoteDevice(String deviceAddress) {
        BluetoothDevice btDevice = null;
        if (mBluetoothAdapter == null) {
            LogHelper.logWarning(m_className, "getRemoteDevice, btDevice is NULL");
        } else {
            if (deviceAddress == null) {
                btDevice = null;
                LogHelper.logWarning(m_className, "getRemoteDevice, deviceAddress is NULL");
            } else {
                // matches() needs the whole string to fit: six two-digit hex pairs with a colon
                // between each pair. For example, "01:23:45:67:89:AB" passes, while
                // "0123:45:67:89:AB" or the same text with a trailing colon is rejected.
                String regex = "([0-9a-fA-F][0-9a-fA-F]:){5}([0-9a-fA-F][0-9a-fA-F])";
                if (!deviceAddress.matches(regex)) {
                    btDevice = null;
                    LogHelper.logWarning(m_className, "address " + deviceAddress + " is wrong, length = " + deviceAddress.length());
                } else {
                    btDevice = mBluetoothAdapter.getRemoteDevice(deviceAddress);
                    if (btDevice == null) {
                        LogHelper.logWarning(m_className, "getRemoteDevice, btDevice from mBluetoothAdapter.getRemoteDevice is NULL");
                    }
                }
            }
        }
        return btDevice;
    }

    /**
     * Starts bonding without a null check, so a null device throws NullPointerException. The
     * boolean result of createBond is discarded.
     */
    public void pairDevice(BluetoothDevice btDevice) {
        LogHelper.logInfo(m_className, "pairDevice call");
        btDevice.createBond();
    }

    /**
     * Looks up removeBond by reflection at run time, because it is not part of the public
     * BluetoothDevice API. A missing method, a failed call, or a null device is logged as a
     * warning instead of thrown, since one handler catches every Exception.
     */
    public void unpairDevice(BluetoothDevice btDevice) {
        // Remove pair through the hidden removeBond method
        try {
            Method m = btDevice.getClass()
                    .getMethod("removeBond", (Class[]) null);
            m.invoke(btDevice, (Object[]) null);
        } catch (Exception e) {
            LogHelper.logWarning(m_className, "unpairDevice, Exception e: " + e.toString());
        }
    }

    public BluetoothSocket createSocket(BluetoothDevice btDevice, UUID deviceUUID) {
        BluetoothSocket bluetoothSocket = null;

        try {
            // The secure variant, which asks for an authenticated, encrypted link. An IOException
            // leaves the socket null.
            bluetoothSocket = btDevice.createRfcommSocketToServiceRecord(deviceUUID);
        } catch (IOException e) {
            // Do nothing
        }

        return bluetoothSocket;
    }

    public BluetoothSocket createSocketFromString(BluetoothDevice btDevice, String deviceUUIDString) {
        UUID deviceUUID = UUID.fromString(deviceUUIDString);
        return createSocket(btDevice, deviceUUID);
    }

    public BluetoothSocket createInsecureSocket(BluetoothDevice btDevice, UUID deviceUUID) {
        BluetoothSocket bluetoothSocket = null;

        try {
            // The insecure variant, which does not require an authenticated or encrypted link. An
            // IOException leaves the socket null.
            bluetoothSocket = btDevice.createInsecureRfcommSocketToServiceRecord(deviceUUID);
        } catch (IOException e) {
            // Do nothing
        }

        return bluetoothSocket;
    }

    public BluetoothSocket createInsecureSocketFromString(BluetoothDevice btDevice, String deviceUUIDString) {
        UUID deviceUUID = UUID.fromString(deviceUUIDString);
        return createInsecureSocket(btDevice, deviceUUID);
    }

    /**
     * Opens the system prompt that asks the user to turn Bluetooth on. The answer comes back in
     * the activity's onActivityResult under requestCode. A null activity is only logged.
     */
    public void requestEnable(Activity activity, int requestCode){
        if(activity == null){
            LogHelper.logError("BluetoothHelper","requestEnableBluetooth :"+"Activity is null");
        }
        if(activity != null){
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(enableBtIntent, requestCode);
        }
    }
}
