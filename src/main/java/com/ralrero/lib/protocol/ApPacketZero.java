/*
 * Builds a shorter framed packet: a 0x02 start byte, 4-byte terminal id, type byte, two length
 * bytes, the payload, a 2-byte trailer and a 0x03 end byte. getPacket rebuilds the frame from the
 * public fields and overwrites the trailer with checksum bytes.
 */
package com.ralrero.lib.protocol;

import com.ralrero.lib.ChecksumProvider;
import com.ralrero.lib.helper.ApplicationProtocolHelper;

public class ApPacketZero extends ProtocolBase
{
	// Logging
	private static final String m_className = "Data_AP_ZERO";

	private boolean m_bSuccesLoadData;
	
	// Data fields
	public byte[] terminalId;
	public byte typeByte;
	public byte[] encodedLength;
	public byte[] payload;
	public byte[] trailer;
	public byte[] packet;
	
	public ApPacketZero()
	{
		super();
		initFields();
	}
	
	private void initFields()
	{
		m_bSuccesLoadData = false;

		terminalId = new byte[4];
		for(int i=0; i<4; i++)
            terminalId[i] = 0;
		
		typeByte = 0;
		
		encodedLength = new byte[2];
		
		payload = null;
		
		trailer = new byte[2];
		
		packet = null;
	}
	
	private void buildPacket()
	{
		int iLength = 0;
		
		iLength = payload==null?0:payload.length;
		
		// Example: a 4-byte payload gives 8 + 4 + 2 + 1 = 15 bytes, with the trailer at indexes 12
		// and 13 and the end byte at 14.
		int iPacketLength = 8 + iLength + 2 + 1;

		packet = new byte[iPacketLength];
		
		int iBIndex = 0;
		packet[iBIndex++] = 0x02; // start marker
		
		for(int i=0; i<4; i++)
			packet[iBIndex++] = terminalId[i];

		packet[iBIndex++] = typeByte;
		
		byte[] bLenArray = ApplicationProtocolHelper.getInstance().toShortBytes(iLength);
		
		encodedLength[0] = bLenArray[0];
		encodedLength[1] = bLenArray[1];
		
		packet[iBIndex++] = encodedLength[0];
		packet[iBIndex++] = encodedLength[1];
		
		if(iLength > 0)
		{
			System.arraycopy(payload, 0, packet, iBIndex, iLength);
			iBIndex += iLength;
		}
		
		for(int i=0; i<2; i++)
			packet[iBIndex++] = trailer[i];
		
		packet[iBIndex] = 0x03; // end marker
	}
	
	public byte[] getPacket()
	{
		finalizePacket();
		
		return packet;
	}
	public void finalizePacket()
	{
		buildPacket();
		
		int iLength = 0;
		
		iLength = payload==null?0:payload.length;
		
		iLength += 8;
		
		// Passes 1 and 7 + n, and the checksum bytes land at 8 + n, so the trailer field's own
		// bytes never reach the packet.
		int chkSum = ChecksumProvider.getInstance().computeChecksum(packet, 1, iLength - 1);
		byte[] bChecksum = ApplicationProtocolHelper.getInstance().intToBytes4(chkSum);
		
		// only the two low-order checksum bytes are sent
		for(int i=0; i<2; i++)
		{
			packet[iLength + i] = bChecksum[2+i];
		}
	}
}
