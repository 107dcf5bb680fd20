package com.ralrero.lib;

import com.ralrero.lib.data.ReadBuffer;
import com.ralrero.lib.sp530.comm_protocol_c.ByteBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Blocking reads and writes on the streams of the library's sockets. Every read waits for at
 * least one byte; end of stream or an IOException is reported as a failed read.
 */
public class IOStreamHelper {
	private static final String m_className = "IOStreamHelper";

	private static IOStreamHelper m_inst = null;

	public static IOStreamHelper getInstance() {
		if (m_inst == null) {
			m_inst = new IOStreamHelper();
		}
		return m_inst;
	}

	private IOStreamHelper() {
	}

	/**
	 * Reads what arrives, up to maxCount bytes. Returns exactly the bytes read, or null at end of
	 * stream, on error or for a null stream.
	 */
	public byte[] readBytes(InputStream is, int maxCount) {
		if (is == null) {
			LogHelper.logWarning(m_className, "readBytes, InputStream is NULL");
			return null;
		}
		if (maxCount < 1) {
			LogHelper.logWarning(m_className, "readBytes, maxCount(" + maxCount + ")<1");
			return null;
		}

		byte[] buf = new byte[maxCount];
		int count = read(is, buf, 0, maxCount);
		if (count < 1) {
			return null;
		}

		byte[] ret = new byte[count];
		System.arraycopy(buf, 0, ret, 0, count);
		return ret;
	}

	/**
	 * Appends what arrives after the buffer's count bytes and raises count. False when nothing was
	 * read or the buffer is full.
	 */
	public boolean readIntoBuffer(InputStream is, ReadBuffer buf) {
		if (is == null || buf == null) {
			LogHelper.logWarning(m_className, "readIntoBuffer, InputStream or buffer is NULL");
			return false;
		}

		int count = read(is, buf.data, buf.count, buf.data.length - buf.count);
		if (count < 1) {
			return false;
		}
		buf.count += count;
		return true;
	}

	/**
	 * Reads what arrives into the buffer from its start offset and sets its length to the count
	 * read. False when nothing was read.
	 */
	public boolean readIntoTlvBuffer(InputStream is, ByteBuffer buf) {
		if (is == null || buf == null) {
			LogHelper.logWarning(m_className, "readIntoTlvBuffer, InputStream or buffer is NULL");
			return false;
		}

		int count = read(is, buf.data, buf.start, buf.data.length - buf.start);
		if (count < 1) {
			return false;
		}
		buf.length = count;
		return true;
	}

	/**
	 * Writes and flushes all bytes. False for a null stream or data, or when the write fails.
	 */
	public boolean writeBytes(OutputStream os, byte[] data) {
		if (os == null || data == null) {
			LogHelper.logWarning(m_className, "writeBytes, OutputStream or data is NULL");
			return false;
		}

		try {
			os.write(data);
			os.flush();
		} catch (IOException e) {
			LogHelper.logError(m_className, "writeBytes, IOException: " + e.toString());
			return false;
		}
		return true;
	}

	// -1 at end of stream or on error
	private int read(InputStream is, byte[] buf, int offset, int len) {
		if (len < 1) {
			LogHelper.logWarning(m_className, "read, no room left in buffer");
			return -1;
		}
		try {
			return is.read(buf, offset, len);
		} catch (IOException e) {
			LogHelper.logWarning(m_className, "read, IOException: " + e.toString());
			return -1;
		}
	}
}
