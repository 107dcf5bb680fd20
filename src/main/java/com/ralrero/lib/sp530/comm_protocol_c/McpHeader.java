/*
 * Keeps a two-byte value with type and version bytes; encode fills the bytes from an int and
 * decode reads them back, both through DataConvertHelper.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.helper.DataConvertHelper;

public class McpHeader {
	
	private static final String m_className = "T_MCP_HDRClass";
	
	public byte[] bytes;
	public byte type;
	public byte version;
	
	public int decode() {
		return DataConvertHelper.getInstance().toInt(bytes, false);
	}

	public void encode(int val) {
		// Keeps only the first two bytes of the converted value; later bytes are dropped.
		byte[] valBytes = DataConvertHelper.getInstance().toBytes(val, false);
		bytes[0] = valBytes[0];
		bytes[1] = valBytes[1];
	}

	public McpHeader() {
		init();
	}

	private void init() {
		bytes = new byte[2];
		type = 0;
		version = 0;
	}
	
    public static int headerSize() {
        return 4;
    }
	
}
