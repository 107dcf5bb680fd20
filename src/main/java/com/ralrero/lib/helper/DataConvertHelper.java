/*
 * Converts an int to two bytes and two bytes back to an int, in either byte order; one lazily
 * created instance serves all callers.
 */
package com.ralrero.lib.helper;

/// Helper class
/// data processing class

public class DataConvertHelper {

    public static DataConvertHelper getInstance() {
        if (m_inst == null) {
            m_inst = new DataConvertHelper();
        }
        return m_inst;
    }
    private DataConvertHelper() {
        initialize();
    }

    /**
     * Keeps only the low sixteen bits: 0x12345 in big-endian order gives {0x23, 0x45}.
     */
    public byte[] toBytes(final int cs, final boolean bBigEndian ) {
        final byte[] ret = new byte[2];
        if( bBigEndian ) {
            ret[0] = (byte)((cs>>8) & 0xFF);
            ret[1] = (byte)(cs & 0xFF);
        } else {
            ret[1] = (byte)((cs>>8) & 0xFF);
            ret[0] = (byte)(cs & 0xFF);
        }
        return ret;
    }

    /**
     * Results lie in 0..65535, so -1 can only mean null or an array not exactly two bytes long.
     */
    public int toInt( final byte[] input, final boolean bBigEndian ) {
        int cs = -1;

        if(input==null || input.length!=2) {
            return -1;
        }

        if(bBigEndian == true) {
            cs = ((input[0]&0xFF)<<8) | (input[1]&0xFF);
        } else {
            cs = ((input[1]&0xFF)<<8) | (input[0]&0xFF);
        }
        return cs;
    }

    private void initialize() { }

    private static final String m_className = "DataConvertHelper";
    private static DataConvertHelper m_inst = null;
}
