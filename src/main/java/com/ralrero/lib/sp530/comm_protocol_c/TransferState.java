/*
 * Connection flag, transmit and receive buffers, a state byte and a TcpIpv4Data configuration;
 * reset clears all five fields and runs on construction.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.net.data.TcpIpv4Data;

public class TransferState {

	public boolean connected;
	public ByteBuffer rxBuf;
	public byte state;
	public ByteBuffer txBuf;
	public TcpIpv4Data config;

	public TransferState() {
		init();
	}

	private void init() {
		reset();
	}

	public void reset() {
		connected = false;
		rxBuf = null;
		txBuf = null;
		state = 0;
		config = null;
	}

}
