/*
 * Runs one command exchange with a device over a local MCP channel and inserts authentication
 * packets ahead of the caller's command when needed. start4 builds the packets from the
 * SessionRequest and starts an ExchangeThread. Its run loop is a state machine over
 * TRANSACTIONSTATUS: find the local channel, wait for the channel's flag and optionally an SSL
 * handshake, send, wait for a reply and process it. Pending packets on dataApStack are popped
 * before inputDataAp, and init-auth (0x02) or mutual-auth (0x03) replies can push more packets.
 * Derived keys go back into appData and SecureStore, and the final status reaches
 * appData.callback.
 */
package com.ralrero.lib.bluetooth2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.common.primitives.Bytes;
import com.ralrero.lib.EncryptionHelper;
import com.ralrero.lib.HexConverter;
import com.ralrero.lib.LogHelper;
import com.ralrero.lib.constant.BluetoothTransmissionEnum;
import com.ralrero.lib.net.SslServerHelper;
import com.ralrero.lib.net.data.SslServerData;
import com.ralrero.lib.net.socket.SslSocketServerThread;
import com.ralrero.lib.helper.ApplicationProtocolHelper;
import com.ralrero.lib.database.TransSummaryDetailDao;
import com.ralrero.lib.protocol.ApPacketOne;
import com.ralrero.lib.session.host.SecureStore;
import com.ralrero.lib.session.host.SimHostHelper;
import com.ralrero.lib.session.message.S3insResponse;
import com.ralrero.lib.session.message.SessionRequest;
import com.ralrero.lib.sp530.comm_protocol_c.ByteBuffer;
import com.ralrero.lib.sp530.constant.ApplicationProtocolEnum.FORMAT_IDENTIFIER;
import com.ralrero.lib.sp530.constant.BitFlags;
import com.ralrero.lib.sp530.constant.HelloConstants;
import com.ralrero.lib.sp530.constant.S3ProtocolConstants;
import com.ralrero.lib.sp530app.constant.FullEmvEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

/**
 * One handler carries the state that the caller's thread, the broadcast receiver and the current
 * ExchangeThread all share; each start4 call cancels the previous worker and builds a fresh stack
 * and command packet.
 */
public class S3insProtocolHandler {
    /**
     * Tag passed as the source name to every LogHelper call in this class.
     */
    private static final String m_className = "SP530_bt_S3INS_simple";

    /**
     * initialize always assigns this level, so unless the field is changed afterwards, the MCP
     * (default) branches of the packetEncapsulateLevel switches are the ones that run.
     */
    private static final BluetoothTransmissionEnum.PACKET_ENCAPSULATE_LEVEL DEFAULT_PACKET_ENCAPSULATE_LEVEL = BluetoothTransmissionEnum.PACKET_ENCAPSULATE_LEVEL.MCP;

    SessionRequest appData;
    protected BluetoothTransmissionEnum.PACKET_ENCAPSULATE_LEVEL packetEncapsulateLevel;

    /**
     * initialize always sets this to false, and in this class it is only read to choose a log line
     * in start4.
     */
    protected boolean simulateTcpHost = false;
    protected boolean sslEnabled = false;
    /**
     * Static, so it is shared by every handler; processResponseFiZero sets it to true when a
     * format-zero reply passes verifyTagList, and nothing here resets it.
     */
    public static boolean redirected = false;


    /**
     * The caller's own command, built in start4; it is sent only once dataApStack is empty, and it
     * is rebuilt when mutual auth completes.
     */
    protected ApPacketOne inputDataAp;
    /**
     * The packet most recently sent; processResponseFiOne matches each reply's command code and
     * flag bytes against it.
     */
    protected ApPacketOne currentDataAp;

    /**
     * Stack.push appends and pop removes the newest entry, so a packet pushed while a reply is
     * being processed goes out before anything queued earlier.
     */
    protected Stack<ApPacketOne> dataApStack;

    protected ExchangeThread worker;
    /**
     * Set by ExchangeThread.cancel and cleared by the ExchangeThread constructor; the receiver and
     * every wait loop check it.
     */
    protected boolean cancelRequested;

    private BroadcastReceiver m_broadcastReceiver;
    /**
     * -1 means no lookup has run yet; the state machine treats any value below 1 as no channel
     * found.
     */
    private int m_idxLocalChannel;
    /**
     * These two counters limit init auth and mutual auth to one request each per start4 call;
     * start4 resets both to zero.
     */
    private int m_countInitAuthOperation;
    private int m_countMutuAuthOperation;

    public S3insProtocolHandler(SessionRequest appData){
        initialize(appData);
    }

    /**
     * Queues an init-auth packet (command 0x02) on top of dataApStack and returns true only when a
     * new packet was pushed; the caller's send step then pops it before any other packet.
     */
    private boolean requestInitAuth() {
        // When the caller's own command is already init auth, no second one is queued.
        if (inputDataAp.statusByte == (byte)0x02) {
            return false;
        }

        // An existing mutual-auth key means the session is already authenticated;
        // processResponseFiOne clears this key before calling here to force a new init auth.
        if (appData.mutualAuthKey != null) {
            return false;
        }

        // Allows one init-auth attempt per start4; after that, further error replies cannot cause
        // another round.
        if (m_countInitAuthOperation < 1) {
            m_countInitAuthOperation += 1;
        }
        else {
            return false;
        }

        byte[] initAuthByte = buildInitAuthData();

        // The sequence counter is reset before the init-auth packet is built; processResponseFiOne
        // later replaces it with the number the device returns in its flag bytes.
        ApplicationProtocolHelper.getInstance().resetSeqNumber();

        final byte commandCode = (byte)0x02;
        ApPacketOne init_dataAPOne = encapsulate(commandCode, initAuthByte);

        dataApStack.push(init_dataAPOne);

        return true;
    }

    /**
     * Mirror of requestInitAuth for command 0x03, but it needs an existing mutual-auth key, which
     * verifyMutuAuth has just set, and it also runs at most once per start4.
     */
    private boolean requestMutuAuth() {
        if (inputDataAp.statusByte == (byte) 0x03) {
            return false;
        }

        if (appData.mutualAuthKey == null) {
            return false;
        }

        if (m_countMutuAuthOperation < 1) {
            m_countMutuAuthOperation += 1;
        }
        else {
            return false;
        }

        byte commandCode = (byte) 0x03;
        byte[] mutuAuthBytes = buildMutuAuthData();
        ApPacketOne mutu_dataAPOne = encapsulate(commandCode, mutuAuthBytes);

        dataApStack.push(mutu_dataAPOne);

        return true;
    }

    /**
     * Wraps a payload via ApplicationProtocolHelper, writes the helper's current sequence number
     * to SecureStore, then stamps the command code into statusByte along with fixed type and
     * subtype bytes. The auth requests, start4 and the re-encapsulation after mutual auth all
     * build their packets here.
     */
    private ApPacketOne encapsulate(byte commandCode, byte[] data4setting ) {
        ApPacketOne res ;

        ApplicationProtocolHelper ap_helper = ApplicationProtocolHelper.getInstance();
        res = ap_helper.encapsulateBaseData(data4setting);

        SecureStore pref = SecureStore.getInstance();
        int seqNumber_toSet = ap_helper.getSeqNumber();
        // The sequence number is saved each time a packet is built, so SecureStore holds the
        // helper's value as of the latest encapsulation.
        pref.saveSeqNumber(appData.context, seqNumber_toSet);

        res.statusByte = commandCode;
        res.typeByte = (byte)0xB1;
        res.subtypeByte = (byte)0xE2;

        return res;
    }

