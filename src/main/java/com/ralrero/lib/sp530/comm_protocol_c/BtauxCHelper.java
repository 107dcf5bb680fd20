/*
 * Runs a framed, acknowledged byte link over a pair of streams, on a worker thread that advances
 * protocol timers in 10 ms ticks. startWithStreams passes the streams to a CommHelper, and
 * initState picks timings for seq 0 or seq 1. mainLoop then waits on a shared wakeup lock, turns
 * elapsed wall time into ticks and calls runTick once per tick. Each tick pulls received bytes
 * into a fixed receive area, decodes data frames and two-byte acknowledgements, and hands a
 * finished payload to pendBuf for takeRxMessage. It also sends acknowledgements and resends the
 * buffer given to write until that buffer is released or its retry count runs out. State shared
 * between caller threads and the worker lives in one CommContext2, with some updates guarded by
 * locks on it or on this object.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.ChecksumProvider;
import com.ralrero.lib.LogHelper;
import com.ralrero.lib.sp530.constant.BitFlags;
import com.ralrero.lib.sp530.constant.BufmanEnum;

import java.io.InputStream;
import java.io.OutputStream;

public class BtauxCHelper {
    /**
     * Ceiling, in ms, at which the tick counters stop growing (255 ticks of 10 ms); runTick also
     * loads it into idleSince so the gap test passes on the same tick with the default timings.
     */
    private static final long MAXIMUM_IDLE_TIME_INMS = 255 * 10;
    private static BtauxCHelper m_inst = null;
    private static final String m_className = "BtauxCHelper";
    /**
     * Wall-clock baseline for elapsedMs; elapsedTicks moves it back by the sub-tick remainder so
     * no time is lost between calls.
     */
    private long m_lastElapsedTimeInMs;
    private WakeupRegistry m_wakeup_inst;
    private InputStream m_is = null;
    private OutputStream m_os = null;
    private WorkerThread m_workerThread;
    /**
     * Protocol state: receive area, waiting and outgoing buffers, tick counters and flags, used
     * both by the worker and by callers of write, takeRxMessage and wakeIdleWaiters.
     */
    private CommContext2 s_btaux_inst;

    /**
     * Result of the last wait in waitForIOEvents, read by mainLoop to decide whether to stop,
     * block or tick.
     */
    protected CommCHelper.STATUS_EVENTS lastEvent;
    protected CommHelper commIo;

    private boolean m_bUserSkipAllEvents;
    /**
     * Optional timing overrides in ms; the -1 set by initFields keeps initState's defaults, since
     * initState applies a value only when it is positive.
     */
    private long m_user_txgap_time;
    private long m_user_resp_time;
    private long m_user_rxgap_time;
    /**
     * Set by wakeIdleWaiters under the wakeup lock so a wakeup sent before mainLoop starts its
     * untimed wait is not lost; mainLoop clears it after waking.
     */
    private boolean m_wakeupPending = false;

    /**
     * Runs mainLoop; both finished and the interrupt flag are checked by mainLoop and
     * waitForIOEvents to end the loop.
     */
    private class WorkerThread extends Thread {
        protected boolean finished;

        public WorkerThread() {
            finished = false;
        }

        public void stopThread() {
            finished = true;
            // Interrupts through the outer field, so this must run before safeCancelThread clears
            // m_workerThread.
            m_workerThread.interrupt();
        }

        @Override
        public void run() {
            try {
                mainLoop();
            } catch (Exception e) {
                LogHelper.logWarning(m_className, "run, main exception: " + e.toString());
            }
        }
    }

    public BtauxCHelper() {
        // initFields must run first: the wakeup registry it creates supplies the lock handed to
        // commIo by addWakeupObject.
        initFields();
        createCommIo();
        commIo.addWakeupObject(m_wakeup_inst.lock);
    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterward; the
     * constructor is public, so other instances can still be made.
     */
    public static BtauxCHelper getInstance() {
        if (m_inst == null)
            m_inst = new BtauxCHelper();
        return m_inst;
    }

    /**
     * Builds a fresh wakeup registry and context, and clears the streams and timing overrides;
     * called from the constructor.
     */
    private void initFields() {
        m_wakeup_inst = new WakeupRegistry();
        s_btaux_inst = new CommContext2();
        m_lastElapsedTimeInMs = System.currentTimeMillis();
        m_is = null;
        m_os = null;
        m_user_txgap_time = -1;
        m_user_resp_time = -1;
        m_user_rxgap_time = -1;

        m_bUserSkipAllEvents = false;
    }

    /**
     * Stops and forgets the worker without joining it; startInternal sleeps 50 ms after calling
     * this.
     */
    private synchronized void safeCancelThread() {
        if (m_workerThread != null) {
            LogHelper.logVerbose(m_className, "safeCancelThread called");
            m_workerThread.stopThread();
            m_workerThread = null;
        }
    }

    /**
     * Advances the protocol by one 10 ms tick: collect input, track the gap since the last byte,
     * decode or time out a frame, deliver a finished payload, age the counters, then send an
     * acknowledgement or resend the outgoing buffer. errorCount holds the free space left in the
     * 1628-byte receive area, so 1628 means empty and 0 means full.
     */
    private void runTick() {
        boolean pktReady = false;

        // At most one packet from commIo is copied per tick.
        copyRxData();

        // rxRemaining changed, so bytes arrived this tick: record the new free space and restart
        // the gap timer idleSince.
        if (s_btaux_inst.errorCount != s_btaux_inst.rxRemaining) {
            s_btaux_inst.errorCount = s_btaux_inst.rxRemaining;
            s_btaux_inst.idleSince = 0;
        }
        // Any buffered bytes keep endAt at 0, which keeps mainLoop out of its untimed idle wait.
        if (1628 != s_btaux_inst.errorCount) {
            synchronized (s_btaux_inst) {
                s_btaux_inst.endAt = 0;
            }
        }
        // With the area empty, the gap timer restarts every tick so only buffered bytes can time
        // out; at level -1 it keeps running.
        if (1628 == s_btaux_inst.errorCount) {
            if (s_btaux_inst.level != -1) {
                s_btaux_inst.idleSince = 0;
            }
        }

        // One-pass block left by break; seq 0 skips frame decoding and relies on the gap timeout
        // alone.
        do {
            if (s_btaux_inst.seq != 0) break;

            // Decode only in receive state, on a tick where new bytes arrived, and when something
            // is buffered.
            if (s_btaux_inst.level == 1
                    && s_btaux_inst.idleSince == 0
                    && 1628 != s_btaux_inst.errorCount) {

                // Unconsumed bytes = end of received data (offset 60 plus 1628 minus free space)
                // minus the read position. Example: 10 bytes in an empty area with start 60 gives
                // 1688 - 1618 - 60 = 10.
                s_btaux_inst.tmpBuf.length = 1688 - s_btaux_inst.errorCount - s_btaux_inst.tmpBuf.start;
                byte stData = decodeRecvData();
                // Acknowledgements take effect only while prio is 2; if both types were seen, type
                // 18 (bit 4) is handled and type 6 is ignored.
                if (s_btaux_inst.prio == 2) {
                    if ((stData & 4) != 0) {
                        setTxAckState();
                    } else if ((stData & 2) != 0) {
                        resetTx();
                    }
                }
                // An accepted frame leaves its payload length in tmpBuf.length; free space is
                // recomputed so the delivery step yields exactly that length this tick. A bad or
                // duplicate frame marks the area empty instead, which the delivery step turns into
                // a restart of reception.
                if ((stData & 1) != 0) {
                    s_btaux_inst.errorCount = 1628 - (int) s_btaux_inst.tmpBuf.length;
                    s_btaux_inst.idleSince = MAXIMUM_IDLE_TIME_INMS;
                } else if ((stData & 0x80) != 0) {
                    s_btaux_inst.errorCount = 1628;
                    s_btaux_inst.idleSince = MAXIMUM_IDLE_TIME_INMS;
                }
            } else if (s_btaux_inst.idleSince > s_btaux_inst.startTime) {
                s_btaux_inst.errorCount = 1628;
            }
            break;
        } while (true);

        if (s_btaux_inst.idleSince > s_btaux_inst.startTime ||
                s_btaux_inst.errorCount == 0) {

            // Full area: contents are discarded and level -1 stops decoding, so later input is
            // thrown away by setStateReceive once a gap of startTime passes.
            if (s_btaux_inst.errorCount == 0) {
                s_btaux_inst.level = -1;
                reenableReceive();
                s_btaux_inst.idleSince = 0;
            } else if (s_btaux_inst.level == 1) {
                if (s_btaux_inst.tmpBuf == null) {
                    LogHelper.logWarning(m_className, "btaux_10ms, s_btaux_inst.p_rxptr is null");
                } else {
                    // Bytes to deliver: for seq 1 the decoded payload length, for seq 0 everything
                    // received since reception restarted. Zero restarts reception.
                    s_btaux_inst.tmpBuf.length = 1628 - s_btaux_inst.errorCount;
                    if ((long) s_btaux_inst.tmpBuf.length > 0) {
                        pktReady = true;
                    } else {
                        setStateReceive();
                    }
                }
            } else {
                setStateReceive();
            }

        }

        // prio 1 (a resend in flight) holds txStamp at 0, and prio 1 or an acknowledgement being
        // sent holds rxStamp at 0, until commIo's status has FLAG_BIT3.
        if (s_btaux_inst.prio == 1) {
            s_btaux_inst.txStamp = 0;
        }
        if (s_btaux_inst.prio == 1 || s_btaux_inst.busy) {
            s_btaux_inst.rxStamp = 0;
            // A finished acknowledgement send only clears busy; otherwise seq 1 releases the
            // outgoing buffer, while seq 0 moves to prio 2, the state in which incoming
            // acknowledgements are acted on.
            if ((getStatus() & BitFlags.FLAG_BIT3) != 0) {
                if (s_btaux_inst.busy) {
                    s_btaux_inst.busy = false;
                } else {
                    if ((s_btaux_inst.seq & 0xff) >= 1) {
                        s_btaux_inst.prio = 0;
                        s_btaux_inst.rxBuf = null;
                    } else {
                        s_btaux_inst.prio = 2;
                    }
                }
            }
        }
        // Each counter grows by 10 per tick and stops at 2550; mainLoop treats four of them all at
        // 2550 as an idle link.
        if (s_btaux_inst.rxStamp < 2550) {
            s_btaux_inst.rxStamp += 10;
        }
        if (s_btaux_inst.txStamp < 2550) {
            s_btaux_inst.txStamp += 10;
        }
        if (s_btaux_inst.idleSince < 2550) {
            s_btaux_inst.idleSince += 10;
        }
        if (s_btaux_inst.startAt < 2550) {
            s_btaux_inst.startAt += 10;
        }
        if (s_btaux_inst.endAt < 2550) {
            s_btaux_inst.endAt += 10;
        }
        // One-pass block that delivers a ready payload.
        do {
            if (!pktReady) {
                break;
            }
            // seq 0: a payload is handed over only when none is waiting and rxMode bit 0 is set;
            // if one is still waiting, kind bit 0x04 makes the next acknowledgement type 18
            // instead of 6, and ready is cleared.
            if ((s_btaux_inst.seq & 0xff) < 1) {
                if (!hasRxMessage()) {
                    do {
                        if ((s_btaux_inst.rxMode & 1) == 0) {
                            break;
                        }
                        // Handing over gives the whole buffer to pendBuf, and a fresh buffer is
                        // allocated for further input.
                        s_btaux_inst.pendBuf = s_btaux_inst.tmpBuf;
                        s_btaux_inst.tmpBuf = new ByteBuffer(BufmanEnum.buf_size_list.K_DoubleBuf.toInt());
                    } while (false);
                } else {
                    synchronized (this) {
                        s_btaux_inst.kind |= 0x04;
                    }
                    s_btaux_inst.ready = false;
                }
            } else {
                // seq 1 drops the payload when the previous one has not been taken yet.
                if (!hasRxMessage()) {
                    s_btaux_inst.pendBuf = s_btaux_inst.tmpBuf;
                    s_btaux_inst.tmpBuf = new ByteBuffer(BufmanEnum.buf_size_list.K_DoubleBuf.toInt());
                }
            }
            // Reception restarts after every delivery attempt.
            setStateReceive();
            break;
        } while (true);

        // seq 0: a send left pending longer than deadline ms requests a resend through kind bit
        // 0x08.
        if ((s_btaux_inst.seq & 0xff) < 1) {
            boolean bTxIdle = isTxIdle();
            if (s_btaux_inst.txStamp > s_btaux_inst.deadline && !bTxIdle) {
                s_btaux_inst.kind |= 0x08;
            }
        }
        // Nothing is sent until rxStamp exceeds lastTime ms; a due acknowledgement takes
        // precedence over a resend on the same tick.
        if (s_btaux_inst.rxStamp > s_btaux_inst.lastTime) {
            // kind bit 0 (a valid data frame, duplicates included) or bit 2 calls for a two-byte
            // acknowledgement carrying the last accepted rxMode, which decodeRecvData at the other
            // end compares with its own mode byte.
            if ((s_btaux_inst.kind & 5) != 0) {
                s_btaux_inst.rxStamp = 0;
                int iX = 0;
                if ((s_btaux_inst.kind & 0x04) != 0) {
                    iX = 0x12;
                } else {
                    iX = 0x6;
                }
                s_btaux_inst.txBuf.data[0] = (byte) (iX & 0xff);
                s_btaux_inst.txBuf.data[1] = s_btaux_inst.rxMode;
                sendAck();
                synchronized (this) {
                    // Clears the acknowledgement reasons but keeps a pending resend request.
                    s_btaux_inst.kind &= 0x08;
                }
            } else if ((s_btaux_inst.kind & 0x08) != 0) {
                if (s_btaux_inst.prio == 0) {
                    s_btaux_inst.code = (byte) s_btaux_inst.retryCount;
                } else {
                    s_btaux_inst.code = (byte) ((byte) ((s_btaux_inst.code & 0xff) - 1) & 0xff);
                    if (s_btaux_inst.code == 0) {
                        s_btaux_inst.kind = 0;
                        s_btaux_inst.rxBuf = null;
                    }
                }
                if ((s_btaux_inst.kind & 0x08) != 0) {
                    s_btaux_inst.rxStamp = 0;
                    s_btaux_inst.txStamp = 0;
                    resendTx();
                }
                // The request is consumed; a new one comes from write, the deadline check or
                // setTxAckState.
                s_btaux_inst.kind = 0;
            }
        }
    }

    /**
     * Sends the two bytes prepared in txBuf; busy holds rxStamp at 0 until commIo reports
     * FLAG_BIT3.
     */
    protected void sendAck() {
        s_btaux_inst.busy = true;
        s_btaux_inst.txBuf.start = 0;
        s_btaux_inst.txBuf.length = 2;
        sendBuffer(s_btaux_inst.txBuf);
    }

    /**
     * Returns 0 once the worker runs, or -1 if seq is not 0 or 1 or the stream helper fails to
     * start.
     */
    public int startWithStreams(InputStream inputStream, OutputStream outputStream, int seq) {
        setStreams(inputStream, outputStream);
        return startInternal(seq);
    }

    /**
     * Order: stop any old worker, wait 50 ms, reset the context, rebaseline the tick clock,
     * configure, then start a new worker; on failure everything is stopped.
     */
    protected int startInternal(int seq) {
        if (m_workerThread != null) {
            safeCancelThread();
            sleepMs(50);
        }

        s_btaux_inst.reset();

        m_lastElapsedTimeInMs = System.currentTimeMillis();
        lastEvent = CommCHelper.STATUS_EVENTS.EVENT_UNKOWN;

        boolean bOK = initState(seq);
        if (!bOK) {
            stop();
            return -1;
        }

        m_workerThread = new WorkerThread();
        m_workerThread.start();
        return 0;
    }


    /**
     * Stops the worker, stops the stream helper and drops all buffers.
     */
    public void stop() {
        LogHelper.logVerbose(m_className, "btaux_stop called");
        safeCancelThread();
        closeBtaux();
        commIo.stopComm();
    }

    /**
     * rxBuf holds the outgoing buffer until it is released or abandoned, so null means write can
     * take a new one.
     */
    public boolean isTxIdle() {
        return s_btaux_inst.rxBuf == null;
    }

    /**
     * Wakes the worker first so the send is not delayed by an idle wait, and returns false while a
     * previous send is pending. In seq 0 the buffer is framed in place; the actual send happens on
     * a later tick once rxStamp exceeds lastTime. Example of the mode byte: 0 becomes 4 here, then
     * 7 after encodeSend flips bit 1 and sets bit 0.
     */
    public synchronized boolean write(ByteBuffer pbuf) {
        wakeIdleWaiters();
        if (!isTxIdle()) {
            LogHelper.logWarning(m_className, "btaux_write, bTxmsgRdy is false");
            return false;
        }

        if (s_btaux_inst.seq == 0) {
            s_btaux_inst.mode &= ~3;
            s_btaux_inst.mode += 4;
            encodeSend(pbuf);
        }
        s_btaux_inst.rxBuf = pbuf;
        s_btaux_inst.kind |= 0x08;
        s_btaux_inst.prio = 0;
        return true;
    }

    protected int doRead() {
        return readInto(m_is, m_os);
    }

    /**
     * Overridable factory for the stream helper, called from the constructor before the wakeup
     * lock is passed to it.
     */
    protected void createCommIo() {
        commIo = new CommHelper();
    }

    /**
     * Narrows the checksum provider's result to one byte; a received frame is accepted when this,
     * taken over its length, mode, payload and trailing checksum bytes, is 0.
     */
    public byte computeCrc(byte[] buf, int start, int len) {
        return (byte) (((byte) (ChecksumProvider.getInstance().calculate(buf, start, len))) & 0xFF);
    }

    /**
     * Sleeps for the given time.
     *
     * @param timemsec
     * @return EVENT_WAIT_OK, or EVENT_WAIT_FAIL if interrupted
     */
    protected CommCHelper.STATUS_EVENTS sleepMs(long timemsec) {
        CommCHelper.STATUS_EVENTS stEvent = CommCHelper.STATUS_EVENTS.EVENT_WAIT_OK;
        try {
            Thread.sleep(timemsec);
        } catch (java.lang.InterruptedException ex_ie) {
            LogHelper.logError(m_className, "myThreadSleep, ex_ie: " + ex_ie.toString());
            stEvent = CommCHelper.STATUS_EVENTS.EVENT_WAIT_FAIL;
        }
        return stEvent;
    }

    /**
     * Waits on the wakeup lock for at most the given time.
     *
     * @param timemsec
     * @return EVENT_WAIT_OK, or EVENT_WAIT_FAIL if interrupted
     */
    protected CommCHelper.STATUS_EVENTS waitEvent(long timemsec) {
        // The wait ends on timeout, on a notify from wakeIdleWaiters or other code holding this
        // lock, or spuriously; callers treat these alike.
        CommCHelper.STATUS_EVENTS stEvent = CommCHelper.STATUS_EVENTS.EVENT_WAIT_OK;
        try {
            synchronized (m_wakeup_inst.lock) {
                m_wakeup_inst.lock.wait(timemsec);
            }
        } catch (java.lang.InterruptedException ex_ie) {
            LogHelper.logError(m_className, "myThreadWait, ex_ie: " + ex_ie.toString());
            stEvent = CommCHelper.STATUS_EVENTS.EVENT_WAIT_FAIL;
        }
        return stEvent;
    }

    /**
     * Must precede startInternal, which starts the helper on m_is and m_os through doRead.
     */
    public void setStreams(InputStream inputStream, OutputStream outputStream) {
        m_is = inputStream;
        m_os = outputStream;
        setStreamsInternal(inputStream, outputStream);
    }

    /**
     * Sets lastEvent for mainLoop rather than returning it; a WAIT_FAIL from the previous pass,
     * meaning an interrupted wait, becomes THREAD_EXIT so the loop ends.
     */
    protected void waitForIOEvents(long timemsec) {
        WorkerThread workerThread = m_workerThread;
        if (workerThread == null || workerThread.finished || workerThread.isInterrupted()) {
            lastEvent = CommCHelper.STATUS_EVENTS.EVENT_THREAD_EXIT;
            return;
        }

        if (lastEvent == CommCHelper.STATUS_EVENTS.EVENT_WAIT_FAIL) {
            lastEvent = CommCHelper.STATUS_EVENTS.EVENT_THREAD_EXIT;
            return;
        }

        if (m_bUserSkipAllEvents) {
            lastEvent = CommCHelper.STATUS_EVENTS.EVENT_USER_SKIPALLEVENTS;
            return;
        }

        lastEvent = waitEvent(timemsec);
    }

    /**
     * Zeroing startAt and endAt keeps mainLoop's idle test false for 255 ticks, and the pending
     * flag plus notifyAll releases a worker already in its untimed wait.
     */
    public synchronized void wakeIdleWaiters() {
        synchronized (s_btaux_inst) {
            // --- force tick thread out of idle ---
            s_btaux_inst.startAt = 0;
            s_btaux_inst.endAt = 0;
        }
        synchronized (m_wakeup_inst.lock) {
            m_wakeupPending = true;
            m_wakeup_inst.lock.notifyAll();
        }
    }

    protected byte getStatus() {
        return commIo.getStatusByte();
    }

    protected void setStreamsInternal(InputStream inputStream, OutputStream outputStream) {
        commIo.setStreams(inputStream, outputStream);
    }

    /**
     * Returns the next received buffer, or null if there is none.
     */
    protected ByteBuffer takeRxBuffer() {
        return commIo.pollPacket();
    }

    /**
     * A failed write is only logged; sendAck and resendTx ignore the returned value.
     */
    protected boolean sendBuffer(ByteBuffer pbuf) {
        boolean bWrite = commIo.write(pbuf);
        if (bWrite == false) {
            LogHelper.logWarning(m_className, "_comm_ssend, bWrite is false, pbuf.len: " + (pbuf == null ? 0 : pbuf.length));
        }
        return bWrite;
    }

    /**
     * Starts the stream helper; a negative result makes initState fail.
     */
    protected int readInto(InputStream reader, OutputStream writer) {
        return commIo.startComm(reader, writer);
    }

    protected void flushIo() {
        commIo.stopComm();
    }

    public boolean wakeupIf(Object srclock) {
        return m_wakeup_inst.register(srclock);
    }

    /**
     * Stops the helper before dropping the buffers; with tmpBuf null, reenableReceive only logs
     * until initState allocates a new one.
     */
    protected void closeBtaux() {
        LogHelper.logVerbose(m_className, "btaux_close called");

        flushIo();
        synchronized (s_btaux_inst) {
            s_btaux_inst.rxBuf = null;
            s_btaux_inst.tmpBuf = null;
            s_btaux_inst.pendBuf = null;
        }
    }

    /**
     * Consumes frames from tmpBuf's unconsumed bytes and returns flags: 1 data frame accepted, 2
     * matching type 6 acknowledgement, 4 matching type 18, 0x80 bad, oversized, duplicate or
     * unknown input. An incomplete frame stops the loop. On success tmpBuf is narrowed to the
     * accepted payload.
     */
    protected synchronized byte decodeRecvData() {
        int iX = 0;
        byte stData = 0;
        int size = 0;
        int start = 0;
        int len = 0;

        // Each pass reads the frame type at the current start; size is how many bytes to consume,
        // 0 meaning stop.
        while (s_btaux_inst.tmpBuf.length > 0) {
            size = 2;
            byte[] tmpBufData = s_btaux_inst.tmpBuf.toArray();
            switch (tmpBufData[0]) {
                case 1:
                    do {
                        // Only one data frame is taken per call; the loop stops at a second one.
                        if ((stData & 1) != 0) {
                            size = 0;
                            break;
                        }
                        if (s_btaux_inst.tmpBuf.length >= 5) {
                            // Frame layout: type, two-byte big-endian payload length, mode byte,
                            // payload, checksum. Example: 01 00 03 m p p p c gives size 3 + 5 = 8.
                            size = (tmpBufData[1] & 0xff) * 256 + (tmpBufData[2] & 0xff) + 5;
                            start = (int) s_btaux_inst.tmpBuf.start;
                            // Larger than the receive area: flagged bad and the rest of the buffer
                            // is consumed.
                            if (size > 1628) {
                                stData |= 0x80;
                                LogHelper.logWarning(m_className, "btaux_decode_recv_data, len err");
                                len = size;
                                size = s_btaux_inst.tmpBuf.length;
                                break;
                            }
                            // Incomplete: stop and wait for more bytes.
                            if (s_btaux_inst.tmpBuf.length < size) {
                                len = size;
                                size = 0;
                                break;
                            }
                            int crc = computeCrc(tmpBufData, 1, (size - 1));
                            if (crc == 0) {
                                // iX is 0 when the mode byte equals the last accepted one; a
                                // repeat while ready is set is flagged bad and not delivered, but
                                // kind bit 0 is already set, so it is still acknowledged.
                                iX = (s_btaux_inst.rxMode ^ tmpBufData[3]) & 0xff;
                                s_btaux_inst.kind |= 1;

                                // same sequence already received: duplicate
                                if (iX == 0) {
                                    if (s_btaux_inst.ready) {
                                        stData |= 0x80;
                                        len = size;
                                        break;
                                    }
                                }
                                s_btaux_inst.ready = true;
                                s_btaux_inst.rxMode = tmpBufData[3];
                                // Payload starts after the 4 header bytes and excludes them and
                                // the checksum.
                                start += 4;
                                len = size - 5;
                                stData |= 1;

                            } else {
                                // Checksum mismatch: the whole frame is consumed and flagged bad.
                                stData |= 0x80;
                                len = size;
                                break;
                            }
                        } else {
                            size = 0;
                        }
                    } while (false);
                    break;
                case 6:
                case 18:
                    // Needs both bytes; it counts only if its second byte equals the mode of our
                    // last framed send, and is consumed either way.
                    if (s_btaux_inst.tmpBuf.length < 2) {
                        size = 0;
                        break;
                    }
                    if ((s_btaux_inst.mode ^ tmpBufData[1]) == 0) {
                        stData |= tmpBufData[0] == 6 ? 2 : 4;
                    }
                    break;
                default:
                    // Unknown type: discard everything left.
                    size = (int) s_btaux_inst.tmpBuf.length;
                    stData |= 0x80;
                    break;
            }

            if (size == 0) {
                break;
            }
            s_btaux_inst.tmpBuf.start += size;
            s_btaux_inst.tmpBuf.length -= size;
        }
        // Narrows tmpBuf to the accepted payload so runTick can deliver it without copying.
        if ((stData & 1) != 0) {
            s_btaux_inst.tmpBuf.start = start;
            s_btaux_inst.tmpBuf.length = len;
        }
        return stData;
    }

    /**
     * Frames pbuf in place and needs at least 4 free bytes before start for the header; one byte
     * is appended when the array ends right after the payload, to hold the checksum. The checksum
     * covers the length, mode and payload bytes. Example: a 3-byte payload becomes an 8-byte frame
     * starting 4 bytes earlier.
     */
    protected void encodeSend(ByteBuffer pbuf) {

        s_btaux_inst.mode ^= 2;
        s_btaux_inst.mode |= 1;
        int len = (int) pbuf.length;
        if ((int) pbuf.data.length == pbuf.start + len) {
            pbuf.append(new byte[1]);
        }
        // room for the 4-byte header
        pbuf.start -= 4;

        int index = pbuf.start;
        byte[] pbufData = pbuf.data;
        pbufData[index + 0] = (byte) 1;
        pbufData[index + 1] = (byte) ((len >> 8) & 0xFF);
        pbufData[index + 2] = (byte) (len & 0xFF);
        pbufData[index + 3] = s_btaux_inst.mode;
        byte crc = computeCrc(pbufData, (index + 1), (len + 3));
        pbufData[index + len + 4] = crc;
        len += 5;
        pbuf.length = len;
    }

    // timer api
    protected long elapsedMs() {
        long currTimeInMs = System.currentTimeMillis();
        long diff = m_lastElapsedTimeInMs > -1
                ? currTimeInMs - m_lastElapsedTimeInMs
                : 0;
        m_lastElapsedTimeInMs = currTimeInMs;
        return diff;
    }

    protected long elapsedTicks() {
        long elapsedMsec = elapsedMs();
        // The sub-10 ms remainder is kept by moving the baseline back by it. Example: 25 ms
        // gives 2 ticks, and 5 ms counts toward the next call.
        m_lastElapsedTimeInMs -= elapsedMsec % 10;
        long tickCount = elapsedMsec / 10;
        return tickCount;
    }

    /**
     * FLAG_BIT1 and FLAG_BIT2 are always set; BIT3 reports that write can take a buffer and BIT4
     * that a payload awaits takeRxMessage.
     */
    public synchronized byte getStatusFlags() {
        byte flags = (byte) (BitFlags.FLAG_BIT1 | BitFlags.FLAG_BIT2);
        if (isTxIdle()) {
            flags |= BitFlags.FLAG_BIT3;
        }
        if (hasRxMessage()) {
            flags |= BitFlags.FLAG_BIT4;
        }
        return flags;
    }

    /**
     * Defaults: startTime 20 ms input gap, deadline 300 ms, lastTime 50 ms; seq 0 raises startTime
     * and deadline to 1000 ms, and any other seq is rejected. Positive user values override these,
     * then the stream helper is started and the receive buffer allocated.
     */
    protected boolean initState(int seq) {
        s_btaux_inst.seq = (byte) (seq & 0xFF);
        s_btaux_inst.retryCount = 3;
        s_btaux_inst.mode = 0;
        s_btaux_inst.rxMode = 0;
        s_btaux_inst.startTime = passThrough(20);

        s_btaux_inst.deadline = passThrough(300);

        s_btaux_inst.lastTime = passThrough(50);

        switch (s_btaux_inst.seq) {
            case 0x00:
                s_btaux_inst.startTime = passThrough(1000);

                s_btaux_inst.deadline = passThrough(1000);

                break;
            case 0x01:
                break;
            default:
                return false;
        }

        if (m_user_rxgap_time > 0) {
            s_btaux_inst.startTime = passThrough(m_user_rxgap_time);
        }
        if (m_user_resp_time > 0) {
            s_btaux_inst.deadline = passThrough(m_user_resp_time);
        }
        if (m_user_txgap_time > 0) {
            s_btaux_inst.lastTime = passThrough(m_user_txgap_time);
        }

        if (s_btaux_inst.retryCount == 0) {
            s_btaux_inst.retryCount = 1;
        }

        int reterr = doRead();
        if (reterr < 0) {
            closeBtaux();
            return false;
        }
        // The buffer must exist before setStateReceive, whose reenableReceive returns early on
        // null.
        s_btaux_inst.tmpBuf = new ByteBuffer(BufmanEnum.buf_size_list.K_DoubleBuf.toInt());
        resetState();
        setStateReceive();

        return true;
    }

    /**
     * Hands the waiting payload to the caller and clears pendBuf, which lets runTick deliver the
     * next one; null when none is waiting.
     */
    public synchronized ByteBuffer takeRxMessage() {
        ByteBuffer out = null;
        if (hasRxMessage()) {
            out = s_btaux_inst.pendBuf;
            s_btaux_inst.pendBuf = null;
        }
        return out;
    }

    /**
     * level 1 enables decoding and delivery in runTick.
     */
    protected void setStateReceive() {
        s_btaux_inst.level = 1;
        reenableReceive();
    }

    /**
     * Called on a matching type 6 acknowledgement: the outgoing buffer is released, so isTxIdle
     * becomes true.
     */
    protected void resetTx() {
        s_btaux_inst.prio = 0;
        s_btaux_inst.rxBuf = null;
    }

    /**
     * Copies available received bytes into the receive buffer.
     */
    protected void copyRxData() {
        // Bytes beyond the free space left in the receive area are dropped.
        ByteBuffer pbuf = takeRxBuffer();
        if (pbuf == null) return;

        long spaceLeft = (long) s_btaux_inst.rxRemaining;
        int take = pbuf.length;
        if (take > spaceLeft) take = (int) spaceLeft;
        if (take <= 0) return;

        // append to the receive buffer
        byte[] source = pbuf.toArray();
        System.arraycopy(source, 0, s_btaux_inst.hexUtil.data, (int) s_btaux_inst.hexUtil.length, take);
        s_btaux_inst.hexUtil.length += take;
        s_btaux_inst.rxRemaining -= take;
    }

    /**
     * Called on a matching type 18 acknowledgement: requests another resend with prio 3, so the
     * resend path counts code down rather than reloading retryCount.
     */
    protected void setTxAckState() {
        s_btaux_inst.code &= 0x100;
        s_btaux_inst.kind |= 8;
        s_btaux_inst.prio = 3;
    }

    /**
     * Restarts reception: the read position returns to offset 60, the area is marked empty (1628
     * free) and hexUtil is set from tmpBuf's array at offset 60, discarding whatever was buffered.
     */
    protected synchronized void reenableReceive() {
        if (s_btaux_inst.tmpBuf == null) {
            LogHelper.logWarning(m_className, "btaux_reenable_receive s_btaux_inst.p_rxptr is null");
            return;
        }
        s_btaux_inst.tmpBuf.start = 60;
        s_btaux_inst.errorCount = 1628;
        s_btaux_inst.hexUtil.set(s_btaux_inst.tmpBuf.data, 60);
        s_btaux_inst.rxRemaining = s_btaux_inst.errorCount;
    }

    /**
     * Clears protocol flags and the waiting payload under the context lock, leaving timings, modes
     * and buffers as they are.
     */
    public void resetState() {
        synchronized (s_btaux_inst) {
            s_btaux_inst.prio = 0;
            s_btaux_inst.level = 0;
            s_btaux_inst.kind = 0;
            s_btaux_inst.ready = false;
            s_btaux_inst.busy = false;
            s_btaux_inst.pendBuf = null;
            s_btaux_inst.endAt = 0;
            s_btaux_inst.startAt = 0;
        }
    }

    private long passThrough(long x) {
        long out = x;
        return out;
    }

    /**
     * Worker loop: wait up to 10 ms, stop on thread exit or failure, and block on the wakeup lock
     * when skipping events or when the link is idle. Otherwise it runs one runTick per 10 ms
     * elapsed. After an idle wait exactly one tick runs and the idle time is discarded by
     * elapsedTicks.
     */
    protected int mainLoop() {
        LogHelper.logInfo(m_className, "Start BTAUX");

        do {
            WorkerThread workerThread = m_workerThread;
            if (workerThread == null ||
                    workerThread.finished ||
                    workerThread.isInterrupted()) {
                break;
            }

            boolean bWaitInfinity = false;

            waitForIOEvents(10L);

            if (lastEvent == CommCHelper.STATUS_EVENTS.EVENT_FAIL) {
                LogHelper.logError(m_className, "btaux_run_main_thread, waitForIOEvents ERROR");
                break;
            }
            if (lastEvent == CommCHelper.STATUS_EVENTS.EVENT_THREAD_EXIT) {
                LogHelper.logInfo(m_className, "btaux_run_main_thread, STATUS_EVENTS.EVENT_THREAD_EXIT triggered");
                break;
            }


            if (lastEvent == CommCHelper.STATUS_EVENTS.EVENT_USER_SKIPALLEVENTS) {
                LogHelper.logInfo(m_className, "btaux_run_main_thread, EVENT_USER_SKIPALLEVENTS, bWaitInfinity is TRUE");
                try {
                    synchronized (m_wakeup_inst.lock) {
                        m_wakeup_inst.lock.wait();
                    }
                } catch (java.lang.InterruptedException ex_ie) {
                    LogHelper.logError(m_className, "btaux_run_main_thread, EVENT_USER_SKIPALLEVENTS, thread wait, ex_ie: " + ex_ie.toString());
                    lastEvent = CommCHelper.STATUS_EVENTS.EVENT_WAIT_FAIL;
                }
                elapsedTicks();
                continue;
            }

            // Idle means no activity has reset any of these four counters for 255 ticks.
            synchronized (s_btaux_inst) {
                if (s_btaux_inst.rxStamp == 2550 &&
                        s_btaux_inst.txStamp == 2550 &&
                        s_btaux_inst.startAt == 2550 &&
                        s_btaux_inst.endAt == 2550) {
                    bWaitInfinity = true;
                }
            }

            long actualTick = 0;

            if (bWaitInfinity) {
                LogHelper.logInfo(m_className, "btaux_run_main_thread, traffic idle, bWaitInfinity is TRUE");
                synchronized (s_btaux_inst) {
                    // --- re-baseline: resume flow after idle sleep ---
                    s_btaux_inst.rxStamp = 0;
                    s_btaux_inst.txStamp = 0;
                    s_btaux_inst.idleSince = 0;
                    s_btaux_inst.startAt = 0;
                    s_btaux_inst.endAt = 0;
                }
                try {
                    synchronized (m_wakeup_inst.lock) {
                        // A wakeup that arrived since the flag was last cleared skips the wait.
                        if (!m_wakeupPending) {
                            m_wakeup_inst.lock.wait();
                        }
                        m_wakeupPending = false;
                    }
                } catch (java.lang.InterruptedException ex_ie) {
                    LogHelper.logError(m_className, "btaux_run_main_thread, thread wait, ex_ie: " + ex_ie.toString());
                    lastEvent = CommCHelper.STATUS_EVENTS.EVENT_WAIT_FAIL;
                }
                elapsedTicks();
                LogHelper.logInfo(m_className, "btaux_run_main_thread, traffic idle, WAKEUP");
                actualTick = 1;
            } else {
                long elapsedTicks = elapsedTicks();
                actualTick = elapsedTicks;
            }

            m_wakeup_inst.notifyAllWaiters();

            // A slow pass runs several ticks back to back, keeping counters in step with wall
            // time. Example: 35 ms elapsed runs 3 ticks and carries 5 ms.
            while (actualTick > 0) {
                actualTick--;
                runTick();
            }

        } while (true);

        LogHelper.logInfo(m_className, "Stop BTAUX");
        return 0;
    }

    public boolean hasRxMessage() {
        return s_btaux_inst.pendBuf != null;
    }

    /**
     * prio 1 marks a resend in flight, holding both stamps at 0 in runTick until commIo reports
     * FLAG_BIT3.
     */
    protected void resendTx() {
        s_btaux_inst.prio = 1;
        sendBuffer(s_btaux_inst.rxBuf);
    }
}
