/*
 * Runs a bounded connect-and-verify loop for a Bluetooth device. connectLoop first resets the
 * shared BluetoothSession, then gets a socket from createSocket, which a subclass must override to
 * assign socket, and makes up to five attempts. The socket and the cancelled flag are volatile
 * because cancel is called from another thread, and it closes the socket to break a blocking
 * connect. The first two successful connects must see incoming data within about two seconds or
 * the socket is dropped; a later connect is accepted as soon as it returns. Only markTested sets
 * the tested flag.
 */
package com.ralrero.lib.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.ralrero.lib.BluetoothSession;
import com.ralrero.lib.LogHelper;

import java.io.IOException;
import java.io.InputStream;

// Base thread for connecting to a Bluetooth device

public class BluetoothConnectThread extends Thread {

    private static final String m_fnName = "BluetoothConnectBaseThread";
    /**
     * Upper bound on passes of the loop; every pass counts, including those ended early by a
     * failed data check or a null socket.
     */
    private static final int MAX_RETRY = 5;
    private static final int DEFAULT_RETRY_TIMEINMS = 500;
    protected volatile BluetoothSocket socket;
    protected BluetoothDevice device;
    protected int idRef;
    /**
     * Only set through markTested; connectLoop never reads it.
     */
    protected boolean tested;
    protected boolean connected;
    /**
     * Pause in milliseconds after a failed pass; passes that end with continue skip it.
     */
    protected int retryDelay;
    protected volatile boolean cancelled;

    /**
     * An idRef of -1 means no caller reference; the shown code only writes idRef into log lines.
     */
    public BluetoothConnectThread(BluetoothDevice device) {

        initFields(device, -1);
    }

    public BluetoothConnectThread(BluetoothDevice device, int idRef) {
        initFields(device, idRef);
    }

    private void initFields(BluetoothDevice device, int idRef) {
        retryDelay = DEFAULT_RETRY_TIMEINMS;
        this.device = device;
        connected = false;
        this.idRef = idRef;
        cancelled = false;
        tested = false;
    }

    /**
     * Sets the flag before closing, so that connectLoop, woken by the IOException from its blocked
     * connect, sees cancelled and stops instead of retrying. A failure to close is ignored.
     */
    public void cancel() {
        cancelled = true;
        try {
            if (socket != null)
                socket.close();
        } catch (IOException e) {
        }
    }

    public boolean isTested() {
        return tested;
    }

