/*
 * Bridges a serial multi-channel link to an SP530 device (driven through McpHelper) with
 * per-channel network protocols held in ProtocolWrapper, a one-packet local write queue and an
 * optional local SSL server. startApp binds the streams, registers a connectivity receiver, starts
 * the link and launches AppRunThread. That thread runs runAppLoop: it waits up to 10 ms on
 * eventLock.lock, then runs doMcpEvent, doNetEvent and doProtoEvent in that order, and parks
 * indefinitely once its idle counters reach the cap. Connectivity broadcasts queue StatusParam
 * objects in mcpState.queue and call wakeUpThread, which resets the idle counters and notifies the
 * shared lock. When SSL is enabled, SslServerReadThread feeds SSL data into tcpWriteQueue, and
 * pollTcpWriteData drains it. stopApp stops both threads, closes the link and releases the
 * channels and the receiver.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import android.content.Context;
import android.content.IntentFilter;
import android.net.NetworkInfo;

import com.ralrero.lib.Callback2;
import com.ralrero.lib.HexConverter;
import com.ralrero.lib.LogHelper;
import com.ralrero.lib.net.SslServerHelper;
import com.ralrero.lib.net.data.ConnectionData;
import com.ralrero.lib.net.data.SslServerData;
import com.ralrero.lib.net.data.TcpIpv4Data;
import com.ralrero.lib.helper.IcmpPingHelper;
import com.ralrero.lib.network.ConnectivityBroadcastReceiver;
import com.ralrero.lib.network.NetworkManagerHolder;
import com.ralrero.lib.sp530.constant.BitFlags;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Obtained through getInstance, getFreshInstance or a subclass; the protected constructor and the
 * protected hooks let subclasses change how streams are bound and the link is started.
 */
public class AppMcpCHelper {
    private static final String m_className = "SP530_AppMcpCHelper";

    /**
     * Rebinds the streams last stored by setStreams; startAppInternal calls this after receiver
     * setup, even when the app is already running.
     */
    protected void attachIoStreams() {
        bindIoStreams(m_is, m_os);
    }

    /**
     * The argument is the code already mapped by startAppInternal (0, 1 or 2), not a raw baud
     * rate.
     */
    protected int connectProto(int baudrate500To921000) {
        return initProtoChannel(m_is, m_os, baudrate500To921000);
    }

    /**
     * Copies each packet read from the local SSL server into tcpWriteQueue, one at a time; it is
     * started lazily by protoWrite on the first SSL local write.
     */
    private class SslServerReadThread extends Thread {

        /**
         * Monitor the thread parks on when there is no local channel or no SSL data; protoWrite
         * wakes it through wakeWaitingThread.
         */
        private Object m_sslSyncObj = new Object();
        /**
         * Checked by both loops in run; it must be set because a caught InterruptedException
         * clears the interrupt status, so isInterrupted alone would not end the loop.
         */
        private boolean m_bCancel = false;
        /**
         * Holds the packet currently being handed over; it is reset to null once the packet is
         * queued or the thread is cancelled.
         */
        private ByteBuffer m_bufFromSSL = null;

        // from SSL socket and route this data to local server
        public SslServerReadThread() {
        }

        /**
         * Waits without a timeout. Only notifyAll on m_sslSyncObj or an interrupt from
         * cancelReadThread ends the wait, and the interrupt is logged rather than rethrown.
         */
        private void waitInfinity() {
            try {
                synchronized (m_sslSyncObj) {
                    m_sslSyncObj.wait();
                }
            } catch (InterruptedException ie) {
                LogHelper.logWarning(m_className,
                        "myWait_infinity, InterruptedException ie: "
                                + ie.toString());
            }
        }

        /**
         * Sets the flag before interrupting so that, once the interrupted wait returns, the loop
         * conditions see the cancel.
         */
        public void cancelReadThread() {
            this.m_bCancel = true;
            this.interrupt();
        }

        /**
         * Ends a park in waitInfinity only; it does not reach the wait on eventLock.lock inside
         * run.
         */
        public void wakeWaitingThread() {
            synchronized (m_sslSyncObj) {
                m_sslSyncObj.notifyAll();
            }
        }

        @Override
        public void run() {
            LogHelper.logInfo(m_className,
                    "SSLServerReadThread, run");
            SslServerHelper inSSL = SslServerHelper.getInstance();
            while ((!isInterrupted()) && (m_bCancel == false)) {
                // A negative index means protoChannels has no local channel yet, so the thread
                // parks until protoWrite wakes it instead of polling the SSL server.
                if (protoChannels.localChannelIndex < 0) {
                    LogHelper.logWarning(m_className,
                            "SSLServerReadThread, m_idxLocalProtoChannel(" + protoChannels.localChannelIndex + ")<0");
                    waitInfinity();
                    continue;
                }
                m_bufFromSSL = inSSL.readLocal(1509);
                // No data from the SSL server also parks the thread. The next SSL local write in
                // protoWrite restarts it.
                if (m_bufFromSSL == null) {
                    waitInfinity();
                    continue;
                }
                byte[] buf = m_bufFromSSL.toArray();
                boolean bWrite = false;

                // step 1: write to local buffer, then wait until the app thread signals
                do {
                    // fetchToLocalBuffer succeeds only while tcpWriteQueue is empty. After every
                    // attempt the thread waits on eventLock.lock, which wakeUpThread notifies
                    // (pollTcpWriteData, clearResponseBuffer, writeMcp). Example: the queue
                    // already holds a packet, so the attempt fails and the thread waits; a
                    // consumer polls, the wake arrives, the retry succeeds, and the thread waits
                    // once more before reading the next SSL packet.
                    bWrite = fetchToLocalBuffer(buf);
                    try {
                        synchronized (eventLock.lock) {
                            LogHelper.logInfo(m_className,
                                    "SSLServerReadThread" +
                                            ", m_idxLocalProtoChannel "
                                            + protoChannels.localChannelIndex
                                            + " thread wait");
                            eventLock.lock.wait();
                        }
                    } catch (InterruptedException ie) {
                        LogHelper.logError(m_className,
                                "SSLServerReadThread, thread wait, ex_ie: "
                                        + ie.toString());
                    }
                } while (bWrite == false && m_bCancel == false);
                m_bufFromSSL = null;
            }
        }
    }

    /**
     * Lazily created shared instance; getFreshInstance and freeInstance replace or clear it.
     */
    private static AppMcpCHelper m_inst;

    /**
     * With true, the old instance is dropped without calling stopApp, unlike freeInstance, so its
     * threads and receiver are not stopped here.
     */
    public static AppMcpCHelper getFreshInstance(boolean bFreeFormerInstance) {
        if (bFreeFormerInstance == true) {
            m_inst = null;
        }
        return AppMcpCHelper.getInstance();
    }

    /**
     * Stops the running instance before dropping it, so the next getInstance builds a fresh one
     * with empty queues.
     */
    public static void freeInstance() {
        LogHelper.logInfo(m_className,
                "freeInstance");
        if (AppMcpCHelper.m_inst != null) {
            AppMcpCHelper.m_inst.stopApp();
            AppMcpCHelper.m_inst = null;
        }
    }

    public static AppMcpCHelper getInstance() {
        if (AppMcpCHelper.m_inst == null) {
            AppMcpCHelper.m_inst = new AppMcpCHelper();
        }
        return AppMcpCHelper.m_inst;
    }

