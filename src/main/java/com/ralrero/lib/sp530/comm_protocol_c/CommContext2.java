/*
 * Groups the buffers, counters, mode bytes and timestamps of one exchange. reset, also run by the
 * constructor, gives a fresh default ByteBuffer for transmit and a new PacketBuffer. The receive,
 * temporary and pending buffers are nulled, and every number and flag is zeroed.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

public class CommContext2 {

    byte prio;
    PacketBuffer hexUtil;
    boolean ready;
    long startAt;
    long endAt;
	byte state;
	byte rxMode;
	byte mode;
	byte code;
	long deadline;
    byte seq;
	private static final String m_className = "T_BTAUXClass";
	ByteBuffer txBuf;
	byte level;
	ByteBuffer rxBuf;
	ByteBuffer tmpBuf;
	ByteBuffer pendBuf;
	boolean busy;
	long rxStamp, txStamp, idleSince;

	byte kind;
	int retryCount;
	int errorCount;
	int rxRemaining;
	long lastTime;
	long startTime;

	public CommContext2() {
		init();
	}

	private void init() {
		reset();
	}

	/**
	 * After this, txBuf is never null, but rxBuf, tmpBuf and pendBuf stay null until set, so
	 * callers must check them.
	 */
	public void reset() {
		txBuf = new ByteBuffer();
		hexUtil = new PacketBuffer();
		rxBuf = null;
		tmpBuf = null;
		pendBuf = null;

		retryCount = 0;
		errorCount = 0;
		rxRemaining = 0;
		lastTime = 0;
		startTime = 0;
		deadline = 0;
		state = 0;
		mode = 0;
		rxMode = 0;
		seq = 0;

		busy = false;
		kind = 0;
		prio = 0;
		level = 0;
		ready = false;
		code = 0;

		rxStamp = 0;
		txStamp = 0;
		idleSince = 0;
        startAt = 0;
        endAt = 0;

	}
	
}
