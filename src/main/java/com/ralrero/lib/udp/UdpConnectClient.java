/*
 * Client-side UDP connection that fixes one IPv4 destination and, optionally, a local port, and
 * creates its socket right in the constructor. write sends to the stored destination through the
 * base send. Reads come from the base class in the mode passed in.
 */
package com.ralrero.lib.udp;

import com.ralrero.lib.LogHelper;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UdpConnectClient extends UdpConnectBase{
    //**********************************************************************************************
    //members
    //**********************************************************************************************
    public int localPort;


    //**********************************************************************************************
    //private constants
    private static final String m_className = "UDPConnectClientClass";

    //**********************************************************************************************
    //constructor and initialization
    //**********************************************************************************************
    public UdpConnectClient(byte[] ipByteList, int port, int localPort,boolean blockingMode){
        // super() already runs init through the overridden method, so localPort is reset there
        // too; the explicit init then applies the requested blocking mode.
        super();
        init(blockingMode);
        // Only four-byte arrays are accepted: a 4-byte array becomes an address, while a 16-byte
        // array or null is logged and leaves address null, which makes every write return false.
        if (ipByteList != null && ipByteList.length == 4) {
            try {
                address = InetAddress.getByAddress(ipByteList);
            } catch (UnknownHostException uhex) {
                LogHelper.logWarning(m_className, "UDPConnectClientClass, UnknownHostException uhex: " + uhex.toString());
            }
        } else if (ipByteList == null) {
            LogHelper.logWarning(m_className, "UDPConnectClientClass, ipByteList is null");
        } else {
            LogHelper.logWarning(m_className, "UDPConnectClientClass, ipByteList.length!=4: " + ipByteList.length);
        }
        // port is stored even if it is zero or negative; write rejects such a port before sending.
        this.port = port;
        this.localPort = localPort;

        createSocket();
    }

    //**********************************************************************************************
    //private methods
    //**********************************************************************************************
    //create the datagram socket, bound to localPort when it is positive
    private void createSocket(){
        try {
            // Zero or a negative localPort lets the system pick a free local port, and a positive
            // one binds to that port. A failure, such as a port already in use, leaves socket
            // null, so later reads and sends log a warning and return.
            if (localPort <= 0) {
                socket= new DatagramSocket();
            } else {
                socket= new DatagramSocket(localPort);
            }
        } catch (SocketException socex) {
            LogHelper.logWarning(m_className, "createDatagramSocket, SocketException socex: " + socex.toString());
            socket= null;
        }
    }
    //**********************************************************************************************
    //public methods
    //**********************************************************************************************
    @Override
    protected void init(boolean blockingMode) {
        super.init(blockingMode);
        // Runs after super.init, so a client that goes through init again starts without a fixed
        // local port.
        localPort = 0;
    }

    public boolean write(byte[] buf) {
        if (address == null) {
            LogHelper.logWarning(m_className, "write, m_inetAdd is null");
            return false;
        }
        if (this.port <= 0) {
            LogHelper.logWarning(m_className, "write, m_port<=0: " + this.port);
            return false;
        }
        // send checks the buffer and the socket; the checks here cover only the stored
        // destination.
        return super.send(address, this.port, buf);
    }
}