    /**
     * Protocol type numbers carried in the connect payload; K_APP_MaxProto (2) is the bound in
     * decodeProtoConnect, so a protocol byte of 0 or 1 connects and anything higher disconnects
     * the channel.
     */
    private static final int K_APP_ProtoSOHSAR = 0, K_APP_ProtoAsync = 1;
    private static final int K_APP_MaxProto = K_APP_ProtoAsync + 1;

    /**
     * Size of a version-0x04 connect payload: version, timeout, two port bytes and four address
     * bytes. It also caps the hex previews in protoWrite at 8 bytes.
     */
    private static final int DATA_LENGTH_TCPIP = 8;
    /**
     * Size of a version-0x14 payload, which adds protocol, subtype and two local-port bytes after
     * the first 8.
     */
    private static final int DATA_LENGTH_TCPIP_VERSION2 = 12;
    // max value 255*10=2550ms,
    // will wait infinite when no traffic exceed 2550ms
    private static final long MAXIMUM_IDLE_TIME_INMS = 2550L;

    /**
     * Loopback address handed to protoChannels as the local IP.
     */
    private static final byte[] DEFALUT_LOCAL_PROTOCOL_IPADDRESS_BYTEARRAY = new byte[] {
            (byte) 127, (byte) 0, (byte) 0, (byte) 1
    };

    /**
     * Shared with protoChannels through setLocalWriteBuffer and locked on itself by the accessors
     * here. fetchToLocalBuffer appends only when the list is empty, so through that path it holds
     * at most one packet.
     */
    public List<byte[]> tcpWriteQueue;

    protected Callback2<Object> connectivityCallback;
    protected ConnectivityBroadcastReceiver connectivityReceiver = null;

    /**
     * Holds the per-channel protocol objects, their status flags, the bypass table, the local
     * channel index and the network status.
     */
    protected ProtocolWrapper protoChannels;
    /**
     * Its lock object is the single monitor that the app loop and the SSL read thread wait on, and
     * that protoChannels receives through setWakeupObject.
     */
    protected WakeupRegistry eventLock;
    /**
     * Result of the latest wait. An EVENT_WAIT_FAIL is turned into EVENT_THREAD_EXIT on the next
     * waitForIOEvents call, which ends runAppLoop.
     */
    protected CommCHelper.STATUS_EVENTS threadWaitEvent;
    /**
     * Holds the idle counters, the channel count, the per-channel connect flags, the pending
     * network events and the active flag.
     */
    protected McpState mcpState;
    private NetworkManagerHolder m_instNetworkCallback = null;
    /**
     * Kept so that unregisterBroadcastReceiver uses the same Context that registered the receiver.
     */
    private Context m_ctxForBroadcastReceiver;
    /**
     * Selects the route for local-channel traffic: true sends it through SslServerHelper and the
     * SSL read thread, false through tcpWriteQueue and McpHelper.
     */
    private boolean m_bLocalChannelUseSSL = true;
    private SslServerData m_dataSSLServerLocal;
    private InputStream m_is;
    private OutputStream m_os;

    private SslServerReadThread m_sslServerReadThread;
    protected AppRunThread appThread;
    protected boolean appStarted;
    /**
     * Worker that owns runAppLoop. The loop exits when this object is cancelled, interrupted or no
     * longer referenced by appThread.
     */
    private class AppRunThread extends Thread {

        protected boolean cancelled = false;

        /**
         * Interrupts the thread held in appThread, which is this thread when called from
         * stopAppThread; the cancelled flag still ends the loop if the interrupt is consumed by a
         * wait.
         */
        public void cancelThread() {
            this.cancelled = true;
            appThread.interrupt();
        }

        @Override
        public void run() {
            try {
                // Any exception escaping the loop is logged and ends the thread; appStarted stays
                // true until stopApp runs.
                runAppLoop();
            }catch(Exception ex){
                LogHelper.logWarning(m_className,
                        "run, main exception: "+ex.toString());
            }
        }

    };
    protected Context context;
    /**
     * Counts the packets waiting for pollTcpWriteData; the count is 0 or 1 while only
     * fetchToLocalBuffer adds to the queue.
     */
    public int getTcpWriteCount() {
        synchronized(tcpWriteQueue) {
            return tcpWriteQueue.size();
        }
    }

    /**
     * Converts the 0-based local channel index to the 1-based MCP channel number, or -1 when there
     * is none. Example: index 2 gives 3.
     */
    public int getLocalChannelIndex() {
        int nIndex = protoChannels.localChannelIndex;
        if(nIndex<0) {
            return -1;
        }
        return nIndex+1;
    }

    /**
     * Returns the type-1 status flags of MCP channel ch, the same flags doProtoEvent tests for
     * FLAG_READ and FLAG_WRITE.
     */
    public synchronized byte getMcpFlags(byte ch) {
        byte flag = getProtoStatus(ch, (byte) 1);
        return flag;
    }

    /**
     * Binds immediately as well as storing the streams, so McpHelper sees them before
     * startAppInternal rebinds them through attachIoStreams.
     */
    public void setStreams(InputStream is, OutputStream os){
        this.m_is = is;
        this.m_os = os;
        bindIoStreams(this.m_is, this.m_os);
    }

    protected AppMcpCHelper() {
        initFields();
    }

    /**
     * Order matters: tcpWriteQueue is created before setLocalWriteBuffer so both sides share one
     * list, and eventLock before setWakeupObject so protoChannels notifies the monitor the loop
     * waits on.
     */
    private void initFields(){
        eventLock = new WakeupRegistry();
        mcpState = new McpState();
        tcpWriteQueue = new ArrayList<byte[]>();
        protoChannels = new ProtocolWrapper();
        protoChannels.setLocalWriteBuffer(this.tcpWriteQueue);
        protoChannels.setLocalIPAddress(AppMcpCHelper.DEFALUT_LOCAL_PROTOCOL_IPADDRESS_BYTEARRAY);
        protoChannels.setWakeupObject(eventLock.lock);

        m_bLocalChannelUseSSL = true;
        m_sslServerReadThread = null;
        appStarted = false;

        initConnectivityCallback();

        context = null;

        m_is = null;
        m_os = null;
        m_dataSSLServerLocal = null;

    }

    /**
     * Disabling stops the SSL read thread first; startSslServer then disconnects the local server
     * and calls onFail. Enabling restarts acceptance with the new server data.
     */
    public void setLocalChannelSSL(final boolean bEnable, SslServerData dataSSLServerLocal, final Callback2<Object> onSuccess, final Callback2<Object>onFail){
        LogHelper.logInfo(m_className,
                "setLocalChannelSSL call");
        m_bLocalChannelUseSSL = bEnable;
        if (m_bLocalChannelUseSSL == false){
            stopSslServerThread();
        }

        m_dataSSLServerLocal = dataSSLServerLocal;
        startSslServer(m_bLocalChannelUseSSL, dataSSLServerLocal, onSuccess, onFail);
    }

    /**
     * Called after the link starts, so a new session begins without a leftover local packet or
     * open protocol channels.
     */
    private void resetWriteBuffers() {
        if (tcpWriteQueue.size() > 0) {
            tcpWriteQueue.clear();
        }
        protoChannels.shutdown();
    }

