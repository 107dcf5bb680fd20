/*
 * Pairs one header buffer with a list of ByteBuffers.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import java.util.ArrayList;
import java.util.List;

public class CommMessage {
	
	private static final String m_className = "T_COMMClass";
	
	public ByteBuffer header;
	public List<ByteBuffer> buffers;

	public CommMessage() {
		init();
	}

	private void init() {
		reset();
	}

	/**
	 * Replaces the list rather than clearing it, so a list a caller still holds keeps its items.
	 */
	public void reset() {
		header = null;
		buffers = new ArrayList<ByteBuffer>();
	}
	
	
}
