/*
 * Growable byte store whose content sits at data[start, start+length), with 64 bytes kept free in
 * front; the constructor picks the array size from capacity.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.LogHelper;

public class ByteBuffer {

	private static final String m_className = "T_BUFClass";
	
	/**
	 * Size selector, not the array length: 2 gives 1688 bytes, 4096 gives 4096, any other value
	 * gives 840.
	 */
	public int capacity;// type of buffer
	public byte[] data;
	/**
	 * Count of content bytes, read by toArray and copyRange; it is measured from start.
	 */
	public int length;// len
	public int start;// offset

	/**
	 * A null buf passes length 0, so appendRange still logs its null warning.
	 */
	public void append(byte[] buf) {
		appendRange(buf, 0, buf == null ? 0 : buf.length);
	}

	/**
	 * Writes src_len bytes from buf at start+length. If they do not fit, data is replaced by an
	 * array of exactly that end size, keeping the old bytes up to the write point. For example, a
	 * new 840-byte buffer taking 900 bytes has end_pos 64 and 964 > 840, so it grows to 964.
	 */
	public void appendRange(byte[] buf, int src_offset, int src_len) {
		if (buf == null) {
			LogHelper.logWarning(m_className, "add2tail, buf is NULL");
			return;
		}

		if (buf.length < 1) {
			LogHelper.logWarning(m_className, "add2tail, buf.length is smaller than 1");
			return;
		}

		if (buf.length < src_offset + src_len) {
			LogHelper.logWarning(m_className,
					"add2tail, buf.length(" + buf.length + ")<(src_offset+src_len)(" + (src_offset + src_len) + ")");
			return;
		}

		int end_pos = start + length;
		if (end_pos + src_len > data.length) {
			byte[] tmp = new byte[end_pos + src_len];
			System.arraycopy(data, 0, tmp, 0, end_pos);
			data = tmp;
		}

		System.arraycopy(buf, src_offset, data, end_pos, src_len);
	}

	public void clear() {
		length = 0;
		// 64 matches the reserved front space set by allocateData.
		start = 64;
	}

	public byte[] toArray() {
		return copyRange(0, length);
	}

	/**
	 * pos is relative to start, so copyRange(0, n) copies n bytes from data[start].
	 */
	public byte[] copyRange(int pos, int len) {
		byte[] dataTmp = new byte[len];
		System.arraycopy(data, start + pos, dataTmp, 0, len);
		return dataTmp;
	}

	public void setByte(int pos, byte val) {
		data[start + pos] = val;
	}
	
	/**
	 * Overwrites from start and grows data to start+newData.length when needed, keeping only the
	 * bytes before start.
	 */
	public void replace(byte[] newData) {
		if (newData == null) {
			LogHelper.logWarning(m_className, "replace_sbuf, buf is NULL");
			return;
		}

		if (newData.length < 1) {
			LogHelper.logWarning(m_className, "replace_sbuf, buf.length is smaller than 1");
			return;
		}

		if (start + newData.length > data.length) {
			byte[] tmp = new byte[start + newData.length];
			System.arraycopy(data, 0, tmp, 0, start);
			data = tmp;
		}

		System.arraycopy(newData, 0, data, start, newData.length);
	}

	public ByteBuffer(int type) {
		capacity = type;
		allocateData();
	}

	private void allocateData() {
		start = 64;
		length = 0;
		switch (capacity) {
		case 2:
			data = new byte[1688];
			break;
		case 4096:
			data = new byte[4096];
			break;
		default:
			data = new byte[840];
			break;
		}
	}

	/**
	 * Selector 1 falls to the default case, giving an 840-byte array.
	 */
	public ByteBuffer() {
		this(1);
	}
}
