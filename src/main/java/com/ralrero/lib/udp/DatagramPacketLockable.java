package com.ralrero.lib.udp;

import java.net.DatagramPacket;

/**
 * Pairs a datagram packet with a busy flag, so a reader can reuse the same packet and buffer once
 * the consumer has released it.
 */
public class DatagramPacketLockable {
    //**********************************************************************************************
    //members: fields
    public DatagramPacket packet;
    //true while the packet holds received data that has not been released
    public boolean busy;

    //**********************************************************************************************
    //private constants
    private static final String m_className = "Data_Datagram_lockable";//for logging

    //**********************************************************************************************
    //constructor and initialization
    //**********************************************************************************************
    //for constructor
    public DatagramPacketLockable(DatagramPacket datagramPacket) {
        // reset() also clears packet, so the assignment has to come after it.
        reset();
        packet = datagramPacket;
    }

    //**********************************************************************************************
    //private methods
    //**********************************************************************************************
    private void reset() {
        busy = false;
        packet = null;
    }
}
