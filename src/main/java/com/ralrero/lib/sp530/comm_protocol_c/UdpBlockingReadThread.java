/*
 * Feeds BlockingReadThread's run loop from a UdpConnectClient. Each readOnce does one timed read,
 * queues the datagram's payload as a ByteBuffer, and hands the packet back by clearing its busy
 * flag.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.Callback2;
import com.ralrero.lib.LogHelper;
import com.ralrero.lib.udp.DatagramPacketLockable;
import com.ralrero.lib.udp.UdpConnectClient;

public class UdpBlockingReadThread extends BlockingReadThread {

	private static final String m_threadName = "SP530_AppProtoBlockingReadUdpThread";

	private UdpConnectClient m_instUDPConnectClient;

	// //////////////////////////////////////////////////////////////////////////////////////

	public UdpBlockingReadThread(int protoChannel, Object data, int timeoutMs, Callback2<Object> callback) {
		super(protoChannel, data, timeoutMs, callback);
		m_instUDPConnectClient = (UdpConnectClient) this.target;
	}

	// //////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected void readOnce() {
		DatagramPacketLockable dpLockable = m_instUDPConnectClient.read(timeout);

		// A null result or packet queues nothing and leaves the loop running, so the next pass
		// reads again.
		if (dpLockable != null && dpLockable.packet != null) {
			int len = dpLockable.packet.getLength();
			if (len > 0) {
				byte[] recv = dpLockable.packet.getData();

				ByteBuffer buf = new ByteBuffer();
				// The packet's data array can be longer than the datagram, so only the first len
				// bytes are copied; an empty datagram stops the thread instead.
				buf.appendRange(recv, 0, len);
				buf.length += len;
				enqueueData(buf);
			}
			else {
				// Empty data
				LogHelper.logWarning(m_threadName, "udp_read" + ", " + "len(" + len + ")<=0");
				stopRequested = true;
			}

			// Release datagram packet
			synchronized (dpLockable) {
				dpLockable.busy = false;
			}
		}

		return;
	}

	// //////////////////////////////////////////////////////////////////////////////////////

}
