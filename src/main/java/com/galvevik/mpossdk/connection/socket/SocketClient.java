/*
 * Keeps one process-wide client with a single static Socket to a host and port, and does all
 * blocking socket work on new threads. getInstance creates the client on first use, always swaps
 * in the given listener, and closes and reconnects only when host or port change. connect and
 * sendData both reuse the socket if it is open and connected, else open a new one. sendData then
 * hands the socket, the data and both listeners to a SocketTask, and cancelConnection stops that
 * task under the same monitor.
 */
package com.galvevik.mpossdk.connection.socket;

import android.widget.TextView;

import com.galvevik.mpossdk.bluetooth.BluetoothDataListener;
import com.galvevik.mpossdk.connection.SocketTask;

import java.io.IOException;
import java.net.Socket;

/**
 * Singleton client for socket communication
 */
public class SocketClient {
    ConnectionListener listener;
    private static Socket socket;
    private static SocketClient socketClient;
    String host;
    int port;
    TextView statusView;
    SocketTask connectionTask = null;

    public static SocketClient getInstance(String host, int port, ConnectionListener listener) {

        if (socketClient == null)
            socketClient = new SocketClient(host, port, listener);

        socketClient.listener = listener;
        // Null-aware host comparison: same host with port 5000 changed to 5001 reconnects, while
        // an unchanged address only swaps the listener. On the very first call the new instance
        // already holds these values, so no connection opens until connect or sendData runs.
        if (!(host == null ? socketClient.host == null : host.equals(socketClient.host)) || socketClient.port != port) {
            // closeSocket keeps the closed reference, so the isClosed check in connect makes it
            // open a fresh Socket.
            socketClient.closeSocket();
            socketClient.host = host;
            socketClient.port = port;
            socketClient.connect(listener);
        }
        return socketClient;
    }

    private SocketClient(String host, int port, ConnectionListener listener) {
        this.host = host;
        this.port = port;
        this.statusView = statusView;
        this.listener = listener;
    }

    public synchronized void cancelConnection() {
        if (connectionTask != null) {
            // AsyncTask.cancel returns false when the task already finished or was cancelled, so
            // in that case the socket stays open for reuse.
            if (connectionTask.cancel(true))
                closeSocket();
            connectionTask = null;
        }
    }

    public void connect(final ConnectionListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        // new Socket(host, port) blocks until connected or failed, which is why
                        // this runs on its own thread.
                        if (socket == null || socket.isClosed() || !socket.isConnected())
                            socket = new Socket(host, port);
                        // Success is also reported when an existing open socket is simply reused.
                        listener.onConnectionSuccess();
                    } catch (IOException e) {
                        // IOException, including an unknown host, is reported to the listener; any
                        // other exception is only printed.
                        listener.onConnectionError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }).start();
    }

    public void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public void sendData(final String data, final BluetoothDataListener listener) {
        cancelConnection();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        cancelConnection();
                        if (socket == null || socket.isClosed() || !socket.isConnected())
                            socket = new Socket(host, port);
                        // Locks the same monitor as cancelConnection, so connectionTask is never
                        // replaced while a cancel is using it.
                        synchronized (SocketClient.this) {
                            connectionTask = new SocketTask(socket, listener, SocketClient.this.listener, data);
                            connectionTask.execute();
                        }
                    } catch (IOException e) {
                        // Failures here go to the client's current ConnectionListener, not to the
                        // data listener passed to sendData.
                        SocketClient.this.listener.onConnectionError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }).start();
    }

}
