/*
 * Multiplexes up to eight logical channels over one byte-stream transport reached through
 * BtauxCHelper. Each data payload gets a four-byte header holding length, a per-channel sequence
 * number and the channel number. ACK frames carry, for each channel, its sync state, sequence and
 * acknowledge numbers and free receive slots. A worker thread started by start2 runs runMainLoop,
 * which waits up to 10 ms at a time and calls tick10ms once per elapsed 10 ms tick; each tick
 * moves received frames into per-channel three-slot receive rings, then sends either one pending
 * channel buffer or an ACK. Callers on other threads use write, read and getStatusFlags, and
 * wakeUp cuts the loop's idle wait short.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.HexConverter;
import com.ralrero.lib.LogHelper;
import com.ralrero.lib.sp530.constant.BitFlags;
import com.ralrero.lib.sp530.constant.BufmanEnum;

import java.io.InputStream;
import java.io.OutputStream;

public class McpHelper {
    private static final String m_className = McpHelper.class.getSimpleName();
    /**
     * Used to move a buffer's start back when a header is prepended, and to check that an incoming
     * block is long enough to hold a header.
     */
    private static final int SIZE_HDR = McpHeader.headerSize();

    private static final byte FLAG_BIT1 = 1;
    private static final byte FLAG_BIT2 = 2;
    private static final byte FLAG_BIT3 = 4;
    private static final byte FLAG_BIT4 = 8;

    /**
     * 0xff * 10 = 2550 ms; sentTime and recvTime grow by 10 per tick and stop here, so both equal
     * it after 255 ticks without traffic, which sends the loop into an untimed wait.
     */
    private static final long MAXIMUM_IDLE_TIME_INMS = 0xff * 10;
    /**
     * Also the capacity of each receive ring, so 3 minus the queued count gives the free slots
     * advertised in ACK frames.
     */
    private static final byte MAX_NUM_RETRY = 3 & 0xff;

    private static McpHelper m_inst;

    /**
     * Result of the last wait, read by runMainLoop to decide whether to stop; a WAIT_FAIL is
     * turned into THREAD_EXIT on the next waitForEvents call.
     */
    protected CommCHelper.STATUS_EVENTS eventStatus;
    /**
     * Its lock object is what the worker waits on, what wakeUp notifies and what initChannel hands
     * to the transport through wakeupIf.
     */
    protected WakeupRegistry waitLock;
    /**
     * Holds the channel arrays, the learned channel count (mode), the ctrl bits (bit 1 means data
     * was read, bit 2 means channel state changed and an ACK is due), the ACK timer (timestamp)
     * and the idle counters.
     */
    private McpPacket mcpPacket;
    /**
     * Reference time for elapsedMs; elapsedTicks moves it back by the sub-10 ms remainder so no
     * time is lost between ticks.
     */
    private long m_lastElapsedTimeInMs;
    /**
     * Scratch headers reused on every call instead of being allocated per frame.
     */
    private McpHeader m_mcp_unpack_hdr;
    private McpHeader m_mcp_pack_hdr;
    private McpHeader m_mcp_send_ack_hdr;
    private ByteBuffer m_mcp_send_ack_buf;
    private WorkerThread m_workerThread;
    private InputStream m_is;
    private OutputStream m_os;
    /**
     * These fields are bound by bindChannelArrays to mcpPacket's arrays under different names, so
     * writes through either name are seen by both.
     */
    private ByteBuffer[] txBuffers;
    private BufferQueue[] rxQueues;
    private byte[] seqCounts;
    private byte[] ackCounts;
    private byte[] v24Flags;
    private byte[] priorities;
    private byte[] retryCounts;
    private byte[] channelStatus;

    /**
     * Runs runMainLoop until requestStop is called; any exception that escapes the loop is logged
     * and ends the thread.
     */
    private class WorkerThread extends Thread {
	protected boolean stopRequested = false;

	public WorkerThread() {
	}

	/**
	 * Sets the flag the loop polls and interrupts the thread so that a pending timed or untimed
	 * wait ends at once.
	 */
	public void requestStop() {
	    stopRequested = true;
	    m_workerThread.interrupt();
	}

	@Override
	public void run() {
	    try {
		McpHelper.this.runMainLoop();
	    } catch (Exception ex) {
		LogHelper.logWarning(m_className, "run, main exception: "
			+ ex.toString());
	    }
	}
    };

    /* Constructors */

    public McpHelper() {
	initFields();
    }

    /* Public Methods */

    public static McpHelper getInstance() {
	if (m_inst == null) {
	    m_inst = new McpHelper();
	}
	return m_inst;
    }

    /**
     * Streams are stored before the thread starts because initTransport passes m_is and m_os to
     * the transport.
     */
    public int start2(InputStream is, OutputStream os, int baudrate) {
	setStreams(is, os);
	return startThread(baudrate);
    }

    /**
     * The worker is stopped before the transport is closed.
     */
    public void stop() {
	LogHelper.logVerbose(m_className, "mcp_stop called");
	cancelWorkerThread();
	closeChannel();
    }

    public boolean isLockOwned(Object BtStreamClient) {
	if (waitLock.register(BtStreamClient)) {
	    return true;
	}

	return false;
    }

    public void setStreams(InputStream is, OutputStream os) {
	m_is = is;
	m_os = os;

	bindStreams(is, os);
    }
    
    /**
     * mode is the channel count learned from the peer's ACK; it is 0 until channel 0 appears in an
     * ACK, and again after a transport loss or a stop.
     */
    public byte getMaxChannel(){
        return mcpPacket.mode;
    }
    
    /**
     * needRead_flg selects the mode: 2 resets the channel and marks state dirty so an ACK follows;
     * 0 is a first probe that marks the channel as checked; 1, used by checkFlag, only reads. The
     * result is 0 while the transport is down.
     */
    public synchronized byte getStatusFlags(byte ch, byte needRead_flg) {
    	int max_ch = this.mcpPacket.mode & 0xff;
    	        
    	int phy_status = this.getFlags() & BitFlags.CONNECTED;
    	if ((phy_status) == 0) {
    	    return 0;
    	}
        
    	// Before any ACK has set mode, channel 0 still reports AVAILABLE and every other channel
    	// reports 0.
    	if ((ch & 0xff) >= max_ch) {
    	    return (ch == 0) ? BitFlags.AVAILABLE : (byte) 0;
        }		        
        
    	byte pps_flags = BitFlags.AVAILABLE; // at least one (ch0) is ok;

    	// A channel reports CONNECTED only when the peer has set its DTR bit and the channel has
    	// been probed once with needRead_flg 0.
    	if ((needRead_flg & 0xff) != 2) {   	    
    	    if ((v24Flags[(ch&0xff)] & FLAG_BIT2) != 0) {
    		if ((channelStatus[(ch&0xff)] & FLAG_BIT1) != 0) {
    		    byte flags = (byte) (BitFlags.CONNECTED | pps_flags);

		    // WRITABLE only while no buffer is waiting to be sent; TX_DONE additionally needs bit
		    // 4 clear, which is set when a buffer goes out and cleared when the peer acknowledges
		    // the current sequence number.
		    if( txBuffers[(ch&0xff)]== null) {
    			flags |= BitFlags.WRITABLE;
    			if((channelStatus[ch] & FLAG_BIT4) == 0)
    			    flags |= BitFlags.TX_DONE;
		    }
		    pps_flags = rxCount(ch) > 0 ? (byte) (flags | BitFlags.READABLE) : flags;
		    if( (channelStatus[ch] & FLAG_BIT3) != 0 ){
    			pps_flags = (byte) (BitFlags.RX_ERROR | pps_flags);
		    }
    		}
    		else if (needRead_flg == 0) {
    		    /* set the last flag to indicate that driver has been checked once */
    		    channelStatus[(ch&0xff)] |= FLAG_BIT1;
    		}
    	    }
    	} else 	{
    	    // A reset bumps both sequence counters and drops pending data; setting ctrl bit 2
    	    // makes the next tick send an ACK.
    	    resetChannel(ch);
    	    this.mcpPacket.ctrl |= FLAG_BIT2;
    	}      		 
        
    	return pps_flags;        
    }

    public synchronized boolean isWritable(byte channel) {

	return checkFlag(channel, BitFlags.WRITABLE);
    }

    public synchronized boolean canRead(byte channel) {

	return checkFlag(channel, BitFlags.READABLE);
    }

    /**
     * wakeUp runs first so an idle worker resumes even if the write is refused. The buffer is
     * stored, not copied, and packHeader later writes the header in front of its start, so it
     * needs SIZE_HDR bytes of room there.
     */
    public synchronized boolean write(ByteBuffer buf, byte channel) {
	wakeUp();

	if (!isWritable(channel)) {
	    return false;
	}

	int ch = channel & 0xff;
	txBuffers[ch] = buf;
	// Channel 0 starts at priority 0 and wins the send choice at once; other channels start at
	// 0xff and gain one step per tick while they wait.
	priorities[ch] = (channel == 0 ? (byte) ((byte) 0 & 0xff)
		: (byte) ((byte) 0xff & 0xff));

	return true;
    }

    /**
     * Returns null when the ring is empty or the channel is not connected.
     */
    public synchronized ByteBuffer read(byte channel) {
	if (!canRead(channel)) {
	    return null;
	}

	ByteBuffer pbuf = popRx(channel);

	// ctrl bit 1 records that a slot was freed, so the next idle tick sends an ACK advertising the
	// new free count.
	if (pbuf != null) {
	    this.mcpPacket.ctrl |= FLAG_BIT1;
	}

	return pbuf;
    }

    /* Protected Methods */

    protected CommCHelper.STATUS_EVENTS myThreadWait(long timeout) {
	// An interrupted wait yields EVENT_WAIT_FAIL, which waitForEvents turns into THREAD_EXIT on
	// its next call.
	CommCHelper.STATUS_EVENTS ret = CommCHelper.STATUS_EVENTS.EVENT_WAIT_OK;

	try {
	    // wait for timeout, or until someone wakes us up
	    synchronized (waitLock.lock) {
		waitLock.lock.wait(timeout);
	    }
	} catch (InterruptedException ie) {
	    LogHelper.logError(m_className, "myThreadWait, ex_ie: "
		    + ie.toString());
	    ret = CommCHelper.STATUS_EVENTS.EVENT_WAIT_FAIL;
	}

	return ret;
    }

    /**
     * Checks for a stop before each wait, so the loop exits within one 10 ms slice after
     * requestStop.
     */
    protected void waitForEvents(long timeout) {
		WorkerThread worker = this.m_workerThread;
		if ((worker == null || worker.stopRequested || worker
	    	.isInterrupted())) {
		    eventStatus = CommCHelper.STATUS_EVENTS.EVENT_THREAD_EXIT;
		} else if (eventStatus == CommCHelper.STATUS_EVENTS.EVENT_WAIT_FAIL) {
		    eventStatus = CommCHelper.STATUS_EVENTS.EVENT_THREAD_EXIT;
		} else {
		    eventStatus = myThreadWait(timeout);
		}
    }

    /**
     * Zeroing both idle counters keeps the loop out of its untimed wait for another 255 ticks; the
     * notify ends a wait already in progress.
     */
    public synchronized void wakeUp() {
		synchronized (mcpPacket) {
			mcpPacket.sentTime = 0L;
			mcpPacket.recvTime = 0L; 
		}
		synchronized (waitLock.lock) {
		    waitLock.lock.notifyAll();
		}
		notifyChannel();
    }

    protected void bindStreams(InputStream is, OutputStream os) {
	BtauxCHelper.getInstance().setStreams(is, os);
    }

    protected ByteBuffer pollBuffer() {
	return BtauxCHelper.getInstance().takeRxMessage();
    }

    protected boolean sendBuffer(ByteBuffer pbuf) {
	boolean bWrite = BtauxCHelper.getInstance().write(pbuf);

	if (!bWrite) {
	    LogHelper.logWarning(m_className,
		    "_btaux_ssend, bWrite is false, pbuf.len: "
			    + (pbuf == null ? 0 : pbuf.length));
	}

	return bWrite;
    }

    /**
     * The transport gets the wait lock so its own events can wake the worker.
     */
    protected int initChannel(InputStream is, OutputStream os, int baud) {
	BtauxCHelper btaux = BtauxCHelper.getInstance();
	btaux.wakeupIf(waitLock.lock);
	return btaux.startWithStreams(is, os, baud);
    }

    protected byte getFlags() {
	return BtauxCHelper.getInstance().getStatusFlags();
    }

    protected void closeChannel() {
	BtauxCHelper.getInstance().stop();
    }

    protected void notifyChannel() {
	BtauxCHelper.getInstance().wakeIdleWaiters();
    }

    protected int initTransport(int baudrate) {
	return initChannel(m_is, m_os, baudrate);
    }

    /**
     * Returns whole 10 ms ticks since the last call.
     */
    protected long elapsedTicks() {
	// The remainder below 10 ms is kept by moving the reference time back by it. Example: 25 ms
	// gives 2 ticks, and 5 ms counts toward the next call.
	long deltaInMs = elapsedMs();
	m_lastElapsedTimeInMs -= deltaInMs % 10;
	return deltaInMs / 10;
    }

    protected long elapsedMs() {
	long deltaInMs = 0;
	long ms_now = System.currentTimeMillis();
	long ms_last = m_lastElapsedTimeInMs;

	// Only a negative reference time gives 0 here; in every case the reference time becomes the
	// current time.
	if (ms_last > -1) {
	    deltaInMs = ms_now - ms_last;
	}

	m_lastElapsedTimeInMs = ms_now;

	return deltaInMs;
    }

    /**
     * Clock starts at construction, so the first elapsedTicks call counts from here.
     */
    private void initFields() {
	waitLock = new WakeupRegistry();
	mcpPacket = new McpPacket();
	bindChannelArrays();
	m_lastElapsedTimeInMs = System.currentTimeMillis();
	m_is = null;
	m_os = null;
	m_mcp_unpack_hdr = new McpHeader();
	m_mcp_pack_hdr = new McpHeader();
	m_mcp_send_ack_hdr = new McpHeader();
	m_mcp_send_ack_buf = PacketFactory.newPacket();
    }

    private void bindChannelArrays() {
	this.txBuffers = this.mcpPacket.buffers;
	this.rxQueues = this.mcpPacket.queues;
	this.seqCounts = this.mcpPacket.seqNos;
	this.ackCounts = this.mcpPacket.cmds;
	this.v24Flags = this.mcpPacket.lens;
	this.priorities = this.mcpPacket.flags;
	this.retryCounts = this.mcpPacket.statuses;
	this.channelStatus = this.mcpPacket.ids;
    }

    /**
     * Any previous worker is stopped first, so one worker at most is referenced by m_workerThread.
     * The result of initTransport is not passed on; this always returns 0.
     */
    protected int startThread(int baud) {
	if (m_workerThread != null) {
	    cancelWorkerThread();
	}

	reset();

	initTransport(baud);
	eventStatus = CommCHelper.STATUS_EVENTS.EVENT_UNKOWN;
	m_workerThread = new WorkerThread();
	m_workerThread.start();

	return 0;
    }

    /**
     * Sends nothing while the ACK timer (timestamp) is still running. The payload holds one
     * three-byte entry per channel: control byte, own sequence number, last sequence number
     * accepted from the peer.
     */
    protected synchronized boolean sendAck() {
    	boolean ret = false;
    	int len = 0;

    	McpHeader hdr = this.m_mcp_send_ack_hdr;
    	if (this.mcpPacket.timestamp > 0) {
    	    return false;
    	}

    	ByteBuffer pk = this.m_mcp_send_ack_buf;
    	if (pk == null) {
    	    LogHelper.logWarning(m_className, "mcp_send_ack, pbuf is NULL");
    	    return false;
    	}

    	pk.clear();
    	// Until the peer has raised DTR on channel 0 the channel count is unknown, so all eight
    	// entries are sent; afterwards only mode entries are sent.
    	int phy_status = this.v24Flags[(byte) ((byte) 0&0xff)] & FLAG_BIT2;
    	int max_ch = (((phy_status & 0xff) > 0)?(int)(this.mcpPacket.mode&0xff) : (int)(8&0xff)) ;

    	// Example: mode 4 gives 4 * 3 = 12 payload bytes, and the finished packet is the header
    	// plus 12 bytes.
    	hdr.encode(max_ch * 3);
    	hdr.version = (byte)(0&0xff);
    	hdr.type = (byte)(-1&0xff); // ACK

    	ByteBuffer pack_ptr = pk;
    	pack_ptr.setByte(len++, hdr.bytes[0]);
    	pack_ptr.setByte(len++, hdr.bytes[1]);
    	pack_ptr.setByte(len++, hdr.version);
    	pack_ptr.setByte(len++, hdr.type);

    	for (int b_ch = 0; b_ch < max_ch; b_ch++) {
    	    byte f_data = 0;
    	    byte ch = (byte) (b_ch & 0xFF);

    	    // Control byte bits: bit 0 echoes sync, bit 1 echoes DTR, bits 2 and 3 hold the free
    	    // receive slots. Example: two queued buffers give 3 - 2 = 1 free slot, shifted to 4.
    	    if ( (this.v24Flags[b_ch] & FLAG_BIT1) != 0) {
    		f_data = FLAG_BIT1; // sync
    		// If DTR != 0
    		if ( (this.v24Flags[b_ch] & FLAG_BIT2) != 0) {
    		    f_data |= FLAG_BIT2; // DTR
    		    f_data |= toRetryBits(rxFreeSlots(ch));
    		}
    	    } else {
    	    	// Clearing the status of an unsynced channel also clears bit 2 set by
    	    	// resetChannel, which lets parseAckFrame accept the peer's entry for that channel
    	    	// again.
    	    	this.channelStatus[(b_ch&0xff)] = 0;
    	    }
    		pack_ptr.setByte(len++, f_data); // f_data (control, priority, status)
    		pack_ptr.setByte(len++, this.seqCounts[(b_ch&0xff)]); // b_read_seq_no
    		pack_ptr.setByte(len++, this.ackCounts[(b_ch&0xff)]); // b_read_ack_no
    	}

    	// Only the length is taken from the header; hdr.type set to 0xff is what unpack uses to
    	// tell ACK frames from data.
    	pk.length = McpHeader.headerSize() + hdr.decode();
    	if (sendBuffer(pk) == true) 		
    	{
    	    // 510 is the reload for the ACK timer; ctrl is cleared so that only new reads or state
    	    // changes let another ACK go out.
    	    this.mcpPacket.timestamp = 510L;
    	    this.mcpPacket.ctrl = (byte) ((byte) 0x00 & 0xff);
    	    ret = true;
    	}
    	return ret;     
    }

    /**
     * All eight channels are reset on entry and on exit, and mode returns to 0 both times, so old
     * state never carries into a new session.
     */
    protected int runMainLoop() {
		boolean bWaitInfinity;
		long d_ticks = 0;
		
		for (int b_ch = 0; b_ch < 8; b_ch++) {
		    resetChannel((byte) (b_ch & 0xff));
		}
		this.mcpPacket.mode = 0;
		this.mcpPacket.ctrl |= FLAG_BIT2;
		LogHelper.logInfo(m_className, "Start MCP");
		while (true) { // mainThread
			WorkerThread worker = this.m_workerThread;
			if (worker == null || worker.stopRequested || worker.isInterrupted())
				break; 
		    
			// eventStatus is left as it is on the OK path, so a single failed wait carries forward
			// and ends the loop on the next pass.
			waitForEvents(10); 
		    if (eventStatus == CommCHelper.STATUS_EVENTS.EVENT_FAIL) {
				LogHelper.logError(m_className,
					"mcp_run_main_thread, waitForIOEvents ERROR");
				break;
		    } else if (eventStatus == CommCHelper.STATUS_EVENTS.EVENT_THREAD_EXIT) {
				LogHelper.logInfo(m_className,
					"mcp_run_main_thread, STATUS_EVENTS.EVENT_THREAD_EXIT triggered");
				break;
		    } else { // waiting on timeout
				// True only after 255 ticks with no send and no receive, since each counter stops
				// at 2550.
				bWaitInfinity = ((mcpPacket.sentTime == MAXIMUM_IDLE_TIME_INMS) && (mcpPacket.recvTime == MAXIMUM_IDLE_TIME_INMS));

				if (bWaitInfinity)// traffic idle
				{
				    LogHelper.logInfo(m_className,
					    "mcp_run_main_thread, traffic idle, bWaitInfinity is TRUE");
				    mcpPacket.sentTime = 0L; 
				    mcpPacket.recvTime = 0L;
				    try {
				    	synchronized (waitLock.lock) {
				    		waitLock.lock.wait(); // waitInfinity
				    	}
				    } catch (InterruptedException ie) {
				    	LogHelper.logError(m_className,
				    		"mcp_run_main_thread, thread wait, ex_ie: " + ie.toString());
				    	eventStatus = CommCHelper.STATUS_EVENTS.EVENT_WAIT_FAIL;
				    }

				    // restart the elapsed time measurement after the idle wait
				    elapsedTicks();
				    LogHelper.logInfo(m_className,
					    "mcp_run_main_thread, traffic idle, WAKEUP");
				    // One tick is run after waking so a queued write or received data is handled
				    // at once.
				    d_ticks = 1;
				} else {
					d_ticks = elapsedTicks();
				}

				// Wakes the registered waiters once per pass, idle or not.
				waitLock.notifyAllWaiters();
		    }

		    // Catches up on missed time. Example: a 35 ms gap runs three ticks and carries 5 ms
		    // forward.
		    while (d_ticks > 0) {
				d_ticks--;
				tick10ms();
		    }
		}// end while (true)

		LogHelper.logInfo(m_className, "Stop MCP");
		for (int b_ch = 0; b_ch < 8; b_ch++) {
		    resetChannel((byte) (b_ch & 0xff));
		}
		this.mcpPacket.mode = 0;
		return 0;
    }

    /**
     * When mcpPacket.ready is set, the flag is cleared and packet state is kept; otherwise the
     * packet is reset and the clock restarted. In both cases an ACK is requested.
     */
    private void reset() {
	LogHelper.logVerbose(m_className, "reset called");

		// ready is only cleared here, so on the next call the packet and clock are reset.
		if (this.mcpPacket.ready)
			this.mcpPacket.ready = false; 
		else 
			{ 
				this.mcpPacket.reset(); 
				m_lastElapsedTimeInMs = System.currentTimeMillis(); 
			} 
	this.mcpPacket.ctrl |= FLAG_BIT2;
    }

    /**
     * Clearing m_workerThread makes both the loop check and waitForEvents see a null worker and
     * stop.
     */
    private synchronized void cancelWorkerThread() {
	if (m_workerThread != null) {
	    LogHelper.logInfo(m_className, "safeCancelThread called");
	    m_workerThread.requestStop();
	    m_workerThread = null;
	}
    }

	/**
	 * Header layout: two bytes from hdr.encode, then this channel's pre-incremented sequence
	 * number, then the channel number.
	 */
	protected void packHeader(ByteBuffer pbuf, byte channel) {
		McpHeader hdr = this.m_mcp_pack_hdr;
		hdr.encode(pbuf.length);
	
		int iPCh = (channel & 0xff);
	
		// The sequence counter is bumped before use, so after a reset set it to 4 the first frame
		// carries 5.
		hdr.version = ++this.seqCounts[iPCh];
		hdr.type = channel;
	
		// Grows the buffer backwards over the reserved room so the header sits in front of the
		// payload.
		pbuf.start -= SIZE_HDR;
		pbuf.length += SIZE_HDR;
	
		int len = 0;
		pbuf.setByte(len++, hdr.bytes[0]);
		pbuf.setByte(len++, hdr.bytes[1]);
		pbuf.setByte(len++, hdr.version);
		pbuf.setByte(len++, hdr.type);
	}

	/**
	 * Splits a received block into frames. ACK frames are parsed in place; each data frame is
	 * queued on its channel using the received buffer itself, with any bytes after it copied into
	 * a new buffer for the next pass. Frames for channels at or above mode, repeated sequence
	 * numbers and a truncated frame end the current frame or the whole block.
	 */
	protected void unpack(ByteBuffer pbuf) {
		byte ch;
		ByteBuffer nbuf;
		int rem = 0;
	
		ByteBuffer node = pbuf;
		HexConverter hc = HexConverter.getInstance();
	
		McpHeader hdr = this.m_mcp_unpack_hdr;
		while (node != null) {
		    // handle data if it is DATA packets
		    if (node.length < SIZE_HDR) {
		    	break;
		    }
		    
		    // Header fields are rebuilt from a copy of the first header bytes before the buffer is
		    // advanced past them.
		    byte[] pk_hdr = node.copyRange(0, SIZE_HDR); 
		    hdr.bytes[0] = pk_hdr[0];
		    hdr.bytes[1] = pk_hdr[1];
		    hdr.version = pk_hdr[2];
		    hdr.type = pk_hdr[3];
		    
		    // The four header bytes written by packHeader and sendAck are skipped.
		    node.start += 4;
		    node.length -= 4;
		    

		    int m_len = hdr.decode();
		    
	
		    // A frame claiming more bytes than remain ends parsing of this block; the rest is
		    // dropped.
		    if (m_len > node.length) {
				LogHelper.logWarning(m_className, "mcp_unpack, ch: "+(hdr.type&0xff)+", iLen > a_pbuf.d_len, iLen: " + m_len
					+ ", a_buf.d_len: " + node.length);
				break;
		    }		    

		    // step over this frame's payload; the rest may hold further frames
		    int payloadStart = node.start;
		    node.start = payloadStart + m_len;
		    rem = node.length - m_len;
		    node.length = rem;
	
		    // ACK frames with a non-zero sequence byte are skipped; the node has already moved
		    // past their payload.
		    if ((hdr.type &0xff) == 255) {
		    	if(hdr.version != 0)
		    		continue;
				parseAckFrame(node.data, payloadStart, m_len);
				continue;
		    }
		    
		    ch = (byte) (hdr.type & 0xFF);
		    
		    // Data for a channel the peer has not counted in its last ACK is skipped.
		    if ((ch & 0xFF) >= (this.mcpPacket.mode&0xFF))
		    	continue;
		    
	
		    // A sequence number equal to the last accepted one means a repeated frame; it is
		    // dropped and reported through RX_ERROR.
		    if (this.ackCounts[(ch & 0xff)] == hdr.version) {
		    	this.channelStatus[(ch & 0xff)] |= FLAG_BIT3; // received the same packet/seq;
				LogHelper.logWarning(m_className, "mcp_unpack, ch: "+(ch&0xff)+", b_mcp_ack[ch]==hdr.b_seq");
				continue;
		    }

		    nbuf = null;
		    // Trailing bytes are copied out because this node is about to be trimmed and queued.
		    // Remainders of 1624 bytes or more are not copied, so any further frames in the block
		    // are dropped.
		    if (rem > 0 && rem < 1624) { // remaining
				// malloc new one
				nbuf = PacketFactory.newPacketWithSize(BufmanEnum.buf_size_list.K_DoubleBuf.toInt());
				if (nbuf != null) {
				    nbuf.length = node.length;
				    System.arraycopy(node.data, node.start, nbuf.data,
					    nbuf.start, nbuf.length);
				} else {
				    this.channelStatus[(ch & 0xff)] |= FLAG_BIT3; // no buffer for the remaining data
				}
		    }
	
		    // Moves back onto this frame's payload so the queued buffer holds exactly m_len bytes.
		    node.start -= m_len;
		    node.length = m_len;
	
		    // A full ring stops parsing, so any copied remainder is dropped as well.
		    if (!putRxBuffer(node, ch)) {
				this.channelStatus[(ch & 0xff)] |= FLAG_BIT3; // error status
				LogHelper.logWarning(m_className, "mcp_unpack, ch: "+(ch&0xff)+", mcp_put_rx return false");
				break; // unpack fail, reset
		    }
	
		    int tmp_len = node.length;
		    if(tmp_len > 8) tmp_len = 8;
		    String strHex = hc.toHexString(node.data, node.start, tmp_len);
		    LogHelper.logInfo(m_className, "mcp_unpack, ch: "+(ch&0xff)+", len: " + node.length +", strHex: "+strHex);
		    
		    // Recorded only after a successful queue, so a frame that could not be stored is
		    // accepted if it arrives again.
		    this.ackCounts[(ch & 0xff)] = hdr.version;
		    node = nbuf;
		} // while(node != null)
    } // mcp_unpack

    /* process incoming ACK */
    protected void parseAckFrame(byte[] buf, int offset, int len) {
		// Reads one three-byte entry per channel: control byte, the peer's sequence number, and
		// the last of our sequence numbers the peer accepted. Channel 0 being unsynced makes the
		// number of entries read the new mode.
		int b_ch;
		int i = 0;
		String strInfo="";
		byte b_count = 0;
		
		byte cmd, b_acn, b_sqn;
		boolean isSetMaxCh = false;
		// Example: a 12-byte payload gives four entries and leaves b_ch at 4, which becomes mode
		// if channel 0 was among the unsynced entries.
		for (b_ch = 0; b_ch < 8 && len >= 3; b_ch++)  {
		    cmd = buf[offset+i++];
		    b_acn = buf[offset+i++];
		    b_sqn = buf[offset+i++];
		    len -= 3;
	
		    // Channels still in the reset state set by resetChannel ignore the peer until sendAck
		    // has cleared that state.
		    if ((this.channelStatus[(b_ch&0xff)] & FLAG_BIT2) != 0)
		    	continue;
	
		    // Peer bit 1 clear means the peer does not yet see us as synced; we adopt its sequence
		    // number, clear retry credit and request an ACK.
		    if ( (  ( (byte)(FLAG_BIT2) &(byte)(0xff)) & (byte)(cmd & 0xff) )== 0) { // not init
				if ( ((byte)(FLAG_BIT1 & 0xff) & (byte)(this.channelStatus[(b_ch&0xff)] & 0xff)) == 0) // not checked
				{
					this.channelStatus[(b_ch&0xff)] = 0;
				}
				
				// A mismatch shows frames were lost or repeated, so the channel's status bits
				// start over.
				if ( (this.ackCounts[(b_ch&0xff)] & 0xff) != (b_acn & 0xff) ) {
				    this.channelStatus[(b_ch&0xff)] = 0;
				}
				this.ackCounts[(b_ch&0xff)] = b_acn;		
				
				this.retryCounts[(b_ch&0xff)] = 0; // init retry times
				this.mcpPacket.ctrl |= FLAG_BIT2; // set dirty_mcp
				
				if( b_ch == 0 ){
				    isSetMaxCh = true;
				}					
				
				if(strInfo.length() == 0) strInfo += "MCP:sync(ch,ack) ";
				strInfo += "("+b_ch + "," + ((this.ackCounts[(b_ch&0xff)])&0xff) + ")"; 					
		    }
	
		    // Low two bits of the peer's control byte select how the entry is applied.
		    switch (cmd & 3 & 0xff) {
				case 0:
				    break;
				    
				case 1:
				    cmd |= FLAG_BIT2; // synchronized;
				    break;
				    
				case 3: // sending ack for send-seq backward;
				    // The peer's free receive slots become our send credit for this channel.
				    b_count = (byte) (3 & ((cmd >> 2) & 0xff)); // get retransmit times for that channel;
				    this.retryCounts[(b_ch&0xff)] = b_count;
				    
				    // How many of our frames the peer has not yet accepted, in unsigned 8-bit
				    // arithmetic. Example: our counter 7 and peer's 5 give 2; with 3 free slots
				    // the credit becomes 3 - 2 = 1.
				    byte off_backward_seq = (byte) ((this.seqCounts[(b_ch&0xff)] & 0xff) - (b_sqn & 0xff));				      		
				    
				    // More frames in flight than free slots leaves no credit; none in flight
				    // clears bit 4, which lets TX_DONE show.
				    if( ((this.retryCounts[(b_ch&0xff)] & 0xff) < (off_backward_seq & 0xff)) )
				    {
				    	this.retryCounts[(b_ch&0xff)] = 0;
				    } else{
					    if(off_backward_seq == 0){
				    	    this.channelStatus[(b_ch&0xff)] &= ~FLAG_BIT4;
				    	}else{	
				    	    this.retryCounts[(b_ch&0xff)] = (byte)((this.retryCounts[(b_ch&0xff)]&0xff) - (off_backward_seq&0xff));  
					    }
				    }
				    
				    // The peer's DTR is new to us, so an ACK is requested to confirm it.
				    if (((this.v24Flags[(b_ch&0xff)])&2) == 0)
				    	this.mcpPacket.ctrl |= FLAG_BIT2;
				    cmd |= FLAG_BIT2;
				    break;

				default:
				    // mode 2 leaves the channel's line state unchanged
				    continue;
		    }
	
		    // Bit 0 records the channel as synced in the line state that sendAck echoes back.
		    cmd |= FLAG_BIT1;
		    this.v24Flags[(b_ch&0xff)] = cmd;
		}
	
		if (strInfo.length() > 0) {
			LogHelper.logInfo(m_className, strInfo);
		}
		
		// mode is updated only when channel 0 was resynced, so a partial ACK for an already synced
		// channel 0 does not change the channel count.
		if (isSetMaxCh) {			
	    	this.mcpPacket.mode = (byte)((b_ch)&0xff);
	    	LogHelper.logInfo(m_className, "MCP:max ch:" + b_ch);
	    }
 	
    }

    /**
     * One 10 ms step: on a closed transport every active channel is reset; otherwise received data
     * is unpacked, the ACK timer is updated, and one data frame or one ACK is sent if the
     * transport can take it.
     */
    private void tick10ms(){
	    byte phy_status = getFlags();

	// Only channels with line state are reset, so repeated ticks while the transport is down do
	// not keep bumping counters.
	if ((BitFlags.CONNECTED & phy_status) == 0 ) { // phy closed
	    	for (int b_ch=0; b_ch<8; b_ch++) {
	    		if(this.v24Flags[b_ch] != 0)
				  resetChannel((byte)(b_ch&0xff));
	    	}
	    	this.mcpPacket.mode = 0;
	    	this.mcpPacket.ctrl |= FLAG_BIT2;
	    	return;
		}

		// Receiving restarts the receive idle counter.
		if((BitFlags.READABLE & phy_status & 0xff)>0 ){ //received data here
			this.mcpPacket.recvTime = 0L;
			//put received data into rx_buf of each channel
		    unpack(pollBuffer());		
		}
    
		this.decrementTimeout();
	
		// A data frame is chosen only while the ACK timer runs; once it has expired an ACK is due
		// and takes the slot instead.
		if ((phy_status & BitFlags.WRITABLE & 0xff)>0){
			byte stay = -1; // lowest priority value found so far
			int pri_ch_b;
			// Picks the pending channel with credit left and the lowest priority value; ties go to
			// the lowest channel number because the comparison is strict.
			if (this.mcpPacket.timestamp > 0) {
				pri_ch_b = 8;
				for (int channelOffset = 0; channelOffset < this.mcpPacket.mode; channelOffset++)
				{
					if (this.txBuffers[channelOffset] != null)
					{
						if ((this.priorities[channelOffset]&0xff) > 0)
						{
							this.priorities[channelOffset] = (byte)((this.priorities[channelOffset]&0xff) -1);
						}
							
						// The unsigned compare starts from 255, so a channel still at 0xff is only
						// picked after its first decrement.
						if( this.retryCounts[channelOffset] != 0 && (stay&0xff) > (this.priorities[channelOffset]&0xff) ) {						
							stay = this.priorities[channelOffset];
							pri_ch_b = channelOffset;
						}					
					}
				}
			} else {
				pri_ch_b = 8;
			}
			
			if (pri_ch_b < (this.mcpPacket.mode&0xff))
			{
				//packing and sending
				ByteBuffer pktmp = this.txBuffers[pri_ch_b];
				this.mcpPacket.sentTime = 0L;					
				packHeader(pktmp, (byte) (pri_ch_b & 0xff));
				
				// On a failed send the header is removed again so the same buffer stays pending
				// unchanged and is tried on a later tick.
				if (!sendBuffer(pktmp)) {
					pktmp.start += SIZE_HDR;
					pktmp.length -= SIZE_HDR;
					HexConverter hc = HexConverter.getInstance();
					String strHex = hc.toHexString(pktmp.data, pktmp.start, ((pktmp.length > 8)? 8:pktmp.length) );
					LogHelper.logWarning(m_className,
							"mcp_10ms, MCP WRITE DATA FAIL, ch: "+pri_ch_b+", len: " + pktmp.length +", strHex: "+strHex);
				} else {
					// Spends one unit of credit and frees the slot, so the channel reports
					// WRITABLE again and TX_DONE stays off until the peer acknowledges.
					this.retryCounts[pri_ch_b] = (byte)((byte)(this.retryCounts[pri_ch_b]&0xff)-1);
					this.txBuffers[pri_ch_b] = null;
					this.channelStatus[pri_ch_b] |= FLAG_BIT4;					
				}
			}
			else
			{
				// After a read, the timer is cleared so the ACK goes out now and advertises the
				// freed slot; otherwise sendAck returns early while the timer runs.
				if((this.mcpPacket.ctrl&FLAG_BIT1&0xff)>0)
					this.mcpPacket.timestamp = 0;
				sendAck();
			}					
		}
	
		// Both counters stop at 2550, the value runMainLoop compares for idle.
		if(this.mcpPacket.sentTime < MAXIMUM_IDLE_TIME_INMS) 
			this.mcpPacket.sentTime += 10;
		
		if(this.mcpPacket.recvTime < MAXIMUM_IDLE_TIME_INMS)
			this.mcpPacket.recvTime += 10;
    }
    
    /**
     * A state change forces an immediate ACK by clearing the timer; after reads alone the timer
     * counts down one per tick.
     */
    private void decrementTimeout() {
		// check if we need to send state
		if ((this.mcpPacket.ctrl & FLAG_BIT2 & 0xff) > 0) {		    
		    // invalidate timer to force a new ack to be sent
		    this.mcpPacket.timestamp = 0;
		} else if ((this.mcpPacket.ctrl & FLAG_BIT1 & 0xff) > 0){
		    // decrement timer
		    if (this.mcpPacket.timestamp > 0) {
		    	this.mcpPacket.timestamp--;
		    }
		}
    }
    
    /**
     * Bumping both counters makes the next frame's sequence numbers differ from the last ones seen
     * before the reset.
     */
    private void resetChannel(byte b_ch) {
    	// Status 2 sets bit 2, which makes parseAckFrame skip this channel until sendAck clears
    	// it.
    	this.channelStatus[(b_ch&0xff)] = 2;
    	this.v24Flags[(b_ch&0xff)] = 0;
		this.seqCounts[(b_ch&0xff)]++;
		this.ackCounts[(b_ch&0xff)]++;
		this.txBuffers[(b_ch&0xff)] = null;
		drainRx(b_ch);
	}
    
    /**
     * Pops until the ring is empty; each popped buffer is dropped.
     */
    private void drainRx(byte b_ch) {
    	int iPCh = (b_ch & 0xff);
    	ByteBuffer pbuf = null;
    	do {
    		pbuf = popRx(b_ch);
    	
    		if (pbuf != null) {
    			this.rxQueues[iPCh].reset();
    		}
    	} while (pbuf != null);
	}
    
    /**
     * Shifts the free-slot count into bits 2 and 3 of the ACK control byte, where parseAckFrame
     * reads it back with shift and mask.
     */
    private static int toRetryBits(int slots){
    	return((byte) ((slots) << 2)); 
    }
    
    /**
     * Reads with mode 1, so checking a flag never marks the channel as probed or resets it.
     */
    private synchronized boolean checkFlag(byte channel, byte flag) {
    	byte pps_flags = this.getStatusFlags(channel, (byte) 1);
	
    	return ((byte) (pps_flags & flag) & 0xff) > 0 ? true : false;
    }

    /* Data Access */

    
    private int rxFreeSlots(byte ch) {
    return MAX_NUM_RETRY - rxCount(ch);
    }

    private int rxCount(byte ch) {
    return this.rxQueues[(ch & 0xff)].count;
    }

    /**
     * Fixed ring of three slots; a full ring refuses the buffer so unpack can flag RX_ERROR.
     */
    private synchronized boolean putRxBuffer(ByteBuffer p, byte channel) {
	BufferQueue q = this.rxQueues[channel & 0xff];
	byte count = q.count;

	// The tail wraps from 2 to 0 after each insert.
	if (count >= 3) {
	    return false;
	}

	// append at the tail of the ring
	byte tail = q.tail;
	q.slots[tail] = p;
	q.count = (byte) (count + 1);
	q.tail = (byte) (tail + 1);
	if (q.tail >= 3) {
	    q.tail = 0;
	}

	return true;
    }

    /**
     * Returns null for a missing or empty ring; the head wraps the same way the tail does.
     */
    private ByteBuffer popRx(byte channel) {
	ByteBuffer pbuf = null;
	BufferQueue bq = this.rxQueues[(channel & 0xff)];

	if (bq == null) {
	    return pbuf;
	}

	int count = bq.count;
	if (count == 0) {
	    return pbuf;
	}

	// take from the head of the ring
	byte head = bq.head;
	pbuf = bq.slots[head];
	count--;
	bq.count = (byte) count;
	bq.head = (byte) (head + 1);
	if (bq.head >= 3) {
	    bq.head = 0;
	}

	return pbuf;
    }
}
