package com.ralrero.lib.sp530.comm_protocol_c;

//Generic packet buffer to hold a pointer to data
public class PacketBuffer
{
    public byte[] data = null ;
    public int length = 0 ;

    /**
     * Keeps the array reference as given. length comes from the caller, not from a_data.
     */
    public void set( byte[] a_data, int a_length )
    {
        data = a_data ;
        length = a_length;
    }
}
