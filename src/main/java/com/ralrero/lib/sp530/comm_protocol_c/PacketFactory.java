/*
 * Creates ByteBuffer packets, either empty or of a given size, such as 2-byte headers.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

//
// PacketFactory creates packet buffers
//
public class PacketFactory 
{
	public static ByteBuffer newPacket() 
    {
    	return new ByteBuffer();
    }

	public static ByteBuffer newPacketWithSize(int inSize) 
	{
		return new ByteBuffer(inSize);
	}
}
