package com.ralrero.lib.bluetooth;

import android.bluetooth.BluetoothSocket;

import com.ralrero.lib.LogHelper;
import com.ralrero.lib.socket.SocketBase;

import java.io.IOException;

/**
 * Wrapper of a connected Bluetooth RFCOMM socket, giving its streams the way TcpSocket does for a
 * TCP socket.
 */
public class BluetoothSocketClass extends SocketBase
{
    private static final String m_className = "BluetoothSocketClass";

    protected BluetoothSocket socket;

    /**
     * With a null socket no streams are set. A stream that fails to open is logged and stays null.
     */
    public BluetoothSocketClass(BluetoothSocket socket)
    {
        this.socket = socket;
        if (socket == null)
        {
            LogHelper.logWarning(m_className, "socket is NULL");
            return;
        }

        try
        {
            this.inputStream = socket.getInputStream();
        }
        catch (IOException e)
        {
            LogHelper.logError(m_className, "IOException ex m_socketInputStream");
        }

        try
        {
            this.outputStream = socket.getOutputStream();
        }
        catch (IOException e)
        {
            LogHelper.logError(m_className, "IOException ex m_socketOutputStream");
        }
    }
}
