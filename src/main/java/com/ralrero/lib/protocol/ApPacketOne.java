/*
 * Builds and parses one framed packet format. The frame is a 0x02 start byte, then 12 header bytes
 * (terminal id, type, subtype, flags, status, error, two length bytes), then the payload, a 4-byte
 * authentication slot and a 0x03 end byte. getPacket rebuilds the frame from the public fields and
 * fills the slot with a checksum, and signPacket then overwrites that slot with encryption output.
 * loadPacket does the reverse, filling the fields from a frame once ApplicationProtocolHelper
 * accepts it.
 */
package com.ralrero.lib.protocol;

import com.google.common.primitives.Bytes;
import com.ralrero.lib.ChecksumProvider;
import com.ralrero.lib.EncryptionHelper;
import com.ralrero.lib.LogHelper;
import com.ralrero.lib.helper.ApplicationProtocolHelper;
import com.ralrero.lib.sp530.constant.ApplicationProtocolEnum.FORMAT_IDENTIFIER;

import java.util.List;

public class ApPacketOne extends ProtocolBase
{
	// Logging
	private static final String m_className = "Data_AP_ONE";
	
	/**
	 * Set by loadPacket alone; it stays false for packets that are built rather than loaded.
	 */
	private boolean m_bSuccesLoadData;
	
	// Data fields
	public byte[] terminalId;
	public byte typeByte;
	public byte subtypeByte;
	public byte[] flagBytes;
	public byte statusByte;
	public byte errorByte;
	public byte[] encodedLength;
	public byte[] payload;
	public byte[] authCode;
	public byte[] packet;
	
	public ApPacketOne()
	{
		super();
		initFields();
	}
	
	/**
	 * A failed load does not throw here; check isLoadSucceeded afterwards.
	 */
	public ApPacketOne(List <Byte> arrayPacket, byte[] chkParam)
	{
		super();
		initFields();
		loadFromList(arrayPacket, chkParam);
	}
	
	private void initFields()
	{
		m_bSuccesLoadData = false;

		terminalId = new byte[4];
		for(int i=0; i<4; i++)
            terminalId[i] = 0;
		
		typeByte = 0;
		
		subtypeByte = 0;
		
		flagBytes = new byte[2];
		for(int i=0; i<2; i++)
			flagBytes[i] = 0;
		
		statusByte = 0;
		
		errorByte = 0;
		
		encodedLength = new byte[2];
		for(int i=0; i<2; i++)
			encodedLength[i] = 0;
		
		payload = null;
		
		authCode = new byte[4];
		for(int i=0; i<4; i++)
            authCode[i] = 0;
		
		packet = null;
	}
	
	private void buildPacket()
	{
		int iLength = 0;
		
		iLength = payload==null?0:payload.length;
		
		// Example: a 10-byte payload gives 13 + 10 + 4 + 1 = 28 bytes, with the auth slot at
		// indexes 23 to 26 and the end byte at 27; a null payload gives 18.
		int iPacketLength = 13 + iLength + 4 + 1;

		packet = new byte[iPacketLength];
		
		int iBIndex = 0;
		packet[iBIndex++] = 0x02; // start marker
		
		for(int i=0; i<4; i++)
			packet[iBIndex++] = terminalId[i];

		packet[iBIndex++] = typeByte;
		
		packet[iBIndex++] = subtypeByte;
		
		packet[iBIndex++] = flagBytes[0];
		packet[iBIndex++] = flagBytes[1];
		
		packet[iBIndex++] = statusByte;
		
		packet[iBIndex++] = errorByte;
		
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
		
		for(int i=0; i<4; i++)
			packet[iBIndex++] = authCode[i];
		
		packet[iBIndex] = 0x03; // end marker
	}
	
	public byte[] getPacket()
	{
		finalizePacket();
		
		return packet;
	}