    private void initConnectivityCallback() {
        // Receives the broadcast payload through getParam; anything that is not a NetworkInfo is
        // logged and ignored.
        connectivityCallback = new Callback2<Object>() {

            @Override
            public Object call() throws Exception {
                Object obj = getParam();
                if (obj instanceof NetworkInfo == false) {
                    LogHelper
                            .logWarning(
                                    m_className,
                                    "m_cbConnectivityTriggered callback, obj NOT instanceof NetworkInfo");
                    return null;
                }
                NetworkInfo info = (NetworkInfo) obj;

                onConnectivityChanged(info);
                return null;
            }
        };
    }

    /**
     * Called by doMcpEvent when MCP channel 0 comes up. It forces a status event into the queue
     * even if the receiver reports no NetworkInfo.
     */
    private void refreshNetworkState() {
        LogHelper
                .logVerbose(m_className,
                        "net_set_event");

        if (connectivityReceiver == null) {
            LogHelper
                    .logWarning(
                            m_className,
                            "m_instConnectivityBroadcastReceiver is null");
            return;
        }
        NetworkInfo networkInfo = connectivityReceiver
                .getNetworkInfo();

        updateNetworkInfo(networkInfo, true);
    }

    /**
     * Delivers data read from MCP channel proto_ch + 1 to protocol channel proto_ch. It rejects
     * channels of 7 or more, null data and disconnected channels. It then picks one of four
     * routes: local channel over SSL, local channel through tcpWriteQueue, a direct protocol
     * write, or a bypassed channel through tcpWriteQueue. It returns whether the data was
     * accepted.
     */
    private synchronized boolean protoWrite(ByteBuffer buf, byte proto_ch) {
        BaseProtocol instProto = protoChannels.getProtocolInstance(proto_ch);
        if (instProto == null) {
            LogHelper
                    .logWarning(
                            m_className,
                            "proto_write"
                                    + " SP530_AppProtoBaseClass instance is null");
            return false;
        }
        // Makes the channel unsigned, so a byte of -1 becomes 255 and is rejected rather than read
        // as negative.
        int nProto_ch = 0x000000FF & (int) proto_ch;
        if (nProto_ch >= 7) {
            return false;
        }
        if (buf == null) {
            LogHelper
                    .logWarning(m_className, "proto_write proto_ch "
                            + nProto_ch + ", a_pbuf is null");
            return false;
        }
        byte[] byteBuf = buf.toArray();
        if (byteBuf == null) {
            LogHelper
                    .logWarning(m_className, "proto_write proto_ch "
                            + nProto_ch + ", buf is null");
            return false;
        }
        if (instProto.isConnected(proto_ch) == false) {
            LogHelper
                    .logWarning(m_className, "proto_write proto_ch "
                            + nProto_ch + ", state is NOT connected");
            return false;
        }

        boolean bWrite = false;

        if (instProto instanceof LocalProtocol) {
            if (m_bLocalChannelUseSSL == true) {
                bWrite = protoChannels.tcpProtocol.write(
                        proto_ch, byteBuf);

                // The log preview covers at most DATA_LENGTH_TCPIP bytes from buf.start; a 20-byte
                // buffer logs its first 8.
                String strHexToWrite = HexConverter
                        .getInstance()
                        .toHexSubstring(buf.data,
                                buf.start,
                                (buf.length <= DATA_LENGTH_TCPIP ? buf.length
                                        : DATA_LENGTH_TCPIP));
                if (bWrite) {
                    LogHelper
                            .logInfo(m_className,
                                    "proto_write proto_ch: "
                                            + nProto_ch
                                            + ", SSL, instProto: "
                                            + instProto
                                            .getClass()
                                            .getSimpleName()
                                            + ", len: " + buf.length
                                            + ", strHex: " + strHexToWrite);
                } else {
                    LogHelper
                            .logWarning(m_className,
                                    "proto_write proto_ch: "
                                            + nProto_ch
                                            + ", SSL, bWrite is FALSE, len: "
                                            + buf.length
                                            + ", strHex: "
                                            + strHexToWrite);
                }
                // Starts the SSL read thread on the first SSL local write. If the thread is
                // WAITING, it is notified; a wait on eventLock.lock also counts as WAITING, and
                // that wait ends only through wakeUpThread.
                if (m_sslServerReadThread == null) {
                    m_sslServerReadThread = new SslServerReadThread();
                    m_sslServerReadThread.start();
                } else {
                    Thread.State threadState = m_sslServerReadThread
                            .getState();
                    if (threadState == Thread.State.WAITING) {
                        LogHelper.logInfo(m_className,
                                "m_sslServerReadThread thread_status is WAITING");
                        m_sslServerReadThread.wakeWaitingThread();
                    }
                }
            } else {
                // Fails when tcpWriteQueue already holds a packet; the data is not kept, and
                // doProtoEvent logs it as dropped.
                bWrite = fetchToLocalBuffer(byteBuf);
                if (bWrite == true) {
                    String strHexToWrite = HexConverter
                            .getInstance()
                            .toHexSubstring(buf.data,
                                    buf.start,
                                    (buf.length <= DATA_LENGTH_TCPIP ? buf.length
                                            : DATA_LENGTH_TCPIP));
                    LogHelper
                            .logInfo(m_className,
                                    "proto_write proto_ch: "
                                            + nProto_ch
                                            + ", m_tcpChWriteData.size: "
                                            + tcpWriteQueue.size()
                                            + ", instProto: "
                                            + instProto
                                            .getClass()
                                            .getSimpleName()
                                            + ", len: "
                                            + buf.length
                                            + ", strHex: "
                                            + strHexToWrite);
                } else {
                    LogHelper
                            .logWarning(m_className,
                                    "proto_write proto_ch: "
                                            + nProto_ch
                                            + ", m_tcpChWriteData is not null, m_tcpChWriteData.size: "
                                            + tcpWriteQueue.size());
                }
            }
        } else {
            // Channels marked in the bypass table skip their protocol object and go through the
            // local queue like the local channel.
            if (protoChannels.bypassed[nProto_ch] == false) {
                bWrite = instProto.write(proto_ch, byteBuf);
                String strHexToWrite = HexConverter
                        .getInstance()
                        .toHexSubstring(byteBuf,
                                0,
                                (byteBuf.length <= DATA_LENGTH_TCPIP ? byteBuf.length
                                        : DATA_LENGTH_TCPIP));
                if (bWrite == true) {
                    LogHelper
                            .logInfo(m_className,
                                    "proto_write proto_ch: "
                                            + nProto_ch
                                            + ", instProto: "
                                            + instProto
                                            .getClass()
                                            .getSimpleName()
                                            + ", len: "
                                            + byteBuf.length
                                            + ", strHex: "
                                            + strHexToWrite);
                } else {
                    LogHelper
                            .logWarning(m_className,
                                    "proto_write proto_ch: "
                                            + nProto_ch
                                            + ", bWrite is FALSE, strHex: "
                                            + strHexToWrite);
                    // A failed direct write closes the channel, which doProtoEvent later reports
                    // to the device as a status change.
                    protoChannels.disconnect(this.context,proto_ch, true);
                }
            } else {
                LogHelper
                        .logInfo(m_className,
                                "proto_write m_bBypassTCPHostConnectionList proto_ch "
                                        + nProto_ch
                                        + " is TRUE, write to local buffer");
                boolean bFetch2LocalBuffer = fetchToLocalBuffer(byteBuf);
                if (bFetch2LocalBuffer == true) {
                    String strHexToWrite = HexConverter
                            .getInstance()
                            .toHexSubstring(buf.data,
                                    buf.start,
                                    (buf.length <= DATA_LENGTH_TCPIP ? buf.length
                                            : DATA_LENGTH_TCPIP));
                    LogHelper
                            .logInfo(m_className,
                                    "proto_write proto_ch: "
                                            + nProto_ch
                                            + ", m_tcpChWriteData.size: "
                                            + tcpWriteQueue.size()
                                            + ", instProto: "
                                            + instProto
                                            .getClass()
                                            .getSimpleName()
                                            + ", len: "
                                            + buf.length
                                            + ", strHex: "
                                            + strHexToWrite);
                    bWrite = true;
                } else {
                    LogHelper
                            .logWarning(m_className,
                                    "proto_write proto_ch: "
                                            + nProto_ch
                                            + ", m_tcpChWriteData is not null, m_tcpChWriteData.size: "
                                            + tcpWriteQueue.size());
                    bWrite = false;
                }
            }
        }
        return bWrite;
    }

