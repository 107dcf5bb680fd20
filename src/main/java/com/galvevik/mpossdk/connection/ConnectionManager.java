/*
 * Process-wide singleton that sends request strings to the terminal over either a TCP socket or
 * Bluetooth, as chosen by settings reloaded on every send. It turns Bluetooth and socket events
 * into failure callbacks on the callback given to the latest sendData. Replies do not pass through
 * this class: the data listener registered on the Bluetooth connection receives them, and the
 * socket path is given that same listener. getInstance overwrites the Bluetooth connection and
 * context on every call, so the last caller's values win. setDataListener should run before
 * sendData, which reads the listener back from bluetoothService.
 */
package com.galvevik.mpossdk.connection;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.galvevik.mpossdk.api.ConnectionType;
import com.galvevik.mpossdk.api.MPOSServiceCallback;
import com.galvevik.mpossdk.api.Status;
import com.galvevik.mpossdk.bluetooth.BluetoothConnection;
import com.galvevik.mpossdk.bluetooth.BluetoothDataListener;
import com.galvevik.mpossdk.bluetooth.BluetoothEventListener;
import com.galvevik.mpossdk.connection.socket.ConnectionListener;
import com.galvevik.mpossdk.connection.socket.SocketClient;
import com.galvevik.mpossdk.util.HexUtil;

public class ConnectionManager implements BluetoothEventListener, ConnectionListener {
    private static ConnectionManager connectionManager;
    Context context;
    SocketClient socketConnection;

    MPOSServiceCallback callback;
    BluetoothConnection bluetoothService;
    /**
     * When true, sendData replays the current listener's getRequestXml after four seconds instead
     * of relying on a real device reply.
     */
    private static boolean mockConnection = false;

    private ConnectionManager(Context context) {
        this.context = context;
    }

    public static ConnectionManager getInstance(Context context, BluetoothConnection bluetoothConnection) {
        if (connectionManager == null) {
            connectionManager = new ConnectionManager(context);
        }
        connectionManager.bluetoothService = bluetoothConnection;
        connectionManager.context = context;
        return connectionManager;
    }

    public void sendData(final String request, MPOSServiceCallback callback) {
        // Later connection events report to this callback, so it always belongs to the most recent
        // send.
        this.callback = callback;
        ConnectionSettings.loadConnectionSettings(context);
        if (mockConnection) {
            // With Wi-Fi selected in mock mode, the request still goes out over the socket, and
            // the canned reply is injected as well.
            if (ConnectionSettings.getConnectionType() == ConnectionType.CONNECTION_TYPE_WIFI) {
                SocketClient.getInstance(ConnectionSettings.getIpAddress(), ConnectionSettings.getPortNumber(), this)
                        .sendData(request, bluetoothService.getDataListener());
            }
            // Mock mode: feed the current request's canned response back after a delay
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any exception here is swallowed, so a failed mock reply produces no
                        // callback at all.
                        bluetoothService.getDataListener().onDataReceived(bluetoothService.getDataListener().getRequestXml().getBytes("windows-1256"));
                    } catch (Exception e) {
                    }
                }
            };
            handler.postDelayed(runnable, 4000);
            return;
        } else {
            try {
                if (ConnectionSettings.getConnectionType() == ConnectionType.CONNECTION_TYPE_WIFI) {
                    // Every exception on either path clears socketConnection and reports the
                    // Bluetooth send-failed status, even when Wi-Fi was used.
                    socketConnection = SocketClient.getInstance(ConnectionSettings.getIpAddress(), ConnectionSettings.getPortNumber(), this);
                    socketConnection.sendData(request, bluetoothService.getDataListener());
                } else {
                    // The request is a hex string, converted to raw bytes before writing.
                    bluetoothService.write(HexUtil.hexToBytes(request));
                }
            } catch (Exception e) {
                socketConnection = null;
                try {
                    callback.onFailed(Status.STATUS_BLUETOOTH_SEND_FAILED.getCode(),
                            Status.STATUS_BLUETOOTH_SEND_FAILED.getDescription());
                } catch (Exception e1) {
                    Log.e("Exception:", "callback context is null");
                }
            }
        }

        // Only the non-mock path reaches this log, and it logs even after a failed send.
        Log.d("BT Data Write:", request);
    }

    public void setDataListener(BluetoothDataListener dataListener) {
        bluetoothService.setDataListener(dataListener);
    }

    @Override
    public void onConnectingBluetoothDevice() {

    }

    @Override
    public void onBluetoothDeviceConnected(String btAddress, String btName) {

    }

    @Override
    public void onBluetoothDeviceDisconnected() {
        // Disconnection, missing support and disabled Bluetooth all report the same not-supported
        // status.
        callback.onFailed(Status.STATUS_BLUETOOTH_NOT_SUPPORTED.getCode(),
                Status.STATUS_BLUETOOTH_NOT_SUPPORTED.getDescription());
    }

    @Override
    public void onBluetoothNotSupported() {
        callback.onFailed(Status.STATUS_BLUETOOTH_NOT_SUPPORTED.getCode(),
                Status.STATUS_BLUETOOTH_NOT_SUPPORTED.getDescription());
    }

    @Override
    public void onBluetoothDisabled() {
        callback.onFailed(Status.STATUS_BLUETOOTH_NOT_SUPPORTED.getCode(),
                Status.STATUS_BLUETOOTH_NOT_SUPPORTED.getDescription());
    }

    @Override
    public void onConnectionError() {
        callback.onFailed(Status.STATUS_DEVICE_CONNECTION_ERROR.getCode(), Status.STATUS_DEVICE_CONNECTION_ERROR
                .getDescription());
    }

    @Override
    public void onConnectionSuccess() {
        // A successful connection is delivered through onFailed with the connected status, so
        // callers receive it on the failure callback.
        callback.onFailed(Status.STATUS_BLUETOOTH_CONNECTED.getCode(), Status.STATUS_BLUETOOTH_CONNECTED
                .getDescription());
    }
}
