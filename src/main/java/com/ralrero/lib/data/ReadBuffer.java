/*
 * Fixed-size byte array paired with the number of valid bytes counted from index 0.
 */
package com.ralrero.lib.data;

public class ReadBuffer 
{
    private static final String m_className = "Data_readBuffer";

    public int count;

    public byte[] data;

    public ReadBuffer( int len )
    {
        data = new byte[ len ];
        count = 0 ;
    }
}
