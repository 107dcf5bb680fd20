/*
 * Owns at most one Bluetooth serial socket at a time and bridges it to two listeners: a fixed
 * BluetoothEventListener for connection events and a BluetoothDataListener, which can be replaced,
 * for received bytes. The socket and the connected device are shared between the reader thread and
 * callers, so both fields are volatile and each method copies them to a local before use.
 * startService and stopService only toggle a flag, and stopService also closes the socket.
 */
package com.galvevik.mpossdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Set;
import java.util.UUID;

/**
 * Serial-port (SPP) link to the terminal. connect opens an RFCOMM socket on a worker thread and
 * then reads from it until the link ends; events and received bytes are posted to the main thread.
 */
public class BluetoothConnection {

    /**
     * The well-known Serial Port Profile UUID; connect succeeds only if the terminal offers this
     * service record.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothEventListener eventListener;
    /**
     * Volatile so that a listener set from any thread is seen by the next posted delivery.
     */
    private volatile BluetoothDataListener dataListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Filled lazily by getAdapter and still null on a phone without Bluetooth, a case each caller
     * of getAdapter checks for.
     */
    private BluetoothAdapter adapter = null;
    private boolean serviceStarted = false;
    /**
     * Set only after a connect succeeds and cleared by closeSocket; the reader thread compares its
     * own socket against this field to learn whether it still owns the link.
     */
    private volatile BluetoothSocket socket = null;
    private volatile BluetoothDevice connectedDevice = null;

    public BluetoothConnection(Context context, BluetoothEventListener eventListener, BluetoothDataListener dataListener) {
        this.eventListener = eventListener;
        this.dataListener = dataListener;
    }

    public void prepare() {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    private BluetoothAdapter getAdapter() {
        if (adapter == null) {
            prepare();
        }
        return adapter;
    }

    public boolean isBluetoothAvailable() {
        return getAdapter() != null;
    }

    public boolean isBluetoothEnabled() {
        return getAdapter() != null && adapter.isEnabled();
    }

    public boolean isServiceAvailable() {
        return serviceStarted;
    }

    public void startService() {
        serviceStarted = true;
    }

    public void stopService() {
        serviceStarted = false;
        // Closing the socket makes the reader thread's blocked read throw. That thread then finds
        // the field null, closes its own socket and posts onBluetoothDeviceDisconnected.
        closeSocket();
    }

    public Set<BluetoothDevice> getPairedDevices() {
        return getAdapter() != null ? adapter.getBondedDevices() : null;
    }

    public String getConnectedDeviceName() {
        BluetoothDevice device = connectedDevice;
        return device != null ? device.getName() : null;
    }

    public BluetoothDataListener getDataListener() {
        return dataListener;
    }

    public void setDataListener(BluetoothDataListener dataListener) {
        this.dataListener = dataListener;
    }

    public void write(byte[] data) throws IOException {
        // Copied once so that a concurrent closeSocket cannot null the field between the check and
        // the write; a socket closed in the meantime makes the write throw IOException instead.
        BluetoothSocket current = socket;
        if (current == null) {
            throw new IOException("Bluetooth device not connected");
        }
        OutputStream out = current.getOutputStream();
        out.write(data);
        out.flush();
    }

    /**
     * Reports onBluetoothNotSupported or onBluetoothDisabled when the link cannot be opened, and
     * onBluetoothDeviceDisconnected when the connect fails or an open link ends.
     */
    public void connect(final BluetoothDevice device) {
        final BluetoothAdapter bluetoothAdapter = getAdapter();
        if (bluetoothAdapter == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onBluetoothNotSupported();
                }
            });
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onBluetoothDisabled();
                }
            });
            return;
        }
        // Closing the old socket ends its reader thread, whose disconnect event may arrive after
        // the events for this new attempt.
        closeSocket();
        post(new Runnable() {
            @Override
            public void run() {
                eventListener.onConnectingBluetoothDevice();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket newSocket = null;
                try {
                    bluetoothAdapter.cancelDiscovery();
                    newSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    newSocket.connect();
                    // Published only after connect returns, so write reports not connected until
                    // the link is actually up.
                    socket = newSocket;
                    connectedDevice = device;
                    final String name = device.getName();
                    final String address = device.getAddress();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            eventListener.onBluetoothDeviceConnected(name, address);
                        }
                    });
                    readLoop(newSocket.getInputStream());
                } catch (Exception e) {
                    Log.e("BluetoothConnection", "Connection ended: " + e);
                }
                // Only the thread whose socket is still current clears the shared fields. If
                // another connect or stopService has already replaced or cleared the socket, this
                // thread closes only its own socket so it cannot wipe out the newer link.
                if (newSocket != null && socket == newSocket) {
                    closeSocket();
                } else if (newSocket != null) {
                    try {
                        newSocket.close();
                    } catch (IOException e) {
                        Log.e("BluetoothConnection", "Closing the socket: " + e);
                    }
                }
                // Posted on every exit, including a failed connect, so listeners can see a
                // disconnect even when no connect was ever reported.
                post(new Runnable() {
                    @Override
                    public void run() {
                        eventListener.onBluetoothDeviceDisconnected();
                    }
                });
            }
        }).start();
    }

    private void readLoop(InputStream in) throws IOException {
        // The buffer is reused, so each read is copied to its exact length before posting;
        // otherwise a later read could overwrite bytes the main thread has not yet delivered.
        // Chunks follow read boundaries, so one terminal reply may arrive across several
        // onDataReceived calls.
        byte[] buffer = new byte[1024];
        int count;
        while ((count = in.read(buffer)) != -1) {
            final byte[] data = Arrays.copyOf(buffer, count);
            post(new Runnable() {
                @Override
                public void run() {
                    BluetoothDataListener listener = dataListener;
                    if (listener != null) {
                        listener.onDataReceived(data);
                    }
                }
            });
        }
    }

    private void closeSocket() {
        BluetoothSocket current = socket;
        socket = null;
        connectedDevice = null;
        if (current != null) {
            try {
                current.close();
            } catch (IOException e) {
                Log.e("BluetoothConnection", "Closing the socket: " + e);
            }
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
