/*
 * Eight parallel per-slot arrays (buffers, queues, sequence numbers, commands, lengths, flags,
 * statuses, ids) plus packet-wide timing, mode and control fields.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

public class McpPacket {
	
	private static final String m_className = "T_MCPClass";

	public ByteBuffer[] buffers;
	public byte[] flags;
	public byte[] lens;
	public boolean ready;
	public byte[] cmds;
	public byte[] seqNos;
	public byte[] statuses;
    long sentTime;
    long recvTime;
    public byte mode;
    public byte[] ids;
    public byte ctrl;
    public BufferQueue[] queues;
    public long timestamp;

	public McpPacket() {
        allocate();
		// Set after allocate, whose reset clears ready, so a new packet starts ready while a later
		// reset leaves it not ready.
		ready = true;
	}

	private void allocate() {
		buffers = new ByteBuffer[8];
		queues = new BufferQueue[8];
		for (int i = 0; i < queues.length; i++) {
			queues[i] = new BufferQueue();
		}
		seqNos = new byte[8];
		cmds = new byte[8];
		lens = new byte[8];
		flags = new byte[8];
		statuses = new byte[8];
		ids = new byte[8];
        reset();
	}

	public void reset() {
		// One index covers every per-slot array, which is valid only while all keep the length 8
		// set in allocate.
		for (int i = 0; i < buffers.length; i++) {
			buffers[i] = null;
			// Queues are reset in place rather than recreated, so the BufferQueue objects survive.
			queues[i].reset();
			seqNos[i] = 0;
			cmds[i] = 0;
			lens[i] = 0;
			flags[i] = 0;
			statuses[i] = 0;
			ids[i] = 0;
		}
		timestamp = 0;
		ctrl= 0;
		mode= 0;
		ready= false;
		sentTime= recvTime= 0;		
	}

}
