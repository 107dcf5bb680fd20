/*
 * Feeds BlockingReadThread's run loop from a TCP socket. Each readOnce call does one timed read
 * and queues the bytes as a ByteBuffer, while a null read sets stopRequested so the loop notifies
 * the callback and ends.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import java.io.InputStream;

import com.ralrero.lib.Callback2;
import com.ralrero.lib.IOStreamHelper;
import com.ralrero.lib.LogHelper;
import com.ralrero.lib.net.data.TcpIpv4Data;

public class TcpBlockingReadThread extends BlockingReadThread {

	private static final String m_threadName = "SP530_AppProtoBlockingReadTcpThread";

	private InputStream m_is;
	private IOStreamHelper m_instIOStreamHelper;

	// //////////////////////////////////////////////////////////////////////////////////////

	public TcpBlockingReadThread(int protoChannel, Object data, int timeoutMs, Callback2<Object> callback) {
		super(protoChannel, data, timeoutMs, callback);
		// target must be a TcpIpv4Data with a socket; the stream is taken once here and reused by
		// every read.
		m_is = ((TcpIpv4Data) target).socket.getInputStream();
		m_instIOStreamHelper = IOStreamHelper.getInstance();
	}

	// //////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected void readOnce() {
		byte[] bufRead = m_instIOStreamHelper.readBytes(m_is, timeout);
		if (bufRead != null) {
			ByteBuffer buf = new ByteBuffer();
			buf.append(bufRead);
			// After append, the buffer's length is advanced explicitly by the number of bytes
			// read.
			buf.length += bufRead.length;
			enqueueData(buf);
		}
		else {
			LogHelper.logWarning(m_threadName, "run_read_process" + ", " + "proto_ch " + protoChannel + ", " + "buf is null");
			stopRequested = true;
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////

}