	/**
	 * The 8-byte array takes packet bytes 7 to 12 (flags, status, error, length) and then the two
	 * bytes at length-3 and length-2, which are the last two checksum bytes. With n = 10 these are
	 * indexes 25 and 26. Calling getPacket afterwards rebuilds the array and loses the signature.
	 */
	public byte[] signPacket(byte[] sign_key)
	{
		int iLength = 0;

		finalizePacket();

		iLength = payload==null?0:payload.length;

		int iPrePayloadLength = 13;
		iLength += iPrePayloadLength;

		byte desKey[] = new byte[8];
		System.arraycopy(packet, 7, desKey, 0, 6);
        System.arraycopy(packet, packet.length-3, desKey, 6, 2);

		EncryptionHelper ep = EncryptionHelper.getInstance();
		try{
			byte[] bAuthCode = ep.encryptDesEde(sign_key, desKey);
			// The first 4 result bytes replace the checksum slot after the payload; if encryption
			// throws, null is returned.
			for(int i=0; i<4; i++){
	            packet[iLength+i] = bAuthCode[i];
	        }
		}catch(Exception ex){
			LogHelper.logError(m_className, "getPacket 2 exception, ex: " + ex.toString());
			return null;
		}
		
		return packet;
	}
	
	public boolean isLoadSucceeded()
	{
		return m_bSuccesLoadData;
	}
	/**
	 * Guava's Bytes.toArray throws NullPointerException for a null list or a null element.
	 */
	public boolean loadFromList(List <Byte> arrayPacket, byte[] chkParam)
	{
		byte[] bArray = Bytes.toArray(arrayPacket);
		
		return loadPacket(bArray, chkParam);
	}
	public boolean loadPacket(byte[] bPacket, byte[] chkParam)
	{	
		boolean bResult = false;
		
		final ApplicationProtocolHelper ah = ApplicationProtocolHelper.getInstance();
		
		boolean bValidPacket = ah.isValidPacket(bPacket, chkParam, FORMAT_IDENTIFIER.ONE);
		if(!bValidPacket)
		{
			LogHelper.logWarning(m_className, "load, bValidPacket is FALSE");
			m_bSuccesLoadData = false;
			return false;
		}
		
		try
		{
			// Index 0 is the start byte. If the decoded length runs past the array, the exception
			// is caught and false is returned, but the fields parsed before it keep their new
			// values.
			int iBIndex = 1;
			
			for(int i=0; i<4; i++)
				terminalId[i] = bPacket[iBIndex++];

			typeByte = bPacket[iBIndex++];
			
			subtypeByte = bPacket[iBIndex++];
			
			flagBytes[0] = bPacket[iBIndex++];
			flagBytes[1] = bPacket[iBIndex++];
			
			statusByte = bPacket[iBIndex++];

			errorByte = bPacket[iBIndex++];

			encodedLength[0] = bPacket[iBIndex++];
			encodedLength[1] = bPacket[iBIndex++];
			
			int iDataLength = ah.bytesToInt(encodedLength);
			
			// With a zero length, payload is cleared.
			if(iDataLength > 0)
			{
				payload = new byte[iDataLength];
				
				System.arraycopy(bPacket, iBIndex, payload, 0, iDataLength);
				iBIndex += iDataLength;
			}
			else
				payload = null;

			for(int i=0; i<4; i++)
				authCode[i] = bPacket[iBIndex++];
			
			bResult = true;
		}
		catch(Exception ex)
		{
			LogHelper.logError(m_className, "load, Exception, ex: " + ex.toString());
		}
		
		m_bSuccesLoadData = bResult;
		return bResult;
	}
	/**
	 * Passes 1 and 12 + n to computeChecksum and writes the four result bytes into the auth slot
	 * at 13 + n, so the authCode field's bytes never reach the final packet.
	 */
	public void finalizePacket()
	{
		buildPacket();
		
		int iLength = 0;
		
		iLength = payload==null?0:payload.length;
		
		iLength += 13;
		
		int chkSum = ChecksumProvider.getInstance().computeChecksum(packet, 1, iLength - 1);
		byte[] bChecksum = ApplicationProtocolHelper.getInstance().intToBytes4(chkSum);
		
		for(int i=0; i<4; i++)
		{
			packet[iLength + i] = bChecksum[i];
		}
	}
}
