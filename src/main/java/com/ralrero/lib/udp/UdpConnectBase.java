/*
 * Sends and receives UDP datagrams over one DatagramSocket, which subclasses create and keep in
 * protected state. A read runs in one of two ways: on the calling thread, through one lazily
 * allocated packet that every blocking read reuses, or through a UdpReadThread that the first
 * non-blocking read starts and that later reads drain with takePacket. init resets the socket, the
 * read thread and the lazy buffers. close cancels the thread before it closes the socket.
 */
package com.ralrero.lib.udp;

import com.ralrero.lib.LogHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UdpConnectBase {
    //**********************************************************************************************
    //members: fields
    private byte[] m_DatagramPacketBuf_blockingMode;
    /**
     * Single packet shared by every blocking read; each receive overwrites the bytes returned by
     * the previous call, so a caller must finish with one result before reading again.
     */
    private DatagramPacketLockable m_datagramPacketLockable_blockingMode;
    protected boolean blockingMode;
    protected DatagramSocket socket;
    public InetAddress address;
    public int port;
    /**
     * Created only by read in non-blocking mode and kept until close or a blocking read cancels
     * it.
     */
    protected UdpReadThread readThread;
    /**
     * Reused for every send: its target and data are replaced before each socket.send, so
     * afterwards it still holds the last destination.
     */
    protected DatagramPacket sendPacket;


    //**********************************************************************************************
    //private constants
    private static final String m_className = "UDPConnectBaseClass";//for logging

    //**********************************************************************************************
    //constructor and initialization
    //**********************************************************************************************
    public UdpConnectBase() {
        init(true);
    }

    //**********************************************************************************************
    //private methods
    //**********************************************************************************************

    private void allocateBuffers(int size_datagramBuf) {
        m_DatagramPacketBuf_blockingMode = new byte[size_datagramBuf];
        DatagramPacket datagramPacket = new DatagramPacket(
                m_DatagramPacketBuf_blockingMode, m_DatagramPacketBuf_blockingMode.length);
        m_datagramPacketLockable_blockingMode = new DatagramPacketLockable(datagramPacket);
    }

    private DatagramPacketLockable readPacket(int sizeBuf) {
        //allocate datagram packet
        if (m_datagramPacketLockable_blockingMode == null || m_DatagramPacketBuf_blockingMode.length != sizeBuf) {
            allocateBuffers(sizeBuf);
        }
        //receive packet from channel
        if (socket == null) {
            LogHelper.logWarning(m_className, "read_blockingMode, socket is null");
            return null;
        }
        try {
            // Blocks the calling thread until a datagram arrives; a datagram longer than the
            // buffer is cut to the buffer length.
            socket.receive(m_datagramPacketLockable_blockingMode.packet);
        } catch (IOException ioex) {
            LogHelper.logWarning(m_className, "read_blockingMode, IOException ioex: " + ioex.toString());
            return null;
        }
        m_datagramPacketLockable_blockingMode.busy = true;
        return m_datagramPacketLockable_blockingMode;
    }

    //**********************************************************************************************
    //public methods
    //**********************************************************************************************
    public void close(){
        // The thread is cancelled before the socket is closed, so when the close makes a pending
        // receive in that thread fail, its loop already has the cancel flag set and exits.
        if (readThread != null) {
            readThread.cancel();
            readThread = null;
        }
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }


    protected void init(boolean isBlockingMode) {
        address = null;
        port = 20000;
        socket = null;
        readThread = null;
        blockingMode=isBlockingMode;

        m_datagramPacketLockable_blockingMode = null;
        m_DatagramPacketBuf_blockingMode = null;

        // Placeholder one-byte buffer; send always replaces it with the caller's data before
        // sending, so this content never goes out.
        final byte[]buf = new byte[1];
        sendPacket = new DatagramPacket(buf,1);
    }

    public DatagramPacketLockable read(int sizeBuf) {
        DatagramPacketLockable datagramPacketLockable = null;
        // Switching to blocking mode stops any reader thread first, so that thread and this one do
        // not both receive from the same socket.
        if (this.blockingMode) {
            if (readThread != null) {
                readThread.cancel();
                readThread = null;
            }
            //use this thread to read data
            datagramPacketLockable = readPacket(sizeBuf);
        } else { //create a thread to read data
            //create a thread for reading
            if (readThread == null) {
                // The thread takes its buffer size from the first non-blocking call only; later
                // sizeBuf values are ignored while it runs.
                readThread = new UdpReadThread(socket, sizeBuf);
                readThread.start();
            }
            //consume the packet from thread
            datagramPacketLockable = readThread.takePacket();
        }
        // In non-blocking mode this is null whenever no datagram has been queued yet, including
        // right after the thread starts, because takePacket does not wait.
        return datagramPacketLockable;
    }

    public boolean send(InetAddress inetAdd, int port,byte[]buf) {
        boolean result = false;
        if (inetAdd == null) {
            LogHelper.logWarning(m_className, "write, address is null");
            return result;
        }
        // Each invalid argument or a missing socket logs a warning and returns false without
        // sending.
        if (port <= 0) {
            LogHelper.logWarning(m_className, "write, port<=0: " + port);
            return result;
        }
        if (buf == null) {
            LogHelper.logWarning(m_className, "write, buf is null");
            return result;
        }
        if (socket == null) {
            LogHelper.logWarning(m_className, "write, socket is null");
            return result;
        }
        sendPacket.setAddress(inetAdd);
        sendPacket.setPort(port);
        // setData also sets the packet length to buf.length, so the whole array is sent; a
        // zero-length array sends an empty datagram.
        sendPacket.setData(buf);
        try {   //send
            socket.send(sendPacket);
            result = true;
        } catch (IOException ioex) {
            LogHelper.logWarning(m_className, "write, IOException ioex: " + ioex.toString());
        }
        return result;
    }

}
