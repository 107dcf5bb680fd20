/*
 * Holds three ByteBuffer slots and the head, tail and count bytes that index them; the constructor
 * allocates the slots, then calls reset.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

public class BufferQueue {

	private static final String m_className = "T_BUFQClass";
	
	ByteBuffer[] slots;
	byte head;
	byte tail;
	byte count;

	/**
	 * Nulls every slot and zeroes all three indices.
	 */
	public void reset() {
		for (int i = 0; i < slots.length; i++) {
			slots[i] = null;
		}
		count = 0;
		head = 0;
		tail = 0;
	}

	private void initSlots() {
		slots = new ByteBuffer[3];
		reset();
	}

	public BufferQueue() {
        initSlots();
	}
	
	
}