    /**
     * Builds [mode, protocol, sessionKey...]; with a 16-byte session key the result is 18 bytes,
     * with the key starting at index 2.
     */
    private byte[] buildInitAuthData() {
        byte mode = appData.config.mode;
        byte protocol = appData.config.protocol;

        byte[] sessionKey = appData.config.sessionKey;

        byte[] res = new byte[2 + sessionKey.length];
        System.arraycopy(sessionKey, 0, res, 2, sessionKey.length);

        res[0] = mode;
        res[1] = protocol;

        return res;
    }
    /**
     * Builds [mode, protocol, encrypted key..., version]; a 16-byte encryption result gives 2 + 16
     * + 1 = 19 bytes, with version in the last byte.
     */
    private byte[] buildMutuAuthData() {
        byte mode = appData.config.mode;
        byte protocol = appData.config.protocol;

        EncryptionHelper inst_tdesHelper = EncryptionHelper.getInstance();
        byte[] skeyBytes = appData.config.sessionKey;
        byte[] hkeyBytes = appData.hostKey;
        byte[] mutuAuthkey = appData.mutualAuthKey;

        byte[] mutuAuthSkeyBytes = null;
        try {
            // The keys are passed in the order mutual-auth key, session key, host key;
            // verifyMutuAuth derives its key with config.keyMaterial, the host key and the session
            // key in that order.
            mutuAuthSkeyBytes = inst_tdesHelper.encryptInterleaved(mutuAuthkey, skeyBytes, hkeyBytes);
        }
        catch (Exception ex1) {
            LogHelper.logInfo(m_className, "getMutuAuthDataBytes, exception ex1: " + ex1.toString());
        }

        byte[] res = new byte[2 + mutuAuthSkeyBytes.length + 1];
        System.arraycopy(mutuAuthSkeyBytes, 0, res, 2, mutuAuthSkeyBytes.length);

        res[0] = mode;
        res[1] = protocol;
        res[res.length-1] = appData.config.version;

        return res;
    }

    /**
     * Returns appData.waitTimeMs whenever it is zero or more, and 60000 ms when appData is null or
     * waitTimeMs is -1 or lower; with waitTimeMs 0 the wait loop sleeps once and then gives up.
     */
    private long getTimeout() {
        if (this.appData != null && this.appData.waitTimeMs > -1) {
            return this.appData.waitTimeMs;
        }

        //60 seconds
        return 60000;
    }

    /**
     * Shared setup for the constructor: it copies the SSL choice from the request, resets the
     * packet and worker references, and registers the disconnect receiver right away, so
     * appData.context must already be an Activity.
     */
    private void initialize(SessionRequest appData) {
        this.appData = appData;
        this.simulateTcpHost = false;
        // This choice decides whether STATUS_WAIT_COMM_READY moves on to the SSL handshake wait or
        // straight to sending.
        this.sslEnabled = appData.useSsl;
        this.packetEncapsulateLevel = DEFAULT_PACKET_ENCAPSULATE_LEVEL;
        currentDataAp = null;
        worker = null;

        this.cancelRequested = false;
        m_idxLocalChannel = -1;
        registerBroadcastReceiver();
    }

    /**
     * Only for command 0x22: it replaces the encapsulated payload and its two-byte length field
     * with HelloConstants.HELLO_MESSAGE, so the caller's appData.payload is not what gets sent.
     */
    private void attachKeyPayload() {
        ApplicationProtocolHelper inst_apHelper = ApplicationProtocolHelper.getInstance();

        byte[] payload_byte;

        if (inputDataAp.statusByte == (byte) 0x22) {
            payload_byte = HelloConstants.HELLO_MESSAGE;
            int len = payload_byte.length;
            // toShortBytes gives the length field, which is written over the value encapsulate set
            // from the original payload.
            byte[] lenVal_array_byte = inst_apHelper.toShortBytes(len);
            inputDataAp.encodedLength = lenVal_array_byte;

            inputDataAp.payload = new byte[len];
            System.arraycopy(payload_byte, 0, inputDataAp.payload, 0, payload_byte.length);
        }
    }

    /**
     * Logs the caller's command by its name from S3ProtocolConstants.INS_NAMES, or as hex when the
     * code has no entry.
     */
    private void logStartCommand() {
        byte command_code = inputDataAp.statusByte;
        String strValue = S3ProtocolConstants.INS_NAMES.get(command_code);
        if (strValue == null) {
            strValue = HexConverter.getInstance().byteToHex(command_code);
        }
        LogHelper.logInfo(m_className, "printStartCommand, commandCode: " + strValue);
    }