    /**
     * Creates and registers a receiver only when none exists. With bUnregisterFirst false, as
     * startAppInternal passes, an existing receiver and its Context are kept.
     */
    private void registerBroadcastReceiver(Context context,
                                           boolean bUnregisterFirst) {
        LogHelper
                .logInfo(m_className,
                        "registerBroadcastReceiver");

        if (context == null) {
            LogHelper.logWarning(m_className,
                    "registerBroadcastReceiver, context is null");
            return;
        }

        if (bUnregisterFirst == true) {
            unregisterBroadcastReceiver();
        }

        if (connectivityReceiver == null) {
            m_ctxForBroadcastReceiver = context;
            connectivityReceiver = new ConnectivityBroadcastReceiver(
                    (Context) m_ctxForBroadcastReceiver);

            IntentFilter filter1 = new IntentFilter();
            filter1.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            m_ctxForBroadcastReceiver.registerReceiver(connectivityReceiver,
                    filter1);
        }
    }

    /**
     * The returned value becomes mcpState.count, the bound for channel scans in doMcpEvent and
     * doProtoEvent.
     */
    protected byte readMcpStatus() {
        return McpHelper.getInstance().getMaxChannel();
    }

    /**
     * doMcpEvent reads type 0 for channel connect state; the other callers read type 1 for read
     * and write readiness.
     */
    protected byte getProtoStatus(byte ch, byte a_type) {
        return McpHelper.getInstance().getStatusFlags(ch, a_type);
    }

    // read data from SP530
    protected ByteBuffer readProtoData(byte ch) {
        // Receiving data clears endTime, so the idle cap is not reached while the device keeps
        // sending.
        ByteBuffer buf = McpHelper.getInstance().read(ch);
        if (buf != null) {
            synchronized (mcpState) {
                mcpState.endTime = 0;
            }
        }
        return buf;
    }

    protected void closeProto() {
        McpHelper.getInstance().stop();
    }

    /**
     * Waking first resets both idle counters, so any write keeps the loop out of its indefinite
     * wait.
     */
    protected synchronized boolean writeMcp(ByteBuffer a_pbuf, byte a_idx) {
        wakeUpThread();
        return McpHelper.getInstance().write(a_pbuf, a_idx);
    }

    private synchronized void stopAppThread() {
        stopSslServerThread();
        if (appThread != null) {
            LogHelper
                    .logVerbose(m_className,
                            "safeCancelThread called");
            appThread.cancelThread();
            appThread = null;
        }
    }

    private void stopSslServerThread() {
        if (m_sslServerReadThread != null) {
            m_sslServerReadThread.cancelReadThread();
            m_sslServerReadThread = null;
        }
    }

    /**
     * Runs as the ping callback and sends the result to the device as command 62 on MCP channel 0.
     * A failed write is retried up to 3 times with a 10 ms sleep between attempts, so there are at
     * most 4 attempts in all. Results that are null or not marked valid are not sent, though the
     * loop is still woken.
     */
    private void sendPingResult(PingParam content) {
        wakeUpThread();
        if (content == null) {
            return;
        }

        if (content.valid == false) {
            return;
        }

        LogHelper.logInfo(m_className,
                "send_ping_result, ping SUCCESS with uid: 0x"
                        + HexConverter.getInstance().toHexString(content.uid));

        // Version and type are set on the ping object before it is turned into bytes, so the reply
        // always carries version 4 and type 0.
        content.version = 4;
        content.type = (byte) 0;
        boolean bWrite = false;
        ByteBuffer buf = PacketFactory.newPacket();
        if (buf != null) {
            // The length is tracked by hand here: 1 after the command byte, then plus the payload
            // length after the append.
            buf.length = 0;
            buf.setByte(0, (byte) 62);
            buf.length++;
            byte[] vContentToSend = content.toBytes();
            buf.append(vContentToSend);
            buf.length += vContentToSend.length;
            bWrite = writeMcp(buf, (byte) 0);
            if (bWrite == false) {
                int i = 3;
                while (i > 0) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException ie) {
                        LogHelper.logWarning(m_className,
                                "send_ping_result, ie: " + ie.toString());
                    }
                    bWrite = writeMcp(buf, (byte) 0);
                    if (bWrite == true) {
                        break;
                    }
                    i--;
                }
            }

