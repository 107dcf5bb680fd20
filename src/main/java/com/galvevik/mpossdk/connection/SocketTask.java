/*
 * Background task that writes one hex-encoded request to an already open socket, then reads until
 * end of stream, cancellation or an error. Each chunk is passed to the data listener as it
 * arrives. Errors go to the ConnectionListener, and the task's result is either the accumulated
 * text or an error string. The execute parameters are ignored; everything comes from the
 * constructor.
 */
package com.galvevik.mpossdk.connection;

import android.os.AsyncTask;
import android.util.Log;

import com.galvevik.mpossdk.bluetooth.BluetoothDataListener;
import com.galvevik.mpossdk.connection.socket.ConnectionListener;
import com.galvevik.mpossdk.util.HexUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;

public class SocketTask extends AsyncTask<String, Void, String> {

    private String mRequest = null;
    private Socket mSocket = null;
    private BluetoothDataListener mDataListener = null;
    /**
     * Holds all text received so far, decoded as UTF-8. It is only logged and returned.
     */
    String response = "";
    ConnectionListener listener;

    public SocketTask(Socket sock, BluetoothDataListener listener, ConnectionListener connectionListener, String request) {
        mRequest = request;
        mDataListener = listener;
        mSocket = sock;
        this.listener = connectionListener;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // Each read takes up to 1024 bytes; baos keeps every byte received so far.
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
            byte[] buffer = new byte[1024];
            int temp = 0;
            InputStream is = mSocket.getInputStream();
            OutputStream os = mSocket.getOutputStream();
            try {
                // A failed write reports a connection error and ends the task before reading.
                byte[] data = HexUtil.hexToBytes(mRequest);
                os.write(data);
            } catch (Exception e) {
                e.printStackTrace();
                listener.onConnectionError();
                return "IOException: " + e.toString();
            }

            while (true) {
                // read blocks until data arrives. Cancellation is only checked after it returns,
                // so the loop ends on cancellation, end of stream or an exception.
                temp = is.read(buffer);
                if (temp != -1) {
                    baos.write(buffer, 0, temp);
                    // The whole byte history is re-decoded on each read, so a multibyte character
                    // split across two reads still decodes correctly.
                    response = baos.toString("UTF-8");
                    // The buffer is reused between reads, so only the bytes just read are copied.
                    // For example, a 300-byte read yields a 300-byte array. The listener gets each
                    // chunk alone, not the accumulated data.
                    mDataListener.onDataReceived(Arrays.copyOf(buffer, temp));
                    Log.d("Response:", response);
                } else {
                    break;
                }
                if (isCancelled()) {
                    break;
                }
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
            listener.onConnectionError();
            response = "UnknownHostException: " + e.toString();
        } catch (IOException e) {
            e.printStackTrace();
            // A read ended by cancelConnection closing the socket is no connection error.
            if (!isCancelled())
                listener.onConnectionError();
            response = "IOException: " + e.toString();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onConnectionError();
            // The catch-all reports a connection error and labels its result with the same
            // IOException prefix.
            response = "IOException: " + e.toString();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

}
