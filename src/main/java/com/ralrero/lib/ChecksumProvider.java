package com.ralrero.lib;

import java.util.zip.CRC32;

/**
 * The two checksums of the terminal link: a CRC-32 whose 4 bytes tag application packets, and a
 * one-byte XOR over each BTAUX frame. The XOR over a frame followed by its own check byte is 0,
 * which is how received frames are verified.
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
	 * CRC-32 of len bytes from start.
	 */
	public int computeChecksum(byte[] data, int start, int len) {
		CRC32 crc = new CRC32();
		crc.update(data, start, len);
		return (int) crc.getValue();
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