    /**
     * Returns with connected true once a socket is accepted; otherwise it ends after MAX_RETRY
     * passes or a cancel, with connected still false.
     */
    protected void connectLoop() {
        LogHelper.logInfo(m_fnName, "BluetoothConnectBaseThread, start ConnectThread run, idRef: " + idRef);
        // Resets the shared BluetoothSession singleton once per call, before the first attempt.
        BluetoothSession.getInstance().reset();

        int n_try = 0;
        // Counts connects that went through the data check, and only the first two are checked:
        // with MAX_RETRY 5, tries 1 and 2 can fail the check and try 3 is accepted as soon as
        // connect returns.
        int testConnectivityCount = 0;
        // Make a connection to the BluetoothSocket
        while (n_try < MAX_RETRY && !connected && !cancelled) {
            n_try++;

            // This is a blocking call and will only return on a
            // successful connection or an exception
            try {
                LogHelper.logInfo(m_fnName, "BluetoothConnectBaseThread, start ConnectThread run connect, try " + n_try + ", idRef: " + idRef);
                // Reuses a socket assigned before the loop; every failure path below sets socket
                // to null, so the next pass creates a new one here.
                if (socket == null)
                    createSocket();
                if (socket != null) {
                    // Blocks until connected or until an IOException, including the one raised
                    // when cancel closes the socket.
                    socket.connect();

                    // Wait while the device is still bonding
                    if (device != null) {
                        int bondState = device.getBondState();
                        long totalWaitMs = 0L;
                        long pollDelay = 500;
                        // Polls every 500 ms for at most 10 s (20 polls) while the device is still
                        // bonding, then goes on whatever the bond state.
                        while (totalWaitMs < 10000L && bondState == BluetoothDevice.BOND_BONDING && !connected) {
                            totalWaitMs += pollDelay;
                            LogHelper.logInfo(m_fnName, "BluetoothConnectBaseThread, bondState " + bondState + ", idRef: " + idRef + ", wait " + pollDelay + " ...");
                            Thread.sleep(pollDelay);
                            bondState = device.getBondState();
                        }
                    }

                    // If cancel arrived after connect returned, the new socket is closed rather
                    // than reported as connected.
                    if (!cancelled) {
                        if (testConnectivityCount < 2) {
                            testConnectivityCount++;
                            LogHelper.logInfo(m_fnName, "BluetoothConnectBaseThread, testConnectivitiyCount " + testConnectivityCount);

                            InputStream in = socket.getInputStream();
                            int readCount = 0;
                            int readInterval = 500;
                            int availableLen = -1;
                            // Up to four polls 500 ms apart, about 2 s in all, waiting for at
                            // least one byte; available() does not consume the data.
                            do {
                                readCount++;
                                LogHelper.logInfo(m_fnName, "BluetoothConnectBaseThreadtry read count " + readCount);
                                Thread.sleep(readInterval);
                                availableLen = in.available();
                            } while (availableLen < 1 && readCount < 4);

                            // No data: closes the stream and socket, waits 6 s and starts the next
                            // pass, skipping the retryDelay pause at the end of the loop.
                            if (availableLen < 1) {
                                LogHelper.logWarning(m_fnName, "BluetoothConnectBaseThread, availableLen " + availableLen + " < 1");
                                in.close();
                                socket.close();
                                socket = null;

                                long waitTimeNextInS = 6000;
                                LogHelper.logInfo(m_fnName, "BluetoothConnectBaseThread, waitTimeNextInS " + waitTimeNextInS);
                                Thread.sleep(waitTimeNextInS);
                                continue;
                            } else {
                                LogHelper.logInfo(m_fnName, "BluetoothConnectBaseThread, availableLen " + availableLen);
                            }
                        }

                        connected = true;
                        LogHelper.logInfo(m_fnName, "BluetoothConnectBaseThread, finish ConnectThread run connect, try " + n_try + ", idRef: " + idRef);
                    } else {
                        socket.close();
                    }
                } else {
                    LogHelper.logInfo(m_fnName, "BluetoothConnectBaseThread, mmSocket is NULL, idRef: " + idRef);
                    continue;
                }
            }
            // Unable to connect; close the socket and retry
            catch (IOException connectException) {
                LogHelper.logError(m_fnName, "IOException connectException, n_try: " + n_try + ", idRef: " + idRef + " connectException: " + connectException.toString());
                try {
                    // socket is non-null here because every IOException in the try comes from an
                    // operation on an existing socket or its stream.
                    socket.close();
                } catch (IOException closeException) {
                    LogHelper.logError(m_fnName, "IOException closeException, n_try: " + n_try + ", idRef: " + idRef + " closeException: " + connectException.toString());
                }
                socket = null;
            } catch (InterruptedException ie) {
                // An interrupt during any sleep in the try ends only the current pass; the loop
                // goes on retrying.
                LogHelper.logError(m_fnName, "InterruptedException connectException, n_try: " + n_try + ", idRef: " + idRef + " ie: " + ie.toString());
                try {
                    if (socket != null)
                        socket.close();
                } catch (IOException closeException) {
                    LogHelper.logError(m_fnName, "InterruptedException closeException, n_try: " + n_try + ", idRef: " + idRef + " ie: " + ie.toString());
                }
                socket = null;
            }
            // An interrupt during this pause is swallowed, so interrupting the thread does not
            // stop the loop; only cancel does.
            if (!connected && !cancelled) {
                try {
                    Thread.sleep(retryDelay);
                } catch (InterruptedException e) {
                }
            }
        }

    }

    /**
     * Must be overridden to assign socket for device. The base version executes throw null, which
     * raises a NullPointerException that connectLoop does not catch.
     */
    protected void createSocket() throws RuntimeException {
        // this is intended to be overridden
        throw null;
    }

    public void markTested() {
        tested = true;
    }
}
