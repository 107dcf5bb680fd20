/*
 * One tag-length-value record holding tag number, offset, length, flags and value bytes. A new
 * record starts with every int at -1 and value null.
 */
package com.ralrero.lib.data;

public class Tlv
{
    private static final String m_className = "Data_tvl";

    public int dataOffset;
    public int dataLength;
    public int tagNumber;
    public int dataFlags;
    
    public byte[] value;

    public Tlv()
    {
    	resetFields();
    }
    
    private void resetFields()
    {
        tagNumber = -1;
        dataLength = -1;
        dataOffset = -1;
        dataFlags = -1;
        value = null;
    }
}
