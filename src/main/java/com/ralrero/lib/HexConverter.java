/*
 * Converts between bytes and uppercase hexadecimal text through one lazily created instance. Every
 * byte-to-text entry point passes into bytesToHexString, which writes two characters per byte.
 * That includes the single-byte, Byte-list and sub-range forms and the alias names at the end.
 * hexStringToBytes does the reverse, two characters at a time. A null array gives an empty string
 * and a null string gives a null array, each with a warning.
 */
package com.ralrero.lib;

import com.google.common.primitives.Bytes;

import java.util.List;

public class HexConverter {
	/**
	 * Index 0 to 15 maps to that digit's uppercase character.
	 */
	protected static final char[] hexChars = "0123456789ABCDEF".toCharArray();

	private final String m_className = "ByteHexHelper";

	private static HexConverter m_inst = null;

	public static HexConverter getInstance() {
		if (m_inst == null) {
			m_inst = new HexConverter();
		}
		return m_inst;
	}

	private HexConverter() {
		initialize();
	}

	private void initialize() {
		//do nothing
	}
	
	//----------------------------------------------------------------------
	// Public methods
	//----------------------------------------------------------------------

	public String byteToHexString(byte aByte) {
		byte[] bytes = new byte[1];
		bytes[0] = aByte;

		return bytesToHexString(bytes);
	}

	public String listToHexString(List<Byte> aBytesList) {
		// Guava's Bytes.toArray unboxes the list, so a null element throws NullPointerException.
		byte[] bytes = Bytes.toArray(aBytesList);

		return bytesToHexString(bytes);
	}

	public String bytesToHexString(byte[] bytes) {
		String string = "";
		
		if (bytes == null){
			LogHelper.logWarning(m_className, "bytesArrayToHexString, bytes is NULL");
			string = "";
		}else{
			// Two characters per byte: 3 bytes give 6 characters, and an empty array gives an
			// empty string.
			char[] chars = new char[bytes.length * 2];
			for (int offset = 0; offset < bytes.length; ++offset) {
				// Masking with 0xFF turns the signed byte -1 into 255, so the shift reads the
				// correct high nibble. 255 >>> 4 is 15 and 255 & 0xF is 15, which gives "FF".
				int value = bytes[offset] & 0xFF;
				int index = offset * 2;
				chars[index] = hexChars[value >>> 4];
				chars[index + 1] = hexChars[value & 0xF];
			}

			string = new String(chars);
		}
		return string;
	}

	/**
	 * Copies length bytes starting at offset. A negative length throws NegativeArraySizeException
	 * at the allocation, and a range past the end throws IndexOutOfBoundsException from arraycopy.
	 */
	public String subBytesToHexString(byte[] bytes, int offset, int length) {
		byte[] subBytes = new byte[length];

		System.arraycopy(bytes, offset, subBytes, 0, length);

		return bytesToHexString(subBytes);
	}
	
	public byte[] hexStringToBytes(String s) { 
		byte[] bytes = null;
		
		if (s == null){
			LogHelper.logWarning(m_className, "hexStringToByteArray, s is NULL");
			bytes = null;
		}else{
			int len = s.length();
			// Odd-length input gets a leading zero, so "ABC" is read as "0ABC" and gives bytes
			// 0x0A and 0xBC.
			if ((len & 1) != 0) {
				s = "0" + s;
				len = s.length();
			}

			bytes = new byte[len / 2];
			for (int i = 0; i < len; i += 2) {
				// Character.digit returns -1 for a non-hex character, and that value is used as it
				// is. For example, "G0" gives (-1 << 4) + 0 = -16, which is stored as byte 0xF0.
				bytes[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
			}
			
		}
		return bytes;
	}

	// Other names the library calls these conversions by.
	public String byteToHex(byte aByte) {
		return byteToHexString(aByte);
	}

	public String bytesToHex(byte[] bytes) {
		return bytesToHexString(bytes);
	}

	public String toHex(byte[] bytes) {
		return bytesToHexString(bytes);
	}

	public String toHexString(byte[] bytes) {
		return bytesToHexString(bytes);
	}

	public String byteListToHex(List<Byte> aBytesList) {
		return listToHexString(aBytesList);
	}

	public String toHex(byte[] bytes, int offset, int length) {
		return subBytesToHexString(bytes, offset, length);
	}

	public String toHexString(byte[] bytes, int offset, int length) {
		return subBytesToHexString(bytes, offset, length);
	}

	public String toHexSubstring(byte[] bytes, int offset, int length) {
		return subBytesToHexString(bytes, offset, length);
	}

	public byte[] hexToBytes(String s) {
		return hexStringToBytes(s);
	}
}
