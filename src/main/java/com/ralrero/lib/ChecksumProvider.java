package com.ralrero.lib;

/**
 * The two checksums of the terminal link: a 16-bit CRC that tags application packets, and a
 * one-byte XOR over each BTAUX frame. The CRC fits in the low two of the tag's four bytes, so a
 * tagged packet carries 00 00 hi lo, which is how the checks tell a tag from a MAC. The XOR over
 * a frame followed by its own check byte is 0, which is how received frames are verified.
 */
public class ChecksumProvider {
	private static ChecksumProvider m_inst = null;

	public static ChecksumProvider getInstance() {
		if (m_inst == null) {
			m_inst = new ChecksumProvider();
		}
		return m_inst;
	}

	private ChecksumProvider() {
	}

	/**
	 * CRC-16/CCITT (polynomial 0x1021, initial 0xFFFF) of len bytes from start, 0..65535.
	 */
	public int computeChecksum(byte[] data, int start, int len) {
		int crc = 0xFFFF;
		for (int i = start; i < start + len; i++) {
			crc ^= (data[i] & 0xFF) << 8;
			for (int bit = 0; bit < 8; bit++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		return crc & 0xFFFF;
	}

	/**
	 * XOR of len bytes from start, 0..255.
	 */
	public int calculate(byte[] data, int start, int len) {
		int check = 0;
		for (int i = start; i < start + len; i++) {
			check ^= data[i];
		}
		return check & 0xFF;
	}
}