    /**
     * The receiver object is created on the first call only and reused after that, but each call
     * registers it again with the Activity; start4 therefore unregisters it through cancelThread
     * before registering it once more.
     */
    private void registerBroadcastReceiver() {
        LogHelper.logInfo(m_className, "registerBroadcastReceiver");

        if (m_broadcastReceiver == null) {
            m_broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String strAction = intent.getAction();
                    if ("com.ralrero.lib.sp530.action.DISCONNECTED_LOCALCHANNEL".equals(strAction)) {
                        LogHelper.logInfo(m_className, "SP530_AppMcpCHelper.ACTION_DISCONNECTED_LOCALCHANNEL received");
                        // After a cancel the disconnect is ignored, so STATUS_REQUEST_CANCEL is
                        // not replaced by the disconnect status.
                        if (!cancelRequested) {
                            if (worker != null) {
                                // The status is written directly under the worker's lock.
                                // setStatus refuses to overwrite this value, so it stays until the
                                // run loop's own case moves the machine back to channel lookup.
                                synchronized (worker.m_statusLock) {
                                    worker.m_status = FullEmvEnum.TRANSACTIONSTATUS.STATUS_LOCALCHANNEL_DISCONNECT_EVENT_TRIGGERED;
                                }
                            }
                        }
                    }
                }
            };
        }

        // The cast requires appData.context to be an Activity, because registration is done
        // through that Activity.
        Activity myActivity = (Activity) appData.context;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralrero.lib.sp530.action.DISCONNECTED_LOCALCHANNEL");
        myActivity.registerReceiver(m_broadcastReceiver, filter);
    }

    /**
     * The null check and the reset to null let cancelThread be called repeatedly without
     * unregistering twice.
     */
    private void unregisterBroadcastReceiver() {
        LogHelper.logInfo(m_className, "unregisterBroadcastReceiver");

        if (m_broadcastReceiver != null) {

            Activity myActivity = (Activity) appData.context;
            myActivity.unregisterReceiver(m_broadcastReceiver);
            m_broadcastReceiver = null;
        }
    }

    /**
     * Stops the current exchange: the receiver is removed first, so a late disconnect broadcast
     * cannot change the status, and then the worker is cancelled and dropped.
     */
    public void cancelThread() {
        unregisterBroadcastReceiver();

        if (worker != null) {
            LogHelper.logInfo(m_className, "safeCancelThread called");
            worker.cancel();
            worker = null;
        }
    }

    /**
     * Starts a new exchange: it stops any running worker, re-registers the receiver, queues the
     * packets and starts a fresh ExchangeThread. With appData.type 0x10 and no key, the sends are
     * 0x02, 0x03, 0, then 0x10: an init-auth packet is pushed on top of the command-0 packet at
     * the first send, and the mutual-auth packet is pushed after the init-auth reply.
     */
    public void start4() {
        cancelThread();
        registerBroadcastReceiver();

        dataApStack = new Stack<>();

        // For any command other than 0, a command-0 packet with a null payload is queued; because
        // the caller's command is only sent once the stack is empty, this packet always goes out
        // before it.
        if (appData.type != 0) {
            byte commandCode_for_auth = (byte) 0;
            ApPacketOne dataAPOne_auth = encapsulate(commandCode_for_auth, null);

            dataApStack.push(dataAPOne_auth);
        }

        // Built after the stacked packet; if mutual auth completes later, processResponseFiOne
        // rebuilds both through encapsulate.
        inputDataAp = encapsulate(appData.type, appData.payload);

        logStartCommand();

        // This runs after encapsulate, so for command 0x22 it overwrites the payload and length
        // that encapsulate produced.
        attachKeyPayload();

        m_countInitAuthOperation = 0;
        m_countMutuAuthOperation = 0;

        String strEncapsulate = "";
        switch (packetEncapsulateLevel) {
            case RAW:
                strEncapsulate = "RAW";
                break;
            case MCP:
                strEncapsulate = "MCP";
                break;
        }

        LogHelper.logInfo(m_className, "start called, packet encapsulate method: " + strEncapsulate);

        if (simulateTcpHost) {
            LogHelper.logInfo(m_className, "start called, SimulateTCPHost is TRUE");
        }
        else {
            LogHelper.logInfo(m_className, "start called, SimulateTCPHost is FALSE");
        }

        // The worker looks the channel up again, so no index carries over from a previous run.
        m_idxLocalChannel = -1;

        worker = new ExchangeThread();
        worker.start();
    }

    /**
     * Worker thread that runs the state machine in run_for_kiosk; each status names the next step,
     * and the terminal statuses end the loop before the callback is invoked.
     */
    private class ExchangeThread extends Thread {
        /**
         * Written by this thread, by the broadcast receiver and by cancel from another thread,
         * hence volatile; each writer except the one in run_for_kiosk's processing goes through
         * setStatus or takes m_statusLock.
         */
        private volatile FullEmvEnum.TRANSACTIONSTATUS m_status;
        /**
         * Taken by setStatus, by the receiver and by the disconnect case, so checking for the
         * disconnect status and replacing it happen as one step.
         */
        private final Object m_statusLock = new Object();
        private volatile boolean m_cancelled = false;

        /**
         * Becomes true once inputDataAp has been taken for sending; until then a FINISH from
         * processResponseFiOne becomes another REQUEST_SEND.
         */
        private boolean m_bInputCommandRequestSend;
        /**
         * The packet expected to go first, read in STATUS_START; the channel and ready waits use
         * it to pick their timing before currentDataAp is set.
         */
        private ApPacketOne m_dataAPOne_preFetch;

        /**
         * The raw bytes of the last reply, filled by waitForResponse; it stays null until a reply
         * arrives, and processResponseFiZero sets it back to null.
         */
        protected List<Byte> responsePacket = null;


        /**
         * Clearing cancelRequested here keeps a cancel of the previous worker from stopping the
         * new one; the status starts as UNKNOWN, and run_for_kiosk sets START.
         */
        public ExchangeThread() {
            cancelRequested = false;

            m_status = FullEmvEnum.TRANSACTIONSTATUS.STATUS_UNKNOWN;

            m_bInputCommandRequestSend = false;
            m_dataAPOne_preFetch = null;
        }

        /**
         * Returns the stack's entry at index 0, the oldest one, or inputDataAp when the stack is
         * empty; for the start4 case with a nonzero type this is the command-0 packet, which gives
         * the channel and ready waits their shorter timing.
         */
        private ApPacketOne getDataToProcess() {
            ApPacketOne data = null;
            if (dataApStack.size() > 0) {
                data = dataApStack.get(0);
            }
            else {
                data = inputDataAp;
                if (data == null) {
                    LogHelper.logWarning(m_className, "getDataAPOne_toBeProcess, m_inputDataAP is null");
                }
            }
            return data;
        }

        /**
         * Derives a candidate mutual-auth key from config.keyMaterial, the device's host key and
         * the session key, then recomputes the check value and compares it with the 16 bytes from
         * the reply. The key is adopted, announced and persisted only on a match.
         */
        private void verifyMutuAuth(byte[] hkeyBytes, byte[] check) {
            byte[] mutuAuthSkeyBytes = null;
            byte[] desBytes = null;

            HexConverter inst_hexConvertHelper = HexConverter.getInstance();
            EncryptionHelper inst_tdesHelper = EncryptionHelper.getInstance();
            byte[] mutuAuthkey = appData.config.keyMaterial;
            byte[] rndBytes = appData.config.sessionKey;

            try {
                // If this throws, the candidate key stays null and the exception is only logged.
                mutuAuthSkeyBytes = inst_tdesHelper.encryptInterleaved(mutuAuthkey, hkeyBytes, rndBytes);
                LogHelper.logInfo(m_className, "sKey derived");
            } catch (Exception ex1) {
                LogHelper.logInfo(m_className, "Exception ex1: " + ex1.toString());
            }

            byte[] tdes_check = null ;
            try {
                // The check is computed from the candidate key, the session key and the host key
                // in that order, and it must equal the reply's bytes exactly.
                tdes_check = inst_tdesHelper.encryptTwoHalves(mutuAuthSkeyBytes, rndBytes, hkeyBytes);
                LogHelper.logInfo(m_className, "tdes_check: " + inst_hexConvertHelper.bytesToHex(tdes_check));
            } catch (Exception ex2) {
                LogHelper.logInfo(m_className, "Exception ex2: " + ex2.toString());
            }

            // Arrays.equals is false when tdes_check is null, so an exception in either encryption
            // step also ends here, and appData.mutualAuthKey keeps the null value the caller
            // relies on to detect failure.
            if (!Arrays.equals(check, tdes_check)) {
                LogHelper.logWarning(m_className, "tdes checks failed");

                return;
            }

            try {
                // This encryption result is only logged below and is not stored.
                desBytes = inst_tdesHelper.encryptInterleaved(mutuAuthSkeyBytes, rndBytes, hkeyBytes);
            } catch (Exception ex1) {
                LogHelper.logInfo(m_className, "Exception ex1: " + ex1.toString());
            }

            LogHelper.logInfo(m_className, "debug ,tdes: " + inst_hexConvertHelper.bytesToHex(desBytes));

            // The host key and the derived key are set before the handler runs, so the handler
            // sees them in appData.
            appData.hostKey = hkeyBytes;
            appData.mutualAuthKey = mutuAuthSkeyBytes;

            // The whole appData object is handed to the handler; an exception from it is logged,
            // and the keys are persisted below anyway.
            if (appData.responseHandler != null) {
                try {
                    appData.responseHandler.setData(appData);
                    appData.responseHandler.call();
                }
                catch (Exception ex3) {
                    LogHelper.logWarning(m_className, "Exception m_cb_setMutuAuth_info: " + ex3.toString());
                }
            }

            SecureStore pref = SecureStore.getInstance();
            pref.saveHostKey(appData.context, appData.hostKey);
            pref.saveMutualAuthKey(appData.context, appData.mutualAuthKey);
        }

        /**
         * Builds what the callback receives: the final status, plus the payload of a format-one
         * reply parsed with the current mutual-auth key. The body is null when no reply arrived or
         * the reply is in another format.
         */
        private synchronized S3insResponse getS3insResponse() {
            S3insResponse res;
            byte[] responseBody = null;

            if (this.responsePacket == null) {
                return new S3insResponse(m_status, responseBody);
            }

            FORMAT_IDENTIFIER fi = ApplicationProtocolHelper.getInstance().getFormatIdentifier(responsePacket);
            ApPacketOne dataAPOne_res;
            switch (fi) {
                case ONE:
                    dataAPOne_res = new ApPacketOne(responsePacket, appData.mutualAuthKey);
                    responseBody = dataAPOne_res.payload;
                    break;
                default:
                    LogHelper.logInfo(m_className, "getS3INSResponse, no Data_AP_ONE is found");
                    break;
            }

            res = new S3insResponse(this.m_status, responseBody);

            return res;
        }

        /**
         * Every status change except the receiver's and the disconnect case's goes through here,
         * and while STATUS_LOCALCHANNEL_DISCONNECT_EVENT_TRIGGERED is set, other updates are
         * dropped until the run loop handles it.
         */
        private void setStatus(FullEmvEnum.TRANSACTIONSTATUS status) {
            synchronized (m_statusLock) {
                if (m_status != FullEmvEnum.TRANSACTIONSTATUS.STATUS_LOCALCHANNEL_DISCONNECT_EVENT_TRIGGERED) {
                    m_status = status;
                }
            }
        }

        /**
         * Sets both cancel flags and requests STATUS_REQUEST_CANCEL, which setStatus does not
         * apply while a disconnect is pending, and then interrupts the thread held in the outer
         * worker field.
         */
        public void cancel() {
            cancelRequested = true;
            m_cancelled = true;
            setStatus(FullEmvEnum.TRANSACTIONSTATUS.STATUS_REQUEST_CANCEL);

            // The interrupt cuts a pending sleep short; every sleep here swallows
            // InterruptedException, so the loops end through their cancel-flag checks or
            // isInterrupted in run_for_kiosk.
            worker.interrupt();
        }

        /**
         * Polls the communication helper until it reports pending bytes or the timeout passes; it
         * then stores the bytes in responsePacket and sets status1, or sets status2 when nothing
         * came. A cancel leaves the status unchanged.
         */
        public void waitForResponse(FullEmvEnum.TRANSACTIONSTATUS status1, FullEmvEnum.TRANSACTIONSTATUS status2) {
            long timeoutMs = getTimeout();
            long waitingMs = 1000;

            // The default is getTimeout() polled every second; command 0 uses 3000 ms in 100 ms
            // steps, and command 0x21 uses 2000 ms in 1000 ms steps.
            if (currentDataAp != null) {
                if (currentDataAp.statusByte == (byte) 0) {
                    timeoutMs = 3000;
                    waitingMs = 100;
                }
                else if (currentDataAp.statusByte == (byte) 0x21) {
                    timeoutMs = 2000;
                    waitingMs = 1000;
                }
            }

            // Only the default branch does any work, and it then falls through into the RAW case's
            // break; under RAW the method returns without touching the status.
            switch (packetEncapsulateLevel) {
                default:
                    LogHelper.logInfo(m_className, "getResponse wait START");

                    long waitTimeMs = 0;
                    long timeoutS = timeoutMs / 1000;
                    int len_packet_response = 0;
                    // The loop exits on a cancel flag, when data shows up, or when the accumulated
                    // sleep time reaches the timeout.
                    while (!cancelRequested && !m_cancelled) {
                        len_packet_response = appData.manager.commHelper.getTcpWriteCount();

                        if (len_packet_response > 0) {
                            break;
                        }
                        try {
                            Thread.sleep(waitingMs);
                            waitTimeMs += waitingMs;
                            String strLabel = "Waiting Time " + (waitTimeMs/1000) + " of "+timeoutS + " (Seconds)";
                        }
                        catch (InterruptedException ie) {
                        }

                        // Example: with 3000 ms and 100 ms steps, the 30th sleep brings waitTimeMs
                        // to 3000, and since 3000 is not below 3000 the loop stops after at most
                        // 30 polls.
                        if (!(len_packet_response < 1 && waitTimeMs < timeoutMs)) {
                            break;
                        }
                    }
                    LogHelper.logInfo(m_className, "getResponse wait FINISH");

                    // A cancel during the wait keeps STATUS_REQUEST_CANCEL, so the run loop stops
                    // instead of moving on to fail or success.
                    if (m_status == FullEmvEnum.TRANSACTIONSTATUS.STATUS_REQUEST_CANCEL) {
                        return;
                    }
                    if (len_packet_response < 1) {
                        setStatus(status2);
                    }
                    else {
                        // The polled bytes are boxed into a List<Byte>, which the
                        // ApplicationProtocolHelper list methods and ApPacketOne's constructor
                        // take as input.
                        byte[] responseBytes = appData.manager.commHelper.pollTcpWriteData();

                        responsePacket = new ArrayList<>();
                        responsePacket.addAll(Arrays.asList(org.apache.commons.lang3.ArrayUtils.toObject(responseBytes)));
                        setStatus(status1);
                    }
                case RAW:
                    break;
            }
        }

        /**
         * True only for the seven failure statuses listed below; cancel, finish and pinpad-busy do
         * not count, and run_for_kiosk uses this result to relabel failed command-0 exchanges.
         */
        public boolean isErrorStatus() {
            boolean isError = false;
            switch (m_status) {
                case STATUS_GET_LOCALCHANNEL_INDEX_FAIL:
                case STATUS_WAIT_SSL_HANDSHAKE_COMPLETE_FAIL:
                case STATUS_WAIT_COMM_READY_FAIL:
                case STATUS_REQUEST_SEND_FAIL:
                case STATUS_RESPONSE_GET_FAIL:
                case STATUS_FAIL:
                case STATUS_WAIT_SSLSERVER_READY_FAIL:
                    isError = true;
                    break;
            }
            return isError;
        }

        /**
         * Chooses the next status from the last reply according to its format identifier: format
         * zero and format one have their own handlers, and any other format, or no reply at all,
         * ends the exchange with STATUS_FINISH.
         */
        public void processResponse() {
            if (responsePacket == null) {
                LogHelper.logWarning(m_className, "processResponse, m_packet_response is NULL");

                FullEmvEnum.TRANSACTIONSTATUS status_new = FullEmvEnum.TRANSACTIONSTATUS.STATUS_FINISH;
                setStatus(status_new);

                return;
            }
            LogHelper.logInfo(m_className, "processResponse, m_packet_response: " + HexConverter.getInstance().byteListToHex(responsePacket));

            FullEmvEnum.TRANSACTIONSTATUS status_new;

            FORMAT_IDENTIFIER fi = ApplicationProtocolHelper.getInstance().getFormatIdentifier(responsePacket);
            switch (fi) {
                case ZERO:
                    status_new = processResponseFiZero();
                    break;
                case ONE:
                    status_new = processResponseFiOne();
                    break;
                default:
                    LogHelper.logInfo(m_className, "processData, DEFAUT (none)");
                    status_new = FullEmvEnum.TRANSACTIONSTATUS.STATUS_FINISH;
                    break;
            }

            setStatus(status_new);
        }

        /**
         * Parses a format-one reply and chooses the next status. Error codes can restart init
         * auth, a matching init-auth reply derives the key and queues mutual auth, a matching
         * mutual-auth reply rebuilds the queued packets, and a mismatched reply is waited past.
         * Every path that assigns nothing returns STATUS_FAIL.
         */
        public FullEmvEnum.TRANSACTIONSTATUS processResponseFiOne() {
            FullEmvEnum.TRANSACTIONSTATUS res = FullEmvEnum.TRANSACTIONSTATUS.STATUS_FAIL;

            LogHelper.logInfo(m_className, "processResponse, FI_ONE");

            ApplicationProtocolHelper inst_applicationProtocolHelper = ApplicationProtocolHelper.getInstance();
            HexConverter inst_hexConverter = HexConverter.getInstance();

            // The reply is parsed with the current mutual-auth key, which is null during init
            // auth.
            ApPacketOne dataAPOne = new ApPacketOne(responsePacket, appData.mutualAuthKey);

            if (!dataAPOne.isLoadSucceeded()) {
                LogHelper.logError(m_className, "processResponse, FI_ONE, load Data_AP_ONE failed");

                return res;
            }

            if (dataAPOne.payload == null || dataAPOne.payload.length < 1) {
                LogHelper.logError(m_className, "processResponse, FI_ONE, Data_AP_ONE payload is empty");

                return res;
            }

            // The first payload byte is the reply code that every later branch tests.
            byte representativeStatus = dataAPOne.payload[0];

            // The reply's sequence number is only used in the log text below.
            int seqNumberInResponse = inst_applicationProtocolHelper.getSeqNumberFromList(this.responsePacket);

            String strStatus = S3ProtocolConstants.RC_NAMES.get(representativeStatus);
            String strStatus_hex = inst_hexConverter.byteToHex(representativeStatus);
            String strOut = "Response (" + seqNumberInResponse + "): " + strStatus + " [0x" +strStatus_hex + "]";

            LogHelper.logInfo(m_className, "processResponse_FI_ONE, responseCode: 0x" + strStatus_hex);
            LogHelper.logInfo(m_className, "processResponse_FI_ONE, strOut: " + strOut);

            // Codes 0x81, 0x86 and 0x88 each drop the key and queue a new init auth; if
            // requestInitAuth declines because one was already tried or the caller's command is
            // 0x02, processing continues below with the key now null.
            if (representativeStatus == (byte)0x81) {
                appData.mutualAuthKey = null;
                boolean res2 = requestInitAuth();
                if (res2) {
                    return FullEmvEnum.TRANSACTIONSTATUS.STATUS_REQUEST_SEND;
                }
            }
            else if (representativeStatus == (byte)0x86) {
                appData.mutualAuthKey = null;
                boolean res2 = requestInitAuth();
                if (res2) {
                    return FullEmvEnum.TRANSACTIONSTATUS.STATUS_REQUEST_SEND;
                }
            }
            else if (representativeStatus == (byte)0x88) {
                appData.mutualAuthKey = null;
                boolean res2 = requestInitAuth();
                if (res2) {
                    return FullEmvEnum.TRANSACTIONSTATUS.STATUS_REQUEST_SEND;
                }
            }

            // The packet is checked against the key as it is now, after any clearing above.
            boolean packetValidation = inst_applicationProtocolHelper.verifyPacketList(this.responsePacket, FORMAT_IDENTIFIER.ONE, appData.mutualAuthKey);
            if (packetValidation) {
                LogHelper.logInfo(m_className, "processResponse, FI_ONE, data strHex: " + inst_hexConverter.bytesToHex(dataAPOne.payload));

                // A reply counts only when it echoes the command code of the packet just sent;
                // otherwise it falls to the flag comparison in the outer else.
                if (currentDataAp.statusByte == dataAPOne.statusByte) {
                    if (currentDataAp.statusByte == (byte)0x02) {
                        currentDataAp.flagBytes = dataAPOne.flagBytes;
                        // The device's flag bytes become the new sequence base: if bytesToShort
                        // yields 5, the helper's number becomes 6 and that value is persisted.
                        inst_applicationProtocolHelper.setSeqNumber(inst_applicationProtocolHelper.bytesToShort(currentDataAp.flagBytes) + 1);
                        int seqNumberToSet = inst_applicationProtocolHelper.getSeqNumber();

                        SecureStore pref = SecureStore.getInstance();
                        pref.saveSeqNumber(appData.context, seqNumberToSet);
                    }

                    // Flag bytes must match the sent packet, except for init auth, which has just
                    // copied them from the reply; a nonzero reply code with matching flags leaves
                    // res as STATUS_FAIL.
                    if (Arrays.equals(currentDataAp.flagBytes, dataAPOne.flagBytes) || currentDataAp.statusByte == (byte)0x02) {
                        if (representativeStatus == (byte) 0x00) {
                            if (currentDataAp.statusByte == (byte) 0x02) {
                                byte[] response_data = dataAPOne.payload;
                                // The init-auth payload must hold at least 27 bytes: code at 0,
                                // two single bytes at 1 and 2, 8 device-id bytes at 3 to 10, and
                                // 16 check bytes at 11 to 26.
                                if (response_data.length < 1 + 1 + 1 + 8 + 16) {
                                    LogHelper.logError(m_className, "processResponse_FI_ONE, init auth response too short, length: " + response_data.length);
                                    return res;
                                }
                                int offset = 1;
                                byte hkey_expiry = response_data[offset];
                                offset++;
                                byte pcedit_flag = response_data[offset];
                                offset++;
                                byte[] devIdBytes = new byte[8];
                                System.arraycopy(response_data, offset, devIdBytes, 0, 8);
                                offset += 8;
                                byte[] checkBytes = new byte[16];
                                System.arraycopy(dataAPOne.payload, offset, checkBytes, 0, 16);

                                // The device-id bytes act as the host key for the derivation and
                                // are what verifyMutuAuth stores as appData.hostKey on success.
                                verifyMutuAuth(devIdBytes, checkBytes);

                                // A null key after verification means the check did not match or
                                // the derivation threw.
                                if (appData.mutualAuthKey == null) {
                                    LogHelper.logWarning(m_className, "processResponse_FI_ONE, tdes Application.SkeyForMutuAuth is NULL");
                                    return res;
                                }

                                // The pushed 0x03 packet is popped at the next send, because the
                                // FINISH set here is turned into REQUEST_SEND at the end while the
                                // stack is non-empty.
                                requestMutuAuth();
                                res = FullEmvEnum.TRANSACTIONSTATUS.STATUS_FINISH;
                            } else if (currentDataAp.statusByte == (byte) 0x03) {
                                // After mutual auth, every queued packet and the caller's command
                                // are rebuilt through encapsulate, index by index, so they carry
                                // the helper's sequence state from after authentication and their
                                // stack order is kept.
                                if (dataApStack.size() > 0) {
                                    LogHelper.logInfo(m_className, "processResponse_FI_ONE, re-encapsulate Data_AP_ONE objects in m_dataAPStack, size: " + dataApStack.size());
                                    for (int idx = 0; idx < dataApStack.size(); idx++) {
                                        ApPacketOne dataAPOne_old = dataApStack.get(idx);
                                        ApPacketOne dataAPOne_new = encapsulate(dataAPOne_old.statusByte, dataAPOne_old.payload);
                                        dataApStack.set(idx, dataAPOne_new);
                                    }
                                }
                                if (inputDataAp != null) {
                                    inputDataAp = encapsulate(inputDataAp.statusByte, inputDataAp.payload);
                                }
                                res = FullEmvEnum.TRANSACTIONSTATUS.STATUS_FINISH;
                            } else if (
                                currentDataAp.statusByte == (byte)0x20 ||
                                currentDataAp.statusByte == (byte)0x23
                            ) {
                                // For commands 0x20 and 0x23 the whole reply packet, header
                                // included and not just its payload, is handed to
                                // TransSummaryDetailDao.insertSummary.
                                byte[] transKey = Bytes.toArray(responsePacket);
                                TransSummaryDetailDao.insertSummary(appData.context, transKey);

                                res = FullEmvEnum.TRANSACTIONSTATUS.STATUS_FINISH;
                            }
                            else {
                                res = FullEmvEnum.TRANSACTIONSTATUS.STATUS_FINISH;
                            }
                        }
                    } else {
                        // A reply whose flag bytes differ from the sent packet is skipped, and the
                        // machine waits for another reply.
                        if (!Arrays.equals(currentDataAp.flagBytes, dataAPOne.flagBytes)) {
                            res = FullEmvEnum.TRANSACTIONSTATUS.STATUS_RESPONSE_GET;
                        }
                    }
                } else if (!Arrays.equals(currentDataAp.flagBytes, dataAPOne.flagBytes)) {
                    res = FullEmvEnum.TRANSACTIONSTATUS.STATUS_RESPONSE_GET;
                }
            }

            // FINISH only ends the run when the stack is empty and the caller's command has been
            // sent; for example, after the mutual-auth reply with command 0 and the caller's
            // command still pending, the result becomes REQUEST_SEND.
            if (res == FullEmvEnum.TRANSACTIONSTATUS.STATUS_FINISH &&
                (dataApStack.size() > 0 || !m_bInputCommandRequestSend)
            ) {
                res = FullEmvEnum.TRANSACTIONSTATUS.STATUS_REQUEST_SEND;
            }
            return res;
        }

        /**
         * Handles a format-zero reply: when its tag list verifies, it marks the static redirected
         * flag and builds a simulated-host command, which is only used under RAW. It always
         * discards the reply and waits for another one.
         */
        public FullEmvEnum.TRANSACTIONSTATUS processResponseFiZero() {
            LogHelper.logInfo(m_className, "processResponse, FI_ZERO");

            ApplicationProtocolHelper inst_apHelper = ApplicationProtocolHelper.getInstance();

            boolean res = inst_apHelper.verifyTagList(responsePacket, FORMAT_IDENTIFIER.ZERO);
            if (res) {
                SimHostHelper inst_simHostHelper = SimHostHelper.getInstance();
                S3insProtocolHandler.redirected = true;

                byte[] protocolByte = inst_simHostHelper.buildCommand(true);

                ByteBuffer request = new ByteBuffer();
                request.replace(protocolByte);
                request.length += protocolByte.length;

                switch (packetEncapsulateLevel) {
                    case RAW:
                        break;
                    default:
                        LogHelper.logWarning(m_className, "processResponse_FI_ZERO, not support redirect to mcp host channel");
                        break;
                }
            }

            // Because responsePacket is cleared and nulled, the next STATUS_RESPONSE_GET polls the
            // helper for new bytes.
            responsePacket.clear();
            responsePacket = null;
            return FullEmvEnum.TRANSACTIONSTATUS.STATUS_RESPONSE_GET;
        }

        /**
         * Drives the exchange from STATUS_START until a terminal status, cancel or interrupt, then
         * relabels a failed command-0 exchange, clears the helper's buffer and reports to
         * appData.callback. The early returns inside the wait loops skip these final steps.
         */
        public void run_for_kiosk() {
            setStatus(FullEmvEnum.TRANSACTIONSTATUS.STATUS_START);

            final int sslReadyWaitingTimeS = 10;
            final int sslReadyWaitingTimeMS = sslReadyWaitingTimeS * 1000;

            final int getLocalChannelIdxS = 10;
            final int getLocalChannelIdxMS = getLocalChannelIdxS * 1000;

            boolean stateMachineContinue = true;
            while (stateMachineContinue) {
                // Both flags and the interrupt flag are checked before every state, so a cancel
                // takes effect between steps.
                if (cancelRequested || m_cancelled) {
                    break;
                }
                if (isInterrupted()) {
                    break;
                }

                switch (m_status) {
                    case STATUS_UNKNOWN:
                        LogHelper.logInfo(m_className, "STATUS_UNKNOWN");
                        stateMachineContinue = false;
                        break;
                    case STATUS_START:
                        LogHelper.logInfo(m_className, "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
                        LogHelper.logInfo(m_className, "STATUS_START");
                        // Without a manager and commHelper no later state can run, so the exchange
                        // fails at once.
                        if (appData.manager == null) {
                            LogHelper.logWarning(m_className, "m_dataSP530App.m_instSP530Communicator == null");
                            setStatus(FullEmvEnum.TRANSACTIONSTATUS.STATUS_FAIL);
                            break;
                        }
                        if (appData.manager.commHelper == null) {
                            LogHelper.logWarning(m_className, "m_dataSP530App.m_instSP530Communicator.m_instAppMcpCHelper == null");
                            setStatus(FullEmvEnum.TRANSACTIONSTATUS.STATUS_FAIL);
                            break;
                        }

                        // The packet fetched here only sets the timing of the channel and ready
                        // waits; the packet actually sent is chosen in STATUS_REQUEST_SEND.
                        m_dataAPOne_preFetch = getDataToProcess();
                        switch (packetEncapsulateLevel) {
                            case RAW:
                                setStatus(FullEmvEnum.TRANSACTIONSTATUS.STATUS_START_CLEARSTREAM);
                                break;
                            default:
                                setStatus(FullEmvEnum.TRANSACTIONSTATUS.STATUS_GET_LOCALCHANNEL_INDEX);
                                break;
                        }
                        break;
                    // A local-channel disconnect sends the machine back to channel lookup; the
                    // status is written directly because setStatus refuses to replace this value.
                    case STATUS_LOCALCHANNEL_DISCONNECT_EVENT_TRIGGERED:
                        LogHelper.logWarning(m_className, "STATUS_LOCALCHANNEL_DISCONNECT_EVENT_TRIGGERED, m_idxLocalChannel: " + m_idxLocalChannel);

                        synchronized (m_statusLock) {
                            //set to non-final status
                            m_status = FullEmvEnum.TRANSACTIONSTATUS.STATUS_GET_LOCALCHANNEL_INDEX;
                        }
                        break;
                    case STATUS_GET_LOCALCHANNEL_INDEX:
                        LogHelper.logInfo(m_className, "STATUS_GET_LOCALCHANNEL_INDEX");
                        // The index is read once before waiting, so a channel that is already
                        // known skips the sleep loop.
                        m_idxLocalChannel = appData.manager.commHelper.getLocalChannelIndex();

                        switch (packetEncapsulateLevel) {
                            case RAW:
                                break;
                            default:
                                int waitingCount = 0;
                                long waitedMS = 0;
                                long waitingMS = 500;
                                long waitingMS_limit = getLocalChannelIdxMS;
                                boolean is_CCPAY_ECHO = false;

                                // A command-0 first packet shortens the wait to 3000 ms in 100 ms
                                // steps, instead of 10000 ms in 500 ms steps.
                                if (m_dataAPOne_preFetch != null) {
                                    if (m_dataAPOne_preFetch.statusByte == (byte) 0) {
                                        is_CCPAY_ECHO = true;
                                    }

                                    if (is_CCPAY_ECHO) {
                                        waitingMS_limit = 3000;
                                        waitingMS = 100;
                                    }
                                }

                                // Example: with the default 10000 ms limit and 500 ms steps, there
                                // are at most 20 sleeps before the index is judged missing.
                                while (m_idxLocalChannel < 1 &&
                                        waitedMS < waitingMS_limit
                                ) {
                                    if (cancelRequested || m_cancelled) {
                                        setStatus(FullEmvEnum.TRANSACTIONSTATUS.STATUS_REQUEST_CANCEL);
                                        // This return leaves run_for_kiosk directly, so the
                                        // end-of-run callback does not run for a cancel during
                                        // this wait.
                                        return;
                                    }

                                    waitingCount += 1;
                                    try {
                                        LogHelper.logInfo(m_className, "STATUS_GET_LOCALCHANNEL_INDEX Sleep " + waitingCount + " for " + waitingMS + " ms");

                                        Thread.sleep(waitingMS);
                                        waitedMS += waitingMS;
                                    } catch (InterruptedException ie) {
                                        LogHelper.logInfo(m_className, "STATUS_GET_LOCALCHANNEL_INDEX Sleep exception, ie: " + ie.toString());
                                    }

                                    m_idxLocalChannel = appData.manager.commHelper.getLocalChannelIndex();
                                }
                                break;
                        }

                        LogHelper.logInfo(m_className, "STATUS_GET_LOCALCHANNEL_INDEX idx: " + m_idxLocalChannel);
                        if (m_idxLocalChannel < 1) {
                            setStatus(FullEmvEnum.TRANSACTIONSTATUS.STATUS_GET_LOCALCHANNEL_INDEX_FAIL);
                        }
                        else {
                            setStatus(FullEmvEnum.TRANSACTIONSTATUS.STATUS_GET_LOCALCHANNEL_INDEX_SUCCESS);
                        }
                        break;
                    case STATUS_GET_LOCALCHANNEL_INDEX_FAIL:
                        LogHelper.logInfo(m_className, "STATUS_GET_LOCALCHANNEL_INDEX_FAIL");
                        stateMachineContinue = false;
                        break;
                    case STATUS_GET_LOCALCHANNEL_INDEX_SUCCESS:
                        LogHelper.logInfo(m_className, "STATUS_GET_LOCALCHANNEL_INDEX_SUCCESS");
                        // Any stale bytes in the helper's response buffer are dropped before the
                        // first request goes out, so waitForResponse does not count them as the
                        // reply.
                        appData.manager.commHelper.clearResponseBuffer();

                        switch (packetEncapsulateLevel) {
                            case RAW:
                                setStatus(FullEmvEnum.TRANSACTIONSTATUS.STATUS_START_CLEARSTREAM);
                                break;
                            default:
                                setStatus(FullEmvEnum.TRANSACTIONSTATUS.STATUS_WAIT_COMM_READY);
                                break;
                        }
                        break;
                    case STATUS_START_CLEARSTREAM:
                        startClearStream();
                        setStatus(FullEmvEnum.TRANSACTIONSTATUS.STATUS_REQUEST_SEND);
                        break;
                    case STATUS_WAIT_SSL_HANDSHAKE_COMPLETE:
                        LogHelper.logInfo(m_className, "STATUS_WAIT_SSL_HANDSHAKE_COMPLETE");
                        SslServerHelper sslServerHelper = SslServerHelper.getInstance();
                        // An existing local connection skips the polling, and continue goes back
                        // to the loop head, so the cancel check runs before sending.
                        boolean sslConnected = sslServerHelper.isLocalConnected();
                        if (sslConnected) {
                            LogHelper.logInfo(m_className, "STATUS_WAIT_SSL_HANDSHAKE_COMPLETE, SSL with key LOCAL_COMMON is valid connection");

                            setStatus(FullEmvEnum.TRANSACTIONSTATUS.STATUS_REQUEST_SEND);
                            continue;
                        }

                        sslConnected = false;
                        // Otherwise the handshake state is read from the server thread of the
                        // LOCAL_COMMON connection, when that entry and its thread exist.
                        SslServerData sslServerData_local = (SslServerData) sslServerHelper.connections.get("LOCAL_COMMON");
                        if (sslServerData_local != null && sslServerData_local.thread != null) {
                            sslConnected = ((SslSocketServerThread) sslServerData_local.thread).isHandshakeCompleted();
                        }

                        int thisCount = 0;
                        int thisWaitingTimeMS_duration = sslReadyWaitingTimeMS;
                        long thisWaitingTimeMS_total = 0;
                        long thisWaitingTimeMS_step = 500;
                        // The wait is up to 10000 ms in 500 ms steps, so at most 20 polls.
                        while (sslConnected == false
                                && thisWaitingTimeMS_total < thisWaitingTimeMS_duration
                                ) {
                            if (cancelRequested || m_cancelled) {
                                setStatus(FullEmvEnum.TRANSACTIONSTATUS.STATUS_REQUEST_CANCEL);
                                return;
                            }
                            thisCount += 1;

                            try {
                                LogHelper.logInfo(m_className, "STATUS_WAIT_SSL_HANDSHAKE_COMPLETE, Sleep " + thisCount + " for " + thisWaitingTimeMS_step+ " ms");
                                Thread.sleep(thisWaitingTimeMS_step);
                                thisWaitingTimeMS_total += thisWaitingTimeMS_step;
                            } catch (InterruptedException ie) {
                                LogHelper.logInfo(m_className, "STATUS_WAIT_SSL_HANDSHAKE_COMPLETE, Sleep exception, ie: " + ie.toString());
                            }

                            sslServerData_local = (SslServerData) sslServerHelper.connections.get("LOCAL_COMMON");
                            if (sslServerData_local != null && sslServerData_local.thread != null) {
                                sslConnected = ((SslSocketServerThread) sslServerData_local.thread).isHandshakeCompleted();
                            }
                        }

                        if (sslConnected) {
                            setStatus(FullEmvEnum.TRANSACTIONSTATUS.STATUS_REQUEST_SEND);
                        }
                        else {
                            setStatus(FullEmvEnum.TRANSACTIONSTATUS.STATUS_WAIT_SSL_HANDSHAKE_COMPLETE_FAIL);
                        }
                        break;
                    case STATUS_WAIT_SSL_HANDSHAKE_COMPLETE_FAIL:
                        LogHelper.logInfo(m_className, "STATUS_WAIT_SSL_HANDSHAKE_COMPLETE_FAIL");
                        stateMachineContinue = false;
                        break;
                    case STATUS_WAIT_COMM_READY:
                        LogHelper.logInfo(m_className, "STATUS_WAIT_COMM_READY");

                        int waitingCount = 0;
                        long waitingMS = 500;
                        long waitedMS = 0;
                        long waitingMS_limit = getLocalChannelIdxMS;

                        boolean is_CCPAY_ECHO = false;

                        if (m_dataAPOne_preFetch != null) {
                            if (m_dataAPOne_preFetch.statusByte == (byte) 0) {
                                is_CCPAY_ECHO = true;
                            }

                            if (is_CCPAY_ECHO) {
                                waitingMS_limit = 3000;
                                waitingMS = 100;
                            }
                        }

                        // Only the low byte of the channel index is passed, so index 3 is queried
                        // as channel 0x03.
                        byte mcp_ch = (byte) (m_idxLocalChannel & 0xFF);
                        byte mcp_status = appData.manager.commHelper.getMcpFlags(mcp_ch);
                        int mcp_status_int = mcp_status & 0xFF;
                        // The bit FLAG_BIT2 in the channel's flags is the condition this state
                        // waits for before sending.
                        boolean proto_ready = (mcp_status_int & BitFlags.FLAG_BIT2) != 0;

                        while (proto_ready == false
                                && waitedMS < waitingMS_limit
                                ) {
                            if (cancelRequested || m_cancelled) {
                                setStatus(FullEmvEnum.TRANSACTIONSTATUS.STATUS_REQUEST_CANCEL);
                                return;
                            }

                            waitingCount += 1;
                            try {
                                LogHelper.logInfo(m_className, "STATUS_WAIT_COMM_READY, mcp_ch: " + m_idxLocalChannel + ", status: " + (mcp_status_int & 0xFF) + ", Sleep " + waitingCount + " for " + waitingMS + " ms");
                                Thread.sleep(waitingMS);
                                waitedMS += waitingMS;
                            } catch (InterruptedException ie) {
                                LogHelper.logInfo(m_className, "STATUS_WAIT_COMM_READY, mcp_ch: " + m_idxLocalChannel + ", Sleep exception, ie: " + ie.toString());
                            }

                            mcp_status = appData.manager.commHelper.getMcpFlags(mcp_ch);
                            mcp_status_int = mcp_status & 0xFF;
                            proto_ready = (mcp_status_int & BitFlags.FLAG_BIT2) != 0;
                        }

                        if (proto_ready) {
                            if (sslEnabled) {
                                setStatus(FullEmvEnum.TRANSACTIONSTATUS.STATUS_WAIT_SSL_HANDSHAKE_COMPLETE);
                            }
                            else {
                                setStatus(FullEmvEnum.TRANSACTIONSTATUS.STATUS_REQUEST_SEND);
                            }
                        }
                        else {
                            setStatus(FullEmvEnum.TRANSACTIONSTATUS.STATUS_WAIT_COMM_READY_FAIL);
                        }
                        if (m_status == FullEmvEnum.TRANSACTIONSTATUS.STATUS_WAIT_COMM_READY_FAIL) {
                            LogHelper.logInfo(m_className, "STATUS_WAIT_COMM_READY, mcp_ch: " + m_idxLocalChannel + ", proto ready is FALSE");
                        }
                        break;
                    case STATUS_WAIT_COMM_READY_FAIL:
                        LogHelper.logInfo(m_className, "STATUS_WAIT_COMM_READY_FAIL");
                        stateMachineContinue = false;
                        break;
                    case STATUS_REQUEST_SEND:
                        LogHelper.logInfo(m_className, "STATUS_REQUEST_SEND");

                        // Every send first checks whether init auth is needed; when it pushes a
                        // packet, that packet is what gets popped next.
                        requestInitAuth();
                        // Queued packets go out newest first, and the caller's command is taken
                        // only when the stack is empty, which also marks it as sent.
                        if (dataApStack.size() > 0) {
                            currentDataAp = dataApStack.pop();
                            m_bInputCommandRequestSend = false;
                        }
                        else {
                            currentDataAp = inputDataAp;
                            m_bInputCommandRequestSend = true;
                        }

                        HexConverter inst_hexConverter = HexConverter.getInstance();
                        LogHelper.logInfo(m_className, "STATUS_REQUEST_SEND, commandCode: " + inst_hexConverter.byteToHex(currentDataAp.statusByte));

                        byte[] dataToBeSend_byte;
                        // The init-auth and mutual-auth packets go out unsigned, and every other
                        // packet is signed with the current mutual-auth key; if signing returns
                        // null, the send fails without a write.
                        if ((currentDataAp.statusByte == (byte)0x02)
                                || (currentDataAp.statusByte == (byte)0x03)
                        ) {
                            dataToBeSend_byte = currentDataAp.getPacket();
                        }
                        else {
                            dataToBeSend_byte = currentDataAp.signPacket(appData.mutualAuthKey);
                            if (dataToBeSend_byte == null) {
                                setStatus(FullEmvEnum.TRANSACTIONSTATUS.STATUS_REQUEST_SEND_FAIL);
                                break;
                            }
                        }

                        LogHelper.logInfo(m_className, "AL: " + inst_hexConverter.bytesToHex(dataToBeSend_byte));

                        ByteBuffer request = new ByteBuffer();

                        // The ByteBuffer's length field is advanced by hand after the append, so
                        // it matches the appended data.
                        request.append(dataToBeSend_byte);
                        request.length += dataToBeSend_byte.length;

                        boolean requestSucceeded;
                        switch (packetEncapsulateLevel) {
                            case RAW:
                                requestSucceeded = false;
                                break;
                            default:
                                int tryCount;
                                int tryLimit = 3;

                                tryCount = 0;
                                requestSucceeded = false;
                                // Up to three writes are tried, with a 100 ms pause after each
                                // failed try except the last.
                                while (tryCount < tryLimit) {
                                    tryCount++;

                                    LogHelper.logInfo(m_className, "STATUS_REQUEST_SEND, try: " + tryCount);
                                    requestSucceeded = appData.manager.commHelper.write2proto(request, (byte) (m_idxLocalChannel & 0xFF));

                                    if (requestSucceeded) {
                                        break;
                                    }
                                    if (tryCount < tryLimit) {
                                        try {
                                            Thread.sleep(100);
                                        }
                                        catch (InterruptedException ie) {
                                        }
                                    }
                                }

                                break;
                        }

                        // A cancel that arrived during the writes keeps STATUS_REQUEST_CANCEL and
                        // leaves the run without the callback.
                        if (m_status == FullEmvEnum.TRANSACTIONSTATUS.STATUS_REQUEST_CANCEL) {
                            return;
                        }

                        if (requestSucceeded) {
                            setStatus(FullEmvEnum.TRANSACTIONSTATUS.STATUS_RESPONSE_GET);
                        }
                        else {
                            LogHelper.logError(m_className, "send request fail");
                            setStatus(FullEmvEnum.TRANSACTIONSTATUS.STATUS_REQUEST_SEND_FAIL);
                        }
                        break;
                    case STATUS_REQUEST_SEND_FAIL:
                        LogHelper.logInfo(m_className, "STATUS_REQUEST_SEND_FAIL");
                        stateMachineContinue = false;
                        break;
                    case STATUS_RESPONSE_GET:
                        LogHelper.logInfo(m_className, "STATUS_RESPONSE_GET");
                        waitForResponse(FullEmvEnum.TRANSACTIONSTATUS.STATUS_RESPONSE_GET_SUCCESS, FullEmvEnum.TRANSACTIONSTATUS.STATUS_RESPONSE_GET_FAIL);
                        break;
                    case STATUS_RESPONSE_GET_SUCCESS:
                        LogHelper.logInfo(m_className, "STATUS_RESPONSE_GET_SUCCESS");
                        processResponse();
                        break;
                    case STATUS_RESPONSE_GET_FAIL:
                        LogHelper.logInfo(m_className, "STATUS_RESPONSE_GET_FAIL");
                        stateMachineContinue = false;
                        break;
                    case STATUS_FINISH:
                        LogHelper.logInfo(m_className, "STATUS_FINISH");
                        stateMachineContinue = false;
                        break;
                    case STATUS_REQUEST_CANCEL:
                        LogHelper.logInfo(m_className, "STATUS_CANCEL");
                        stateMachineContinue = false;
                        break;
                    case STATUS_FAIL:
                        LogHelper.logInfo(m_className, "STATUS_FAIL");
                        stateMachineContinue = false;
                        break;
                }
            }

            // If nothing was sent, the first packet read in STATUS_START decides whether the
            // command-0 rule below applies.
            ApPacketOne dataAPOne_forProcessing = currentDataAp;
            if (dataAPOne_forProcessing == null) {
                dataAPOne_forProcessing = m_dataAPOne_preFetch;
            }

            // For a command-0 exchange, any failure status from isErrorStatus is reported as
            // STATUS_PINPAD_BUSY instead.
            if (dataAPOne_forProcessing != null &&
                    dataAPOne_forProcessing.statusByte == (byte) 0
            ) {
                if (isErrorStatus()) {
                    synchronized (m_statusLock) {
                        FullEmvEnum.TRANSACTIONSTATUS status_before = m_status;
                        FullEmvEnum.TRANSACTIONSTATUS status_new = FullEmvEnum.TRANSACTIONSTATUS.STATUS_PINPAD_BUSY;
                        LogHelper.logInfo(m_className, "S3INS_ECHO: set status from " + status_before.toInt() + " to " + status_new.toInt());
                        m_status = status_new;
                    }
                }
            }

            // Clearing the helper's buffer here keeps leftover reply bytes from reaching the next
            // exchange.
            if (appData.manager != null && appData.manager.commHelper != null) {
                appData.manager.commHelper.clearResponseBuffer();
            }

            // The callback gets the final status and any format-one payload; an exception from it
            // is logged and not rethrown.
            if (appData.callback != null) {
                S3insResponse res = getS3insResponse();
                appData.callback.setData(res);

                try {
                    appData.callback.call();
                }
                catch (Exception ex) {
                    LogHelper.logError(m_className, "sequential_process, m_status:" + m_status +", callback Exception: " + ex.toString());
                }
            }
        }

        public void startClearStream(){
        }

        @Override
        public void run() {
            run_for_kiosk();
        }
    }
}
