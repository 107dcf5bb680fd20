/*
 * Routes operations on seven channels to one of three protocol objects (TCP, UDP or local), picked
 * by the type stored per channel: 0, 1 or 255. Parallel per-channel arrays hold status flags,
 * pending and ready marks, the protocol type, the local marker and one blocking read thread.
 * connect stores the type and marks a pending change, then starts the protocol's connect. Once the
 * protocol reports connected, its callback starts the read thread that readData drains. disconnect
 * undoes this. evaluateAction uses netStatus, the pending and ready marks and a new flag byte to
 * choose an action code. An optional wakeup object is notified on connect, disconnect and
 * read-thread callbacks.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import android.content.Context;
import android.content.Intent;

import com.ralrero.lib.Callback2;
import com.ralrero.lib.HexConverter;
import com.ralrero.lib.LogHelper;
import com.ralrero.lib.net.data.TcpIpv4Data;
import com.ralrero.lib.sp530.constant.BitFlags;

import java.util.List;

public class ProtocolWrapper {

    private static final String m_className = "SP530_AppProtoWrapperClass";

    public TcpProtocol tcpProtocol = new TcpProtocol();
    public UdpProtocol udpProtocol = new UdpProtocol();
    public LocalProtocol localProtocol = new LocalProtocol();

    public boolean[] bypassed;
    public byte[] statusFlags;
    public boolean[] pendingFlags;
    public boolean[] readyFlags;
    public int[] protoTypes;
    public int localChannelIndex;
    private byte netStatus;
    public byte[] channelStatus;
    private BlockingReadThread[] m_blockReadThreads;

    private List<byte[]> p_local_buf;
    private Object m_pWakeupObj;
    private byte[] m_localProtocolIPAddressByteArray; // 當 remoteIPAddress 是 localProtocolIPAddress 就走 local proto

    /**
     * Reads the field once into a local, so the null check and the lock use the same object even
     * if setWakeupObject runs at the same time; any thread waiting on it is woken.
     */
    private void notifyWakeup(){
        Object corObject = m_pWakeupObj;
        if(corObject != null){
            synchronized(corObject) {
                corObject.notifyAll();
            }
        }
    }

    /**
     * Asks the channel's read thread to stop and empties its slot; does nothing when no thread is
     * held.
     */
    private void freeBlockingReadThread(int channelId){
        BlockingReadThread inst = m_blockReadThreads[channelId];
        if(inst != null){
            LogHelper.logInfo(m_className, "freeBlockingReadThread, proto_ch: " + channelId+", cancel old readThread");
            inst.requestStop();
            m_blockReadThreads[channelId] = null;
        }
    }

    /**
     * Stops any thread already held for the channel before storing the new one, so each channel
     * keeps at most one read thread; a null inst simply leaves the slot empty.
     */
    private void setBlockingReadThread(byte channel, BlockingReadThread inst){
        LogHelper.logInfo(m_className, "setBlockingReadThread, proto_ch: " + channel);

        // Masks to an unsigned value so channel bytes read as 0 to 255 rather than as negative
        // numbers.
        int protoCh = ((int)channel&0xFF);

        freeBlockingReadThread(protoCh);
        m_blockReadThreads[protoCh] = inst;
    }

    /**
     * Every per-channel array is sized by getChannelCount (seven) before reset clears them, since
     * reset walks their lengths.
     */
    public ProtocolWrapper(){
        int length = getChannelCount();

        this.bypassed = new boolean[length];
        this.statusFlags = new byte[length];
        this.pendingFlags = new boolean[length];
        this.readyFlags = new boolean[length];
        this.protoTypes = new int[length];
        this.channelStatus = new byte[length];
        this.m_blockReadThreads = new BlockingReadThread[length];

        reset();
    }

    /**
     * Stops all read threads first, then drops the contexts of each of the three protocols; the
     * UDP clear also closes its clients.
     */
    public void releaseAll(){
        int nProtocolChannelCt = getChannelCount();

        for(int proto_ch=0; proto_ch<nProtocolChannelCt; ++proto_ch) {
            freeBlockingReadThread(proto_ch);
        }

        tcpProtocol.clearContexts();

        udpProtocol.clearContexts();

        localProtocol.clearContexts();
    }

    /**
     * Picks the protocol by the type stored for the channel: 0 gives TCP, 1 UDP, 255 local; an
     * out-of-range channel or any other type yields null. For example protoTypes[3] == 255 returns
     * localProtocol.
     */
    public BaseProtocol getProtocolInstance(byte a_proto_ch)
    {
        BaseProtocol instProtocol = null;

        int proto_ch_uint = ((int)a_proto_ch&0xFF);

        if(proto_ch_uint >= protoTypes.length) {
            LogHelper.logWarning(m_className, "getProtocolClassInstance, a_proto_ch(" + a_proto_ch + ")>=d_proto.length(" + protoTypes.length + ")");
            return instProtocol;
        }

        switch (protoTypes[proto_ch_uint])
        {
            case 0:// TCP
                instProtocol = tcpProtocol;
                break;
            case 1:// UDP
                instProtocol = udpProtocol;
                break;
            case 255:// Local
                instProtocol = localProtocol;
                break;
        }
        return instProtocol;
    }

    /**
     * Compares byte by byte against the address stored by setLocalIPAddress, which must have been
     * set first; only four-byte input is compared, and anything else returns false.
     */
    public boolean isLocalProtocolIPAddress(byte[] ipAddressByteArray){

        if (ipAddressByteArray == null) {
            LogHelper.logWarning(m_className, "isLocalProtocolIPAddress, ipByteArray is null");
            return false;
        }

        if (ipAddressByteArray.length != 4) {
            LogHelper.logWarning(m_className, "isLocalProtocolIPAddress, ipByteArray.length("+ipAddressByteArray.length+")!=4");
            return false;
        }

        boolean isLocal = true;
        for(int i=0; i<ipAddressByteArray.length; ++i){
            if(ipAddressByteArray[i] != m_localProtocolIPAddressByteArray[i]){
                isLocal = false;
                break;
            }
        }

        return isLocal;
    }

    /**
     * Builds the local channel's status byte. FLAG_BIT1 is set for every channel below 7. When
     * connect has marked the channel with FLAG_BIT2, the result also gets FLAG_BIT2 and FLAG_BIT4,
     * plus FLAG_BIT3 while the shared local buffer is empty. Channels 7 and above give 0.
     */
    public byte getLocalStatus(byte a_proto_ch){
        if(((int)a_proto_ch&0xFF) >= 7){
            return 0;
        }

        byte proto_status = BitFlags.FLAG_BIT1;

        if( (channelStatus[a_proto_ch] & BitFlags.FLAG_BIT2) != 0 ){
            proto_status |= BitFlags.FLAG_BIT2;

            if(p_local_buf == null){
                LogHelper.logWarning(m_className, "proto_get_status, p_local_buf should not be null");
            }
            else{
                // Synchronises on the list supplied through setLocalWriteBuffer so the emptiness
                // check is made under its lock.
                synchronized (p_local_buf) {
                    if (p_local_buf.size() == 0) {
                        proto_status |= BitFlags.FLAG_BIT3;// Receive buffer empty
                    }
                }
            }
            proto_status |= BitFlags.FLAG_BIT4;
        }

        return proto_status;
    }

    /**
     * Walks the seven channels, skipping local ones, and stops at the first whose status has
     * FLAG_BIT2 or FLAG_BIT7. Each idle channel passed before that has its status flags and
     * pending mark cleared, so channels after a busy one keep theirs.
     */
    public boolean allChannelsIdle(){
        byte proto_ch;
        byte proto_status;
        boolean allIdle = true;

        for (int i = 0; i < 7; i++)
        {
            proto_ch = (byte)i;

            if (protoTypes[i] == 255){
                continue;
            }

            proto_status = queryStatus(proto_ch);
            if ((proto_status & (BitFlags.FLAG_BIT2 | BitFlags.FLAG_BIT7)) != 0) {
                allIdle = false;
                break;
            }else{
                statusFlags[i] = 0;
                pendingFlags[i] = false;
            }
        }

        return allIdle;
    }

    /**
     * With no change pending, the given flags become the channel's status and ready is cleared.
     * With a change pending, this call only consumes the pending mark and drops the flags, so the
     * first report after connect or a triggered disconnect is discarded.
     */
    public void setChannelFlag(byte proto_ch, byte flags)
    {
        int proto_ch_uint = ((int)proto_ch&0xFF);

        if (proto_ch_uint >= 7) {
            return;
        }

        if (!pendingFlags[proto_ch_uint]) {
            statusFlags[proto_ch_uint] = flags;
            readyFlags[proto_ch_uint] = false;
        }else{
            pendingFlags[proto_ch_uint] = false;
        }
    }
	
	/**
	 * Stores the requested protocol type, marks a status change as pending, binds the
	 * configuration to the protocol's context and starts the connection. The read thread is only
	 * created later, from the protocol's callback, once it reports connected.
	 */
	public void connect(final Context context, byte proto_ch, TcpIpv4Data dataTcpIp, boolean bSSL){
		
		notifyWakeup();

        // Passed to the protocol as its second connect argument, which UdpProtocol uses as the
        // blocking mode of its client.
        boolean FLAG_BLOCKING_MODE = true;

        LogHelper.logInfo(m_className, "proto_connect FLAG_BLOCKING_MODE: "+FLAG_BLOCKING_MODE);

		if(dataTcpIp == null)
		{
            LogHelper.logWarning(m_className, "proto_connect dataTcpIp is null");
			return;
		}

        // Only protocol values 0 and 1 continue; any other value, -1 included since it masks to
        // 255, disconnects the channel with trigger. The local type is set below solely from the
        // IP match.
        if(((int)dataTcpIp.protocol&0xFF) >= 2) {
            disconnect(context, proto_ch, true);
            return;
        }

        {
            int proto_ch_uint = ((int)proto_ch&0xFF);

            // A remote address equal to the local protocol address overrides the requested TCP or
            // UDP with -1, the local protocol.
            boolean bLocalCH = isLocalProtocolIPAddress(dataTcpIp.ip);

            if (bLocalCH)
                dataTcpIp.protocol = -1;

            // disconnect not local protocol channel
            if( (dataTcpIp.protocol&0xFF) != 255 && netStatus != 1 )
            {
                // While netStatus is not 1, only local channels may connect; any other request
                // closes the channel instead.
                disconnect(context, proto_ch, true);
                return;
            }
            else
            {
                // Switching protocol type closes the previous protocol's connection without
                // trigger; disconnect also resets the type to 0, so the new type is stored right
                // after.
                if(protoTypes[proto_ch_uint] != ((int)dataTcpIp.protocol&0xFF)){
                    disconnect(context, proto_ch, false);
                }
            }

            protoTypes[proto_ch_uint] = ((int)dataTcpIp.protocol&0xFF);

            // FLAG_BIT7 plus pending marks a change in progress: evaluateAction answers 2, and
            // setChannelFlag discards the next report.
            statusFlags[proto_ch_uint] = BitFlags.FLAG_BIT7;
            pendingFlags[proto_ch_uint] = true;
        }

        TransferState comContext = null;
        BaseProtocol instProtocol;

        // For a local request protoTypes now holds 255, so this branch picks the same protocol
        // that getProtocolInstance would.
        if(dataTcpIp.protocol == -1){		// local proto

            instProtocol = localProtocol;

            if(instProtocol == null){
                LogHelper.logWarning(m_className, "proto_connect instProtocol is null");
                return;
            }

            comContext = instProtocol.getContext(proto_ch);
            if(comContext == null){
                LogHelper.logWarning(m_className, "proto_connect T_TCP_ContextClass tcpContext is null");
                return;
            }
        }
        else{

            instProtocol = getProtocolInstance(proto_ch);

            if(instProtocol == null){
                LogHelper.logWarning(m_className, "proto_connect instProtocol is null");
                return;
            }

            comContext = instProtocol.getContext(proto_ch);
            if(comContext == null){
                LogHelper.logWarning(m_className, "proto_connect T_TCP_ContextClass tcpContext is null");
                return;
            }

        }

        int proto_ch_uint = ((int)proto_ch&0xFF);

        // The context keeps a reference to dataTcpIp itself, and its connected field starts false
        // for every new connect.
        comContext.config = dataTcpIp;
        comContext.connected = false;

        // keep local proto channel
        if (dataTcpIp.protocol == -1) {
            // FLAG_BIT2 here is what getLocalStatus tests; on a local channel connected carries
            // the bSSL argument and is logged as SSL.
            channelStatus[proto_ch_uint] = BitFlags.FLAG_BIT2;
            this.localChannelIndex = proto_ch_uint;

            LogHelper.logInfo(m_className, "proto_connect set idxLocalProtoChannel: " + this.localChannelIndex);

            comContext.connected = bSSL;
        }

        // connect
        // Bypass 功能可以直接離開不需連線
        if( bypassed[proto_ch_uint] )
        {
            // 設直接連上的狀態
            instProtocol.markConnected(proto_ch);

            // Bypassed channels are marked connected without any network call, so no read thread
            // is started for them.
            LogHelper.logInfo(m_className, "proto_connect set proto_ch: " + proto_ch_uint + " (Bypass) connected");
        }
        else
        {
            // The connecting state is set before the protocol is asked to connect, so a callback
            // that marks the channel connected is not overwritten afterwards.
            instProtocol.markConnecting(proto_ch);

            LogHelper.logInfo(m_className, "proto_connect set proto_ch: " + proto_ch_uint + " connecting, local proto channel: " + (dataTcpIp.protocol == -1) + ", SSL: " + comContext.connected);
            // async connection call
            final boolean isBlockingMode = FLAG_BLOCKING_MODE;
            final BaseProtocol proto = instProtocol;

            // Runs when the protocol reports the connect outcome. Only a connected result starts
            // reading, using the parameter the protocol attached; for UDP this is the
            // UdpConnectClient.
            Callback2<Object> callback = new Callback2<Object>() {
                @Override
                public Void call() throws Exception {

                    notifyWakeup();

                    if(proto.isConnected(proto_ch)) {
                        // once connected, start waiting for data
                        Object obj = getParameter();
                        if (obj == null) {
                            LogHelper.logWarning(m_className, "proto_connect callback, getParameter is null");
                            return null;
                        }

                        Callback2<Object> callback2 = new Callback2<Object>() {
                            @Override
                            public Void call() throws Exception {

                                notifyWakeup();
                                return null;
                            }
                        };

                        // 1509 is the read limit; UDP keeps 6 of it for the header, leaving 1503
                        // bytes of payload. The read thread's own callback only wakes the waiter.
                        BlockingReadThread readThread = proto.createBlockingReadThread(proto_ch, obj, 1509, callback2);
                        if (readThread != null) {
                            readThread.start();
                        }

                        // Stored even when null, which frees any older thread for the channel.
                        setBlockingReadThread(proto_ch, readThread);
                    }
                    return null;
                }
            };

            // A false return means the request never started, so the channel goes from connecting
            // back to disconnected.
            if(!proto.connect(proto_ch, isBlockingMode, callback)){
                instProtocol.markDisconnected(proto_ch);
            }
        }
	}
	
	/**
	 * Looks up the protocol before the range check, so a channel with an unknown type returns with
	 * nothing changed.
	 */
	public void disconnect(final Context context, byte proto_ch, boolean bTrigger){

        notifyWakeup();

        ProtocolOps instProtocol = getProtocolInstance(proto_ch);
        if( instProtocol == null ){
            LogHelper.logWarning(m_className, "proto_disconnect, instProtocol is null");

            return;
        }

        int proto_ch_uint = ((int)proto_ch&0xFF);

        if (proto_ch_uint >= 7) {
            return;
        }

        // A triggered disconnect marks a pending change with ready set, so evaluateAction still
        // acts on it while the network is down.
        if(bTrigger){
            statusFlags[proto_ch] |= BitFlags.FLAG_BIT7;
            pendingFlags[proto_ch] = true;
            readyFlags[proto_ch] = true;
        }

        // local channel
        if( protoTypes[proto_ch] == 255 )
        {
            LogHelper.logInfo(m_className, "proto_disconnect, K_ProtoLocal");

            // Clears the local marker, empties the shared buffer and forgets the local index;
            // listeners get a broadcast only when a context is given.
            channelStatus[proto_ch_uint] = 0;

            // free local proto buffer
            if(p_local_buf != null) {
                p_local_buf.clear();
            }
            localChannelIndex = -1;

            if(context != null) {
                Intent intent = new Intent();
                intent.setAction("com.ralrero.lib.sp530.action.DISCONNECTED_LOCALCHANNEL");
                context.sendBroadcast(intent);
            }
        }

        // The read thread is stopped before the protocol closes the link. The type falls back to 0
        // afterwards, so getProtocolInstance then treats the channel as TCP.
        freeBlockingReadThread(((int)proto_ch&0xFF));

        instProtocol.disconnect(proto_ch);

        protoTypes[proto_ch_uint] = 0;

	}
	
	/**
	 * With bTrigger every channel is closed, otherwise local ones are kept; each individual
	 * disconnect is made without trigger.
	 */
	public void disconnectAll(Context context, boolean bTrigger)
	{
		for(int i=0; i<7; ++i)
		{
			if( bTrigger || protoTypes[i] != 255 )
				disconnect(context, (byte) ((0x0ff&i)), false);
		}
	}

    /**
     * Returns -1 for nothing to do, 2 while a change is pending, 0 when the new flags carry
     * FLAG_BIT2, and 1 otherwise. With the network down, a non-local channel gets -1 unless ready
     * is set. Example: with nothing pending and stored flags 0, new flags FLAG_BIT2 give 0, and
     * new flags equal to the stored ones give -1.
     */
    public byte evaluateAction(byte proto_ch, byte new_flags){
        int proto_ch_uint = ((int)proto_ch&0xFF);

        if (proto_ch_uint >= 7) {
            return -1;
        }

        // Nothing can be done while the network is down, except on the local proto channel or when ready
        if (netStatus != 1) {
            if (protoTypes[proto_ch_uint] != 255) {
                if (!readyFlags[proto_ch_uint]) {
                    return -1;
                }
            }
        }

        byte action = 1;
        if (!pendingFlags[proto_ch_uint]){
            if (new_flags == statusFlags[proto_ch_uint]){
                return -1;    // same status, nothing to do
            }

            if ( (BitFlags.FLAG_BIT7 & new_flags) != 0 ) {
                return -1;
            }

            if ((BitFlags.FLAG_BIT2 & new_flags) != 0) {
                action = 0;
            }
        }else{
            // status change is currently pending
            action = 2;
        }

        return action;
    }

    public byte getNetStatus() {
        return netStatus;
    }

    /**
     * Synchronized on the wrapper. The local channel's status is built here; the others come from
     * their protocol's getState.
     */
    public synchronized byte queryStatus(byte proto_ch){

        if( ((int)proto_ch&0xFF) >= 7){
            return 0;
        }

        BaseProtocol instProtocol = getProtocolInstance(proto_ch);

        if(instProtocol == null){

            LogHelper.logWarning(m_className, "proto_get_status, SP530_AppProtoBaseClass instance is null");

            return 0;
        }

        byte proto_status = 0;

        if(instProtocol instanceof LocalProtocol){
            proto_status = getLocalStatus(proto_ch);
        }
        else
        {
            proto_status = instProtocol.getState(proto_ch);
        }
        return proto_status;
    }

    /**
     * Caps the count at seven so the loop never indexes past the arrays.
     */
    public boolean hasPending(int nProtocolChannelCt)
    {
        if (nProtocolChannelCt > 7)
            nProtocolChannelCt = 7;

        for (int i = 0; i < nProtocolChannelCt; i++) {
            if (pendingFlags[i] ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drains data collected by the channel's read thread. A stopped thread is still drained until
     * it is empty; only then is the channel disconnected without trigger, and null is returned.
     */
    public ByteBuffer readData(byte proto_ch){

        BaseProtocol instProtocol = getProtocolInstance(proto_ch);

        if(instProtocol == null){
            LogHelper.logWarning(m_className, "proto_read"+" SP530_AppProtoBaseClass instance is null");
            return null;
        }

        if( ((int)proto_ch&0xFF) >= 7){
            return null;
        }

        ByteBuffer t_rbuf = null;

        int proto_ch_uint = ((int)proto_ch&0xFF);
        BlockingReadThread readThreadInst = m_blockReadThreads[proto_ch_uint];
        if(readThreadInst != null){
            // retrieve data

            boolean bDisconnect = readThreadInst.isStopped();

            boolean bPendingData = readThreadInst.hasPendingData();

            if(bDisconnect && !bPendingData){

                LogHelper.logWarning(m_className, "proto_read proto_ch: "+proto_ch_uint+", readThreadInst bDisconnect is true");

                disconnect(null, proto_ch, false);
            }
            else
            {
                t_rbuf = readThreadInst.takeData();
            }
        }

        // UDP data gets the 6-byte remote address header put in front before it is returned; a
        // null buffer stays null.
        if(instProtocol instanceof UdpProtocol) {
            UdpProtocol udp_instProtocol = (UdpProtocol)instProtocol;
            t_rbuf = udp_instProtocol.packHeader(proto_ch, t_rbuf);
        }

        if(t_rbuf != null){
            try {
                // Logs at most the first 8 bytes in hex; a formatting failure is only logged, so
                // the read result is still returned.
                String strHex = HexConverter.getInstance().toHexString(t_rbuf.data, t_rbuf.start, (t_rbuf.length>8?8:t_rbuf.length));
                LogHelper.logInfo(m_className, "proto_read a_proto_ch: " + proto_ch + ", len: " + t_rbuf.length + ", strHex: " + strHex);
            }catch(Exception ex){
                LogHelper.logWarning(m_className, "ex: "+ex.toString());
            }
        }

        return t_rbuf;
    }

    public void setNetStatus(byte status) {
        netStatus = status;
    }

	/**
	 * TCP and local contexts are reset, while UDP rebuilds its seven contexts.
	 */
	public void shutdown()
	{
        // tcp
        tcpProtocol.resetContexts();

        // udp
        udpProtocol.initUdpContexts();

        // local
        localProtocol.resetContexts();
	}
	
	/**
	 * Returns all channel state to its starting values: network down, no local channel, no local
	 * buffer, no wakeup object and no bypass. Read threads and protocol contexts are left alone;
	 * releaseAll handles those.
	 */
	public void reset(){

        for(int i=0; i<statusFlags.length; ++i){
            statusFlags[i] = 0;
        }

        for(int i=0; i<pendingFlags.length; ++i){
            pendingFlags[i] = false;
        }

        for(int i=0; i<readyFlags.length; ++i){
            readyFlags[i] = false;
        }

        for(int i=0; i<protoTypes.length; ++i){
            protoTypes[i] = 0;
        }

        netStatus = 0;

        localChannelIndex = -1;

        for(int i=0; i<channelStatus.length; ++i){
            channelStatus[i] = 0;
        }

        this.p_local_buf = null;

        this.m_pWakeupObj = null;

        clearBypassFlags();
    }

    public void clearBypassFlags(){

        int ch_length = getChannelCount();
        for(int i=0; i < ch_length; ++i){
            bypassed[i] = false;
        }
    }

    /**
     * Copies exactly four bytes into a new array, so later changes to the caller's array do not
     * affect isLocalProtocolIPAddress.
     */
    public void setLocalIPAddress(byte[] ipAddressByteArray){

        if(ipAddressByteArray == null){
            LogHelper.logWarning(m_className, "setLocalProtocolIPAddress, ipAddressByteArray is null");
        }

        if(ipAddressByteArray.length != 4){
            LogHelper.logWarning(m_className, "setLocalProtocolIPAddress, ipAddressByteArray.length("+ipAddressByteArray.length+")!=4");
        }

        m_localProtocolIPAddressByteArray = new byte[4];
        System.arraycopy(ipAddressByteArray, 0, m_localProtocolIPAddressByteArray, 0, 4);
    }

    /**
     * The list is shared: getLocalStatus reports whether it is empty, and a local disconnect
     * clears it.
     */
    public void setLocalWriteBuffer(List<byte[]> p_write_buf){

        p_local_buf = p_write_buf;

        LogHelper.logInfo(m_className, "setLocalTcpChWriteDataBuffer, p_local_buf: " + (p_local_buf==null?"null":"set"));
    }

    /**
     * Threads can wait on this object; connect, disconnect and read-thread callbacks call
     * notifyAll on it.
     */
    public void setWakeupObject(Object corObject){
        m_pWakeupObj = corObject;
    }

    /**
     * Fixed at seven; the range checks elsewhere use the same literal.
     */
    public int getChannelCount(){
        return 7;
    }
}
