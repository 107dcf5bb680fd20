/*
 * Receives datagrams on a background thread into a pool of two preallocated packets and hands them
 * to a consumer through readQueue. run reads only while the queue is empty, then marks each
 * non-empty datagram busy and queues it. takePacket removes the oldest entry and calls notifyAll,
 * so a waiting run loop resumes. Both sides coordinate through readQueue's monitor with wait and
 * notifyAll, and cancel ends the loop by setting a flag and interrupting the thread.
 */
package com.ralrero.lib.udp;

import com.ralrero.lib.LogHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;

//Reads datagrams from a socket on its own thread into a small pool of reusable packets
//and queues the received ones for the consumer.
public class UdpReadThread extends Thread {

    //**********************************************************************************************
    //members: fields
    //**********************************************************************************************
    public List<DatagramPacketLockable> readQueue;

    //**********************************************************************************************
    //private fields
    //**********************************************************************************************
    private boolean m_bCancel;
    /**
     * Fixed pool filled by loadBuffers; its entries stay null if loadBuffers rejected the size.
     */
    private DatagramPacketLockable[] m_datagramPacketLockableArray;
    private int m_size_datagramBuf;
    private DatagramSocket m_datagramSocket;

    //**********************************************************************************************
    //private constants
    //**********************************************************************************************
    private static final String m_className = "UDPReadThread";//for logging
    /**
     * Pool size; because run reads only while the queue is empty, the queue holds at most one
     * packet at a time.
     */
    private static final int SIZE_DATAGRAMPACKET_LOCKABLE_ARRAY = 2;//number of reusable packets

    //**********************************************************************************************
    //constructor and initialization
    //**********************************************************************************************
    public UdpReadThread(DatagramSocket datagramSocket, int size_datagramBuf) {
        super();
        // initFields clears m_datagramSocket, so the socket is assigned only after it, and
        // loadBuffers needs the array that initFields creates.
        initFields();
        m_datagramSocket = datagramSocket;
        // A size below 1 leaves every pool entry null, so findFreePacket returns null and run
        // waits on readQueue instead of reading.
        loadBuffers(size_datagramBuf);
    }

    //**********************************************************************************************
    //private methods
    //**********************************************************************************************
    private void initFields() {
        m_bCancel = false;
        m_size_datagramBuf = 0;
        readQueue = new ArrayList<DatagramPacketLockable>();
        m_datagramSocket = null;
        m_datagramPacketLockableArray = new DatagramPacketLockable[SIZE_DATAGRAMPACKET_LOCKABLE_ARRAY];
    }

    //**********************************************************************************************
    //public methods
    //**********************************************************************************************
    public void cancel() {
        LogHelper.logInfo(m_className, "cancel called");
        m_bCancel = true;
        // The interrupt wakes run out of readQueue.wait, and the flag stops the loop at its next
        // check.
        this.interrupt();
    }

    //returns the first packet that is not busy, or null if there is none
    public DatagramPacketLockable findFreePacket() {
        DatagramPacketLockable packet = null;
        // Resetting packet at the end of each non-matching pass makes the loop end with null when
        // every entry is busy or null; with both entries free, index 0 is returned.
        for (int i = 0; i < m_datagramPacketLockableArray.length; i++) {
            packet = m_datagramPacketLockableArray[i];
            if (packet != null && packet.busy == false) {
                break;
            }
            packet = null;
        }
        return packet;
    }

    //read packet begin**********************************************************
    public boolean loadBuffers(int size_datagramBuf) {
        if (size_datagramBuf < 1) {
            LogHelper.logWarning(m_className, "loadDatagramPacketLockableArrayBuffers, size_datagrambuf<1");
            return false;
        }
        m_size_datagramBuf = size_datagramBuf;
        // Each slot gets its own array, so a queued packet's bytes are not overwritten by a
        // receive into the other slot.
        synchronized (m_datagramPacketLockableArray) {
            for (int i = 0; i < m_datagramPacketLockableArray.length; i++) {
                final byte[] buf = new byte[m_size_datagramBuf];
                DatagramPacket packet = new DatagramPacket(buf, m_size_datagramBuf);
                DatagramPacketLockable datagram_lockable = new DatagramPacketLockable(packet);
                m_datagramPacketLockableArray[i] = datagram_lockable;
            }
        }
        return true;
    }

