/*
 * Builds a simulated host reply: buildCommand picks one of two fixed hex payloads by the approval
 * flag, converts it to bytes, wraps it in an ApPacketZero and returns the packet bytes.
 */
package com.ralrero.lib.session.host;

import com.ralrero.lib.HexConverter;
import com.ralrero.lib.protocol.ApPacketZero;

public class SimHostHelper
{
    private final static String m_className = "SimHostHelper";
    private static SimHostHelper m_inst = null;

    /**
     * Lazy and not synchronized.
     */
    public static SimHostHelper getInstance(){
        if(m_inst == null){
            m_inst = new SimHostHelper();
        }
        return m_inst;
    }

    public byte[] buildCommand(boolean isApproved){

        ApPacketZero packetOut = new ApPacketZero();

        final String sResExpected;

        // The two payloads differ only in their final two bytes.
        if(isApproved){
            sResExpected = "30308A023030";
        }else{
            sResExpected = "30308A023531";
        }

        packetOut.payload = HexConverter.getInstance().hexToBytes(sResExpected);

        return packetOut.getPacket();
    }
}