            if (bWrite == false) {
                LogHelper.logWarning(m_className,
                        "send_ping_result, bWrite is false");
            }
        }
    }

    /**
     * Both the disabled case and a missing config call onFail, and any exception onFail throws is
     * swallowed. onSuccess is wrapped so that a null callback is allowed. disconnectLocal runs
     * before acceptLocal so a previous local session is replaced.
     */
    private void startSslServer(boolean bEnable,
                                SslServerData dataSSLServerLocal, final Callback2<Object> onSuccess,
                                final Callback2<Object> onFail) {
        LogHelper.logInfo(m_className,
                "start_sslServer call, bEnable: " + bEnable);
        SslServerHelper inst = SslServerHelper.getInstance();
        if (bEnable == false) {
            LogHelper.logWarning(m_className,
                    "start_sslServer, bEnable is false");
            inst.disconnectLocal();
            if (onFail != null) {
                try {
                    onFail.call();
                } catch (Exception ex) {

                }
            }
            return;
        }
        if (dataSSLServerLocal == null) {
            LogHelper.logWarning(m_className,
                    "start_sslServer, dataSSLServerLocal is null");
            if (onFail != null) {
                try {
                    onFail.call();
                } catch (Exception ex) {

                }
            }
            return;
        }
        Callback2<Object> onSuccessInternal = new Callback2<Object>() {

            @Override
            public Object call() throws Exception {
                if (onSuccess != null) {
                    onSuccess.call();
                }
                return null;
            }
        };
        inst.disconnectLocal();
        inst.acceptLocal(dataSSLServerLocal, onSuccessInternal, onFail);
    }

    /**
     * The references are cleared only when unregisterReceiver succeeds; after an exception they
     * stay set, and a later call tries again.
     */
    private void unregisterBroadcastReceiver() {
        LogHelper
                .logInfo(m_className,"unregisterBroadcastReceiver");

        if (m_ctxForBroadcastReceiver == null) {
            return;
        }
        if (connectivityReceiver != null) {
            try {
                m_ctxForBroadcastReceiver
                        .unregisterReceiver(connectivityReceiver);
                connectivityReceiver = null;
                m_ctxForBroadcastReceiver = null;
            } catch (Exception ex) {
                LogHelper.logWarning(m_className,
                        "unregisterBroadcastReceiver, ex: " + ex.toString());
            }
        }
    }

    private void onConnectivityChanged(NetworkInfo info) {
        updateNetworkInfo(info, false);
    }

    /**
     * Builds a status event when there is network info or when forced. A forced call with null
     * info queues a StatusParam that carries only version 4. Every queued event wakes the loop so
     * doNetEvent can send it.
     */
    private void updateNetworkInfo(NetworkInfo info, boolean bForceUpdate) {
        LogHelper
                .logVerbose(m_className,
                        "updateNetworkInfo");
        StatusParam content = null;
        if (info != null || bForceUpdate == true) {
            content = new StatusParam();
            content.version = 4;
        }
        if (info != null) {
            NetworkInfoHelper.fillNetworkData(this.context, info, content);
        }
        if (content != null) {
            synchronized (mcpState.queue) {
                mcpState.queue.add(content);
            }
            // notify thread
            wakeUpThread();
        }
    }

    private void bindIoStreams(InputStream is, OutputStream os) {
        McpHelper.getInstance().setStreams(is,
                os);
    }

    /**
     * Returns start2's result; startAppInternal treats a negative value as failure and stops the
     * app.
     */
    private int initProtoChannel(InputStream is, OutputStream os,
                                 int a_baudrate500To921000) {
        McpHelper inst = McpHelper.getInstance();
        inst.isLockOwned(eventLock.lock);
        return inst.start2(is, os, a_baudrate500To921000);
    }

    /**
     * Parses a ping request that starts after the command byte, drops it unless the low nibble of
     * its version is 4, and hands it to IcmpPingHelper. The attached callback passes the finished
     * PingParam to sendPingResult.
     */
    private void decodePingMessage(byte[] a_ptr, int start, int a_len) {
        if (a_ptr == null) {
            LogHelper.logWarning(m_className,
                    "app_decode_net_ping a_ptr is null");
            return;
        }
        PingParam pingData = new PingParam();

        boolean bLoad = pingData.load(a_ptr, start);
        if (bLoad == false) {
            LogHelper.logWarning(m_className,
                    "app_decode_net_ping bLoad is false");
            return;
        }
        pingData.logInfo();
        if ((pingData.version & 0x0f) != 4) {
            // not ipv4
            return;
        }
        Callback2<Object> cb = new Callback2<Object>() {
            @Override
            public Object call() throws Exception {
                Object obj = getParam();
                if (obj instanceof PingParam) {
                    sendPingResult((PingParam) obj);
                }
                return null;
            }
        };
        pingData.callback = cb;

        IcmpPingHelper
                .getInstance().addToQueue(pingData);
    }

    /**
     * Handles a connect command for protocol channel proto_ch. The low nibble of the first byte
     * must be 4, and the high nibble picks the required length: 0x04 needs 8 bytes and 0x14 needs
     * 12. Example: 0x14 with a_len 10 is rejected. A parsed protocol of 2 or more closes the
     * channel; otherwise protoChannels connects it with the current SSL setting.
     */
    private void decodeProtoConnect(byte proto_ch, byte a_ptr[], int a_start,
                                    int a_len) {
        int nProto_ch = 0x000000FF & (int) proto_ch;
        if (nProto_ch >= 7) {
            return;
        }
        if (a_ptr == null) {
            LogHelper.logWarning(m_className,
                    "app_decode_proto_connect, a_ptr is null");
            return;
        }
        if (a_len < 1) {
            LogHelper.logWarning(m_className,
                    "app_decode_proto_connect, a_len(" + a_len + ")<1");
            return;
        }
        byte ipVer = a_ptr[a_start];
        int len = 0;
        if ((ipVer & 0x0f) != (byte) 4) {
            LogHelper.logWarning(m_className,
                    "app_decode_proto_connect not ipv4: "
                            + (0x000000FF & (int) ipVer));
            return;
        }
        switch ((ipVer & 0xf0)) {
            case 0x00:
                len = DATA_LENGTH_TCPIP;
                break;
            case 0x10:
                len = DATA_LENGTH_TCPIP_VERSION2;
                break;
            default:
                // not supported
                LogHelper.logWarning(m_className,
                        "app_decode_proto_connect not supported type: "
                                + (0x000000FF & (int) ipVer));
                return;
        }

        if (a_len < len) {
            LogHelper.logWarning(m_className,
                    "app_decode_proto_connect a_len(" + a_len + ") < len("
                            + len + ")");
            return;
        }

        // getDataTcpIp re-reads the payload from a_start against the full array length, not
        // against a_len.
        TcpIpv4Data dataTcpIp = (TcpIpv4Data)getDataTcpIp(a_ptr,a_start);

        if (dataTcpIp == null) {
            LogHelper.logWarning(m_className,
                    "app_decode_proto_connect dataTcpIp is null");
            return;
        }

        byte ubyProtocol = dataTcpIp.protocol;
        int nProtocol = 0x000000FF & (int) ubyProtocol;
        if (nProtocol >= K_APP_MaxProto) {
            protoChannels.disconnect(this.context,proto_ch, true);
            return;
        }

        protoChannels.connect(this.context,proto_ch, dataTcpIp,
                m_bLocalChannelUseSSL);
    }

    /**
     * Reads the payload at these offsets from start: 0 version, 1 connect timeout, 2 and 3 remote
     * port, 4 to 7 IPv4 address, then for version 0x14 also 8 protocol, 9 subtype, 10 and 11 local
     * port.
     */
    private ConnectionData getDataTcpIp(byte data[], int start) {
        if (data == null) {
            LogHelper.logWarning(m_className,
                    "getData_tcpip, data is null");
            return null;
        }
        int nRemainLength = data.length-start;
        if (nRemainLength < DATA_LENGTH_TCPIP) {
            LogHelper.logWarning(m_className,
                    "getData_tcpip, data.length(" + data.length + ")<DATA_LENGTH_TCPIP(" + DATA_LENGTH_TCPIP + ")");
            return null;
        }
        int offset = start+0;
        byte ipVersion = data[offset++];
        if (ipVersion != (byte) 0x04 && ipVersion != (byte) 0x14) {
            LogHelper.logWarning(m_className,
                    "getData_tcpip, ipVersion does not support, val: "
                            + (0x000000FF & (int) ipVersion));
            return null;
        }

        TcpIpv4Data dataTcpIp = new TcpIpv4Data();

        byte connectTO = data[offset++];
        dataTcpIp.setConnectTimeout(connectTO);

        byte remote_port[] = new byte[2];
        remote_port[0] = data[offset++];
        remote_port[1] = data[offset++];
        dataTcpIp.setRemotePort(remote_port);
        byte ipv4[] = new byte[4];
        for (int i = 0; i < 4; i++) {
            ipv4[i] = data[offset++];
        }
        dataTcpIp.setIp(ipv4);

        if ((ipVersion & 0xf0) != 0) {// version2
            // The version-2 fields are read only when at least 12 bytes remain; otherwise the
            // object keeps the defaults set by TcpIpv4Data.
            if(nRemainLength >= DATA_LENGTH_TCPIP_VERSION2){
                byte protocol = data[offset++];
                dataTcpIp.setProtocol(protocol);
                dataTcpIp.setSubType(data[offset++]);
                byte localPort[] = new byte[2];
                localPort[0] = data[offset++];
                localPort[1] = data[offset++];
                dataTcpIp.setLocalPort(localPort);
            }
        }

        dataTcpIp.printInfo();


        return dataTcpIp;
    }
    /**
     * A timeout and a notify both return EVENT_WAIT_OK; only an interrupt returns EVENT_WAIT_FAIL.
     */
    protected CommCHelper.STATUS_EVENTS waitEventTimeout(long time2Wait) {
        CommCHelper.STATUS_EVENTS waitEvent = CommCHelper.STATUS_EVENTS.EVENT_WAIT_OK;
        try {
            synchronized (eventLock.lock) {
                eventLock.lock.wait(time2Wait);
            }
        } catch (InterruptedException ex_ie) {
            LogHelper.logError(m_className,
                    "myThreadWait, ex_ie: " + ex_ie.toString());
            waitEvent = CommCHelper.STATUS_EVENTS.EVENT_WAIT_FAIL;
        }
        return waitEvent;
    }


    /**
     * Drops a packet still waiting in tcpWriteQueue, then wakes the threads waiting to queue the
     * next one.
     */
    public void clearResponseBuffer() {
        synchronized(tcpWriteQueue) {
            tcpWriteQueue.clear();
        }
        wakeUpThread();
    }

    /**
     * Removes and returns the oldest queued packet, or null when the queue is empty. The wake
     * after a removal lets the SSL read thread queue its next packet.
     */
    public byte[] pollTcpWriteData() {

        byte []byteBuf = null;
        synchronized(tcpWriteQueue) {
            int nCount = tcpWriteQueue.size();
            if(nCount>0) {
                byteBuf = tcpWriteQueue.get(0);
                tcpWriteQueue.remove(0);
            }
        }
        if (byteBuf != null) {
            wakeUpThread();
        }
        return byteBuf;


    }

    /**
     * Records EVENT_THREAD_EXIT when the worker is gone, cancelled or interrupted, or when the
     * previous wait failed, so one interrupted wait ends the loop on the following pass.
     */
    protected void waitForIOEvents(long time2Wait) {
        if (appThread == null || appThread.cancelled == true ||appThread.isInterrupted()) {
            threadWaitEvent = CommCHelper.STATUS_EVENTS.EVENT_THREAD_EXIT;
            return;
        }

        if (threadWaitEvent == CommCHelper.STATUS_EVENTS.EVENT_WAIT_FAIL) {
            this.threadWaitEvent = CommCHelper.STATUS_EVENTS.EVENT_THREAD_EXIT;
            return;
        }

        threadWaitEvent = waitEventTimeout(time2Wait);
    }

    /**
     * Resets both idle counters and notifies every thread waiting on eventLock.lock, which
     * includes the app loop and the SSL read thread.
     */
    public synchronized void wakeUpThread() {
        synchronized (mcpState) {
            mcpState.startTime = 0;
            mcpState.endTime = 0;
        }
        synchronized (eventLock.lock) {
            eventLock.lock.notifyAll();
        }
    }


    /**
     * Sends application data toward the device. Channel 0 is rejected because it carries control
     * commands. With SSL enabled, the channel number is ignored and the data goes to the local SSL
     * server.
     */
    public synchronized boolean write2proto(ByteBuffer buf,byte mcp_ch) {
        int nMcpCh = 0x000000FF & (int) mcp_ch;
        if (buf == null) {
            LogHelper.logWarning(m_className, "write2proto, mcp_ch(" + (nMcpCh)
                    + "), pbuf is null");
            return false;
        }
        if (nMcpCh < 1) {
            LogHelper.logWarning(m_className, "write2proto, mcp_ch(" + (nMcpCh)
                    + ")<1");
            return false;
        }
        boolean bWrite = false;
        if (m_bLocalChannelUseSSL == true) {
            byte byteBuf[] = buf.toArray();
            bWrite = SslServerHelper.getInstance().writeLocal(byteBuf);
        } else {
            bWrite = writeMcp(buf, mcp_ch);
        }

        return bWrite;
    }

    protected int runAppLoop() {
        boolean toBreak = false;

        LogHelper.logInfo(m_className,
                "Start APP");

        // The loop runs until stopAppThread cancels the worker, interrupts it or clears appThread.
        while (appThread!=null &&
                appThread.cancelled == false &&
                appThread.isInterrupted() == false) {

            waitForIOEvents(10);
            switch(this.threadWaitEvent) {
                case EVENT_FAIL:
                    LogHelper.logError(m_className,
                            "app_run_thread, waitForIOEvents ERROR");
                    toBreak = true;
                    break;
            }
            if (toBreak == true) {
                break;
            }
            if (this.threadWaitEvent
                    == CommCHelper.STATUS_EVENTS.EVENT_THREAD_EXIT) {
                LogHelper
                        .logInfo(m_className,
                                "app_run_thread, STATUS_EVENTS.EVENT_THREAD_EXIT triggered");
                break;
            }

            /**
             * check idle
             */
            boolean bWaitInfinity = false;
            // Both counters at the cap means 255 passes with no wakeUpThread call, and no data
            // read since endTime was last cleared. In that case the counters are reset and the
            // thread waits with no timeout until notified.
            synchronized (mcpState) {
                if (mcpState.startTime == MAXIMUM_IDLE_TIME_INMS
                        && mcpState.endTime == MAXIMUM_IDLE_TIME_INMS) {
                    bWaitInfinity = true;
                }
            }

            if (bWaitInfinity) {
                try {
                    LogHelper
                            .logInfo(m_className,
                                    "app_run_thread, traffic idle, bWaitInfinity is TRUE");
                    synchronized (mcpState) {
                        mcpState.startTime = 0;
                        mcpState.endTime = 0;
                    }
                    synchronized (eventLock.lock) {
                        eventLock.lock.wait();
                    }
                } catch (InterruptedException ex_ie) {

                    LogHelper.logError(m_className,
                            "app_run_thread, thread wait, ex_ie: "
                                    + ex_ie.toString());
                    // Marking the wait as failed makes the next waitForIOEvents return
                    // EVENT_THREAD_EXIT.
                    threadWaitEvent = CommCHelper.STATUS_EVENTS.EVENT_WAIT_FAIL;
                }

                LogHelper
                        .logInfo(m_className,
                                "app_run_thread, traffic idle, WAKEUP");
            }

            // check mcp status

            doMcpEvent();

            doNetEvent();

            doProtoEvent();

            // The step of 10 divides the cap of 2550, so the counters land exactly on it. Example:
            // 2540 becomes 2550 and then stays there, which the equality test above depends on.
            synchronized (mcpState) {
                if (mcpState.startTime < MAXIMUM_IDLE_TIME_INMS) {
                    mcpState.startTime += 10;
                }
                if (mcpState.endTime < MAXIMUM_IDLE_TIME_INMS) {
                    mcpState.endTime += 10;
                }
            }

        }
        LogHelper
                .logInfo(m_className,
                        "Stop APP");
        return 0;
    }

    /**
     * Default code 1, which startAppInternal maps to link code 0.
     */
    public int startApp(Context context, InputStream is, OutputStream os) {
        return startApp(context, is, os, 1);
    }

    public int startApp(Context context, InputStream is, OutputStream os,
                        int a_baudrate500To921000) {
        setStreams(is, os);
        return startAppInternal(context, a_baudrate500To921000);
    }

    /**
     * Stores the Context, registers the receiver and clears stale queued network events before
     * attaching the callback. It then rebinds the streams and returns 0 early if already started.
     * Otherwise it maps the speed code (0 to 1, 1 to 0, anything else to 2), starts the link, and
     * on a negative result stops everything and returns that value.
     */
    protected int startAppInternal(Context context, int a_baudrate500To921000) {
        this.context = context;
        registerBroadcastReceiver(this.context, false);
        if (connectivityReceiver == null) {
            LogHelper
                    .logWarning(
                            m_className,
                            "app_start, m_instConnectivityBroadcastReceiver==null, call registerBroadcastReceivers function once");
        } else {
            synchronized (mcpState.queue) {
                int qcount = mcpState.queue.size();
                if (qcount > 0) {
                    mcpState.queue.clear();
                }
            }

            connectivityReceiver.setConnectivityCallback(connectivityCallback);
        }
        attachIoStreams();

        if (appStarted == true) {
            LogHelper.logInfo(m_className,
                    "app_start, already started, m_bAppStarted=" + true);

            return 0;
        }

        if (appThread != null) {
            stopAppThread();
        }

        threadWaitEvent = CommCHelper.STATUS_EVENTS.EVENT_UNKOWN;

        int nInitBaudRate = 0;
        switch (a_baudrate500To921000) {
            case 0:
                nInitBaudRate = 1;
                break;
            case 1:
                nInitBaudRate = 0;
                break;
            default:
                nInitBaudRate = 2;
                break;
        }

        int nRet = connectProto(nInitBaudRate);
        if (nRet < 0) {
            stopApp();
            return nRet;
        }

        // Cleared only after the link starts, so the new worker begins with an empty local queue
        // and closed channels.
        resetWriteBuffers();

        appThread = new AppRunThread();

        appThread.start();
        appStarted = true;
        return 0;
    }

    /**
     * Stops the threads before closing the link, so the loop does not touch McpHelper after stop.
     * It then clears the local queue, releases the channels, resets mcpState and drops the
     * receiver.
     */
    public void stopApp() {
        LogHelper
                .logVerbose(m_className,
                        "app_stop called");
        stopAppThread();
        closeProto();

        int nTcpChWriteSize = tcpWriteQueue.size();
        if (nTcpChWriteSize > 0) {
            tcpWriteQueue.clear();
        }
        protoChannels.releaseAll();

        mcpState.reset();
        unregisterBroadcastReceiver();

        IcmpPingHelper.release();
        appStarted = false;
    }

    /**
     * Runs two phases over MCP channels 1 to count-1, where MCP channel i serves protocol channel
     * i-1: first it reports at most one status change, then it moves data in both directions.
     */
    private void doProtoEvent() {
        // send pending connect/disconnect status of one protocol channel over mcp channel 0
        byte ubyRet = getProtoStatus((byte) 0, (byte) 1);
        if ((ubyRet & BitFlags.FLAG_READ) != 0) {
            for (int i = 1; i < mcpState.count; i++) {
                int proto_ch = i - 1;
                byte ch = (byte) (proto_ch & 0xff);
                byte read_status = protoChannels.queryStatus(ch);
                if (read_status == 0) {
                    continue;
                }
                byte status = (byte) (read_status
                        & (BitFlags.FLAG_CONNECT | BitFlags.FLAG_DISCONNECT));
                byte write_ch = protoChannels.evaluateAction(ch, status);
                // Because && binds tighter than ||, write_ch 1 is sent only when the channel is
                // not pending and MCP channel i is writable; any other value except -1 is sent at
                // once.
                if (write_ch != -1 && (write_ch != 1
                        || (protoChannels.queryStatus(ch) & BitFlags.FLAG_PENDING) == 0
                        && (getProtoStatus((byte) (i & 0xff), (byte) 1) & BitFlags.FLAG_WRITE) != 0)) {
                    ByteBuffer pbuf = PacketFactory.newPacket();
                    if (pbuf == null) {
                        break;
                    }
                    // channels from 4 on use command ids shifted by 12
                    int command = proto_ch + 1;
                    // Example: proto_ch 2 sends command 3, and proto_ch 5 sends 6 + 12 = 18. The
                    // second byte is the action chosen by evaluateAction.
                    pbuf.setByte(0, (byte) ((proto_ch >= 4 ? command + 12 : command) & 0xff));
                    pbuf.setByte(1, write_ch);
                    pbuf.length = 2;
                    boolean bWrite = writeMcp(pbuf, (byte) 0);
                    if (bWrite == true) {
                        String strHex = HexConverter.getInstance().toHexString(pbuf.toArray());
                        LogHelper.logInfo(m_className,
                                "app_do_proto_event, send STATUS COMMAND DATA: "
                                        + strHex);
                        // The channel flag is recorded only after the device accepted the packet,
                        // so a failed send is tried again on a later pass. Both outcomes end the
                        // scan, so each call reports at most one change.
                        protoChannels.setChannelFlag(ch, status);
                        break;
                    }
                    String strHex = HexConverter.getInstance().toHexString(pbuf.toArray());
                    LogHelper.logWarning(m_className,
                            "app_do_proto_event mcp_write is FALSE, strHex: "
                                    + strHex);
                    break;
                }
            }
        }

        // handle any packet if existed
        for (int i = 1; i < mcpState.count; i++) {
            int proto_ch = i - 1;
            byte ch = (byte) (proto_ch & 0xff);
            byte proto_ch_status = protoChannels.queryStatus(ch);
            if ((BitFlags.FLAG_CONNECT & proto_ch_status) == 0) {
                // channel not connected, discard data from sp530
                readProtoData((byte) (i & 0xff));
                continue;
            }
            if ((proto_ch_status & BitFlags.FLAG_READ) != 0) {
                ByteBuffer protobuf = readProtoData((byte) (i & 0xff));
                if (protobuf != null && protobuf.length > 0) {
                    // Device data goes to the protocol channel only when the channel reports
                    // FLAG_READ.
                    boolean bSend = protoWrite(protobuf, ch);
                    if (!bSend) {
                        LogHelper.logWarning(
                                m_className,
                                "app_do_proto_event PROTO:drop data"
                                        + proto_ch);
                    }
                }
            }

            byte mcp_ch = (byte) (i & 0xff);
            if ((getProtoStatus(mcp_ch, (byte) 1) & BitFlags.FLAG_READ) != 0) {
                // Protocol data goes to the device only when MCP channel i reports FLAG_READ in
                // its type-1 status.
                ByteBuffer buf = protoChannels.readData(ch);
                if (buf != null && buf.length > 0) {
                    boolean bSend = writeMcp(buf, mcp_ch);
                    if (!bSend) {
                        LogHelper.logWarning(m_className,
                                "app_do_proto_event MCP:drop data" + proto_ch);
                    }
                }
            }
        }

    }

    /**
     * When MCP channel 0 reports FLAG_READ, sends the oldest queued network event. Null entries
     * are removed on the way; a StatusParam stays queued until doNetStatusEvent sends it, and any
     * other type is removed without being sent.
     */
    private void doNetEvent() {
        byte ubyStatusOfmcpCh0 = getProtoStatus((byte) 0, (byte) 1);

        // if flag set do doNetEvent
        if (((int) ubyStatusOfmcpCh0 & (int) BitFlags.FLAG_READ) != 0) {
            {
                Object param = null;
                synchronized (mcpState.queue) {
                    int n = mcpState.queue.size();
                    while (n > 0 && param == null) {
                        param = mcpState.queue.get(0);
                        if (param == null) {
                            LogHelper.logWarning(m_className,
                                    "app_do_net_event"
                                            + " d_net_event, param is null, remove it from event list");
                            mcpState.queue.remove(0);
                            n = mcpState.queue.size();
                        }
                    }
                }

                if (param != null) {
                    if (param instanceof StatusParam) {

                        doNetStatusEvent((StatusParam) param);
                    } else {
                        LogHelper
                                .logWarning(
                                        m_className,
                                        "app_do_net_event param does not support: "
                                                + param.toString());
                        mcpState.queue.remove(param);
                    }

                }

            }
        }
    }

    /**
     * Sends a network status as command 63 on MCP channel 0. Example with type 1 while the net
     * status is already 1: the first pass closes all channels, sets the status to 0 and returns;
     * later passes return until allChannelsIdle is true; then the packet is sent, the status
     * becomes 1 and the event leaves the queue.
     */
    private void doNetStatusEvent(StatusParam param) {
        if (param == null) {
            LogHelper.logWarning(m_className,
                    "app_do_net_event(status) param is null");
        }
        LogHelper.logInfo(m_className,
                "app_do_net_event(status) , LINK: " + (param.type & 0xFF));
        if (param.type == 1) {
            if (protoChannels.getNetStatus() == 1) {
                LogHelper
                        .logVerbose(
                                m_className,
                                "app_do_net_event(status) force to disconnect all channels first");
                protoChannels.disconnectAll(this.context,false);
                protoChannels.setNetStatus((byte) 0);
                return;
            }
            if (protoChannels.allChannelsIdle() == false) {
                LogHelper
                        .logVerbose(
                                m_className,
                                "app_do_net_event(status) proto_are_offline()==false");
                return;
            }
        }
        ByteBuffer buf = PacketFactory.newPacket();

        if (buf != null) {
            boolean bWrite = false;
            buf.length = 0;
            buf.setByte(0, (byte) 63);
            buf.length++;
            byte[] vContentToSend = param.toBytes();
            buf.append(vContentToSend);
            buf.length += vContentToSend.length;

            bWrite = writeMcp(buf, (byte) 0);

            if (bWrite == true) {

                // doMcpEvent parses channel-0 commands only once this is true, so command handling
                // starts after the first status has been delivered.
                mcpState.active = true;

                // A status of type 0 closes every channel, but only after the device has received
                // the status.
                if (param.type == 0) {
                    protoChannels.disconnectAll(this.context,false);
                }

                // always update net status no matter the value is true or
                // false
                protoChannels.setNetStatus(param.type);

                synchronized (mcpState.queue) {
                    mcpState.queue.remove(param);
                }
            } else {
                LogHelper.logWarning(m_className,
                        "app_do_net_event(status) bWrite is FALSE");
            }
        }

    }

    /**
     * Single-slot handoff: the buffer is added only when the queue is empty, and the result tells
     * whether it was taken.
     */
    private boolean fetchToLocalBuffer(byte[] buf) {
        if (buf == null) {
            LogHelper.logWarning(m_className,
                    "fetch2LocalBuffer, buf is null");
            return false;
        }
        boolean ret = false;
        synchronized (tcpWriteQueue) {
            if (tcpWriteQueue.size() == 0) {
                tcpWriteQueue.add(buf);
                ret = true;
            }
        }
        return ret;
    }

    private void doMcpEvent() {
        // With a count of 0, channel 0 is still scanned because the loop bound falls back to 1.
        mcpState.count = readMcpStatus();
        int i = 0, a_index = (mcpState.count != 0) ? mcpState.count : 1;

        for (i = 0; i < a_index; i++) {
            byte a_ch = (byte) (i & 0x000000ff);
            // Tracks connect transitions of each MCP channel in mcpState.flags. Channel 0 coming
            // up queues a network status. Channel 0 going down closes all channels and stops the
            // scan. Channel i going down closes protocol channel i-1.
            if ((getProtoStatus(a_ch, (byte) 0) & BitFlags.FLAG_CONNECT) != 0) {

                if (mcpState.flags[i] == false) {
                    mcpState.flags[i] = true;
                    if (i == 0) {
                        refreshNetworkState();
                    }
                }
            } else if (mcpState.flags[i] == true) {
                mcpState.flags[i] = false;

                LogHelper.logInfo(m_className, "MCP" + i
                        + " lost");

                if (i == 0) {
                    protoChannels.disconnectAll(this.context,true);
                    break;
                }

                protoChannels.disconnect(this.context,(byte) ((i - 1) & 0xff), false);
            }
        }

        // check other protocol before continuing
        if (protoChannels.hasPending(a_index - 1) == true) {
            return;
        }

        if (mcpState.active == false) {
            return;
        }

        // parse data from mcp_ch 0
        byte ubyStatusOfmcpCh0 = getProtoStatus((byte) 0, (byte) 1);

        if (((int) ubyStatusOfmcpCh0 & (int) BitFlags.FLAG_READ) != 0) {

            ByteBuffer buf = readProtoData((byte) 0);
            if (buf != null) {
                byte buffer[] = buf.toArray();
                if (buffer == null) {
                    LogHelper.logWarning(m_className,
                            "app_do_mcp_event" + " buf ptr is null");
                    return;
                }
                int nBuffer = buffer.length;
                if (nBuffer == 0) {
                    LogHelper.logWarning(m_className,
                            "app_do_mcp_event" + " buf ptr.length=0");
                    return;
                }
                // Example: 23 maps to 23 - 12 - 5 = 6, a disconnect of protocol channel 6, and 26
                // maps to 26 - 12 - 9 = 5, a connect of channel 5. These match the ids
                // doProtoEvent sends.
                int npkt_b0 = 0x000000FF & (int) buffer[0];
                // commands 21..28 address channels 4..7 and are shifted by 12
                switch (npkt_b0) {
                    case 0:
                        // echo
                        LogHelper.logInfo(m_className, "MCP:echo");
                        // The echo returns the same buffer unchanged on MCP channel 0.
                        writeMcp(buf, (byte) 0);
                        break;
                    case 62:
                        decodePingMessage(buffer, 1, nBuffer - 1);
                        break;
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        // disconnect
                        protoChannels.disconnect(this.context,
                                (byte) ((npkt_b0 - 5) & 0xff), true);
                        break;
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        // disconnect
                        protoChannels.disconnect(this.context,
                                (byte) ((npkt_b0 - 12 - 5) & 0xff), true);
                        break;
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                        // connect
                        decodeProtoConnect((byte) ((npkt_b0 - 9) & 0xff),
                                buffer, 1, nBuffer - 1);
                        break;
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                        // connect
                        decodeProtoConnect((byte) ((npkt_b0 - 12 - 9) & 0xff),
                                buffer, 1, nBuffer - 1);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