    //return null if m_readPacketList is empty
    public DatagramPacketLockable takePacket() {
        DatagramPacketLockable result = null;
        //synchronized on readList
        synchronized (readQueue) {
            // Removing from index 0 makes the queue first-in first-out; an empty queue returns
            // null at once instead of waiting.
            if (readQueue.size() > 0) {
                LogHelper.logInfo(m_className, "read, m_readPacketList.size(): " + readQueue.size());
                result = readQueue.get(0);
                readQueue.remove(0);
                // Wakes run if it is waiting for the queue to empty or for a free packet.
                readQueue.notifyAll();
            }
        }
        return result;
    }

    //read packet end**********************************************************

    //read thread begin**********************************************************
    @Override
    public void run() {
        DatagramPacketLockable packet = null;
        boolean bInterrupt = false;
        while (m_bCancel != true) {
            // An interrupt, including one set again after a wait below, ends the thread without
            // the cancel log message.
            bInterrupt = this.isInterrupted();
            if (bInterrupt) {
                LogHelper.logInfo(m_className, "UDPSocketReadThread, run, bInterrupt is true");
                return;
            }
            try {
                synchronized (readQueue) {
                    //m_readPacketList check: behaviour: if m_readPacketList.size()> 0 => block
                    if (readQueue.size() > 0) {
                        try {
                            readQueue.wait();
                        } catch (InterruptedException ex) {
                            // wait clears the interrupt status when it throws, so the status is
                            // set again for the check at the top of the loop.
                            interrupt();
                        }
                    }
                }
                //behaviour: if m_readPacketList.size()==0=> execute
                if (readQueue.size() > 0) {
                    // If the queue is still not empty after waking, the loop starts over instead
                    // of reading.
                    continue;
                }
                //only read if readlist is empty
                //find a buffer for reading
                packet = findFreePacket();
                //if no data buffer available: block this thread
                if (packet == null) {
                    //block: wait until a packet is taken from the queue
                    synchronized (readQueue) {
                        try {
                            // No packet is free, so the thread sleeps until takePacket notifies.
                            readQueue.wait();
                        } catch (InterruptedException ex) {
                            interrupt();
                        }
                    }
                    continue;
                }
                //begin reading
                //check socket null
                if (m_datagramSocket == null) {
                    // A null or closed socket ends run, so this thread cannot read again once the
                    // socket is gone.
                    LogHelper.logWarning(m_className, "UDPSocketReadThread, m_datagramSocket is null");
                    return;
                }
                //check socket closed
                if (m_datagramSocket.isClosed()) {
                    LogHelper.logWarning(m_className, "UDPSocketReadThread, m_datagramSocket is close");
                    return;
                }
                //read packet
                m_datagramSocket.receive(packet.packet);//receive packet from datagram socket
                synchronized (readQueue) {//synchronized with monitor object readList
                    //only queue non-empty datagrams
                    if (packet.packet.getLength() > 0) {
                        packet.busy = true;
                        readQueue.add(packet);
                    }
                }
            } catch (IOException ioex) {
                // Receive errors, such as the socket being closed during a receive, are logged,
                // and the loop tries again unless cancel has been set.
                LogHelper.logWarning(m_className, "UDPSocketReadThread, run, IOException ioex: " + ioex.toString());
            }
        }
        if (m_bCancel == true) {
            LogHelper.logInfo(m_className, "UDPSocketReadThread, run, m_bCancel is true");
        }
    }
    //read thread end**********************************************************
    //**********************************************************************************************
}
