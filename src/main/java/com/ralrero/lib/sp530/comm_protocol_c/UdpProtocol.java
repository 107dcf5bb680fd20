/*
 * Carries protocol channels over UDP through UdpHelper, with one client id per channel and a
 * CommContext per channel. Each context holds the remote configuration and the UdpConnectClient
 * session. connect builds the session from the configuration and hands it to UdpHelper, whose
 * callback decides connected or disconnected before forwarding to the caller. Outgoing data
 * arrives with a 6-byte header of remote IP and port; write checks it against the channel's
 * configuration and strips it. Incoming data gets the same header put back by packHeader, which is
 * why read threads get 6 bytes less room.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.Callback2;
import com.ralrero.lib.LogHelper;
import com.ralrero.lib.net.data.TcpIpv4Data;
import com.ralrero.lib.udp.UdpConnectClient;
import com.ralrero.lib.udp.UdpHelper;

import java.util.Arrays;

public class UdpProtocol extends BaseProtocol {

    private static final String m_className = "SP530_AppProtoUdpClass";

	public UdpProtocol(){ init(); }

    /**
     * Channel 0 maps to client id "1" and channel 6 to "7"; disconnect and send use the same
     * mapping, so all three address the same UdpHelper client.
     */
    private void connectChannel2(int ch, UdpConnectClient connectClient, Callback2<Object> callback2){
        String aTCPClientId = "" + (ch+1);
        UdpHelper.getInstance().connect(aTCPClientId, connectClient, callback2);
    }

    private void disconnectChannel(int ch, Callback2<Object> callback2){

        String aTCPClientId = "" + (ch+1);
        UdpHelper.getInstance().disconnectAsync(aTCPClientId, callback2);
    }

    private void closeClient(){
        UdpHelper.getInstance().disconnectAll();
    }

    private boolean sendData(int ch, byte[] data){
        String aTCPClientId = "" + (ch+1);
        boolean b = UdpHelper.getInstance().write(aTCPClientId, data);
        return b;
    }

	/**
	 * Builds the session from the channel's configuration: remote IP and port plus local port,
	 * with bSSL used as the client's blocking-mode flag. Returns false when the context or
	 * configuration is missing, leaving the session unchanged.
	 */
	private boolean initUdpClient(CommContext comContext, boolean bSSL){

        if(comContext == null){
            LogHelper.logWarning(m_className, "init_udpConnectClient, udp_context is null");
			return false;
		}

		TcpIpv4Data dataTcpIp = comContext.config;
		if(dataTcpIp == null){
            LogHelper.logWarning(m_className, "init_udpConnectClient, udp_context.m_dataTcpIp is null");
			return false;
		}

        byte[] ip = dataTcpIp.ip;
        int remotePort = dataTcpIp.port;
        int localPort = dataTcpIp.localPort;
        boolean isBlockingMode = bSSL;
        comContext.session = new UdpConnectClient(ip, remotePort, localPort, isBlockingMode);
		
        return true;
	}
	
	/**
	 * Replaces all contexts with seven fresh ones keyed 0 to 6; each key is one less than its loop
	 * counter, so key i is used with client id i+1.
	 */
	public void initUdpContexts(){
        if(contexts.size() > 0){
            contexts.clear();
        }

        // start from 1
		for(int i=1; i < 8; ++i){
            contexts.put(i-1, new CommContext());
		}
	}

    /**
     * Checks and strips the 6-byte header: bytes 0-3 must equal the configured remote IP and bytes
     * 4-5 the configured port. Input of 6 bytes or fewer is rejected, so a header with no payload
     * is never sent. Example: a 10-byte buffer with a matching header yields its last 4 bytes.
     */
    public byte[] unpackHeader(byte proto_ch, byte[] bytes){
        if(bytes == null){
            LogHelper.logWarning(m_className, "unpack_header buf is null");
            return null;
        }

        if(bytes.length <= 6){
            LogHelper.logWarning(m_className, "unpack_header buf.length("+bytes.length+")<=T_XGRAMClass.K_XgramHLen(6)");
            return null;
        }

        int proto_ch_uint = ((int)proto_ch&0xFF);

        CommContext comContext = (CommContext) getContext(proto_ch);
        if(comContext == null){
            LogHelper.logWarning(m_className, "unpack_header proto_ch: "+proto_ch_uint+",udp_context is null");
            return null;
        }

        TcpIpv4Data dataTcpIp = comContext.config;
        if(dataTcpIp == null){
            LogHelper.logWarning(m_className, "unpack_header proto_ch: "+proto_ch_uint+",udp_context.m_dataTcpIp is null");
            return null;
        }

        // compare IP, Port
        byte[] remoteIP = dataTcpIp.ip;
        int remotePort = dataTcpIp.port;

        TcpIpv4Data dataTcpIpFromBuf = new TcpIpv4Data();
        byte[] destIP = new byte[4];
        System.arraycopy(bytes, 0, destIP, 0,4);
        dataTcpIpFromBuf.setIp(destIP);
        byte[] destPort = new byte[2];
        System.arraycopy(bytes, 4, destPort, 0, 2);
        dataTcpIpFromBuf.setRemotePort(destPort);

        byte[] remoteIPFromBuf = dataTcpIpFromBuf.ip;
        int remotePortFromBuf = dataTcpIpFromBuf.port;

        // Arrays.equals also compares lengths, so a configured address of other than four bytes
        // never matches.
        boolean bEqualIP = Arrays.equals(remoteIP, remoteIPFromBuf);
        if(!bEqualIP){
            LogHelper.logWarning(m_className, "unpack_header proto_ch: "+proto_ch_uint+", bEqualIP is false");
            return null;
        }

        boolean bEqualPort = (remotePort == remotePortFromBuf);
        if(!bEqualPort){
            LogHelper.logWarning(m_className, "unpack_header proto_ch: "+proto_ch_uint+", bEqualPort is false");
            return null;
        }

        // remove IP, Port
        int data_len = bytes.length - 6;
        byte[] data = new byte[data_len];
        System.arraycopy(bytes, 6, data, 0 , data_len);

        return data;
    }

    /**
     * Resets the context and logs only when the channel is not already disconnected. In every case
     * it clears the session, asks UdpHelper to close the client without waiting for a result,
     * marks the channel disconnected and returns true.
     */
    @Override
    public boolean disconnect(byte proto_ch){
        int proto_ch_uint = ((int)proto_ch&0xFF);

        if(!isDisconnected(proto_ch)){

            String strLog = "DISCONNECT (UDP), proto_ch: "+proto_ch_uint;
            TransferState comContext = contexts.get(proto_ch_uint);
            if(comContext != null) {
                TcpIpv4Data dataTcpIp = comContext.config;
                if (dataTcpIp != null) {
                    strLog += ", disconnect: " + dataTcpIp.describe();
                }
                comContext.reset();
            }
            LogHelper.logInfo(m_className, strLog);
        }

        CommContext comContext = (CommContext) getContext(proto_ch);
        if(comContext != null){
            // just clear session
            comContext.session = null;
        }

        disconnectChannel(proto_ch_uint, null);

        markDisconnected(proto_ch);

        return true;
    }

    /**
     * Returns true as soon as the request is handed to UdpHelper; the actual outcome arrives later
     * through the callback. A missing context or a failed session build marks the channel
     * disconnected and returns false.
     */
    @Override
    public boolean connect(final byte proto_ch, boolean bSSL, final Callback2<Object> callback)
    {
        final int proto_ch_uint = ((int)proto_ch&0xFF);

        CommContext comContext = (CommContext) getContext(proto_ch);
        if(comContext == null){
            LogHelper.logWarning(m_className, "connect, udp_context is null");
            markDisconnected(proto_ch);
            return false;
        }

        boolean bInitUdpConnectClient = initUdpClient(comContext, bSSL);
        if(!bInitUdpConnectClient){
            LogHelper.logWarning(m_className, "connect, bInitUdpConnectClient is false");
            markDisconnected(proto_ch);
            return false;
        }
        Callback2<Object> callback2ConnectChannel = new Callback2<Object>() {
            @Override
            public Void call() throws Exception {
                // The parameter's type is the only signal: a UdpConnectClient means connected, and
                // anything else, null included, means disconnected.
                Object obj = getParameter();

                boolean isConnected = false;

                if(obj instanceof UdpConnectClient){
                    markConnected(proto_ch);
                    isConnected = true;
                }
                else{
                    LogHelper.logWarning(m_className, "connect obj is NOT instanceof UDPConnectClientClass");
                    markDisconnected(proto_ch);
                }

                // log message
                TransferState comContext = getContext(proto_ch);
                String strConnect = (isConnected ? "CONNECTED" : "DISCONNECTED");
                String strLog = strConnect + " (UDP), proto_ch: " + proto_ch_uint + " " + (comContext==null?"":", SSL: "+comContext.connected);
                LogHelper.logInfo(m_className, strLog);

                if (callback != null)
                {
                    // Exceptions from the caller's callback are caught and logged, so the state
                    // already set here stays in place.
                    try
                    {
                        callback.setParameter(obj);
                        callback.call();
                    }catch(Exception ex){
                        LogHelper.logWarning(m_className, "connect (UDP), callback exception ex: " + ex.toString());
                    }
                }

                return null;
            }
        };

        String strLog = "CONNECTING (UDP), proto_ch: "+proto_ch_uint;
        TransferState comContext2 = contexts.get(proto_ch_uint);
        if(comContext2 != null) {
            TcpIpv4Data dataTcpIp = comContext2.config;
            if (dataTcpIp != null) {
                strLog += ", connect: " + dataTcpIp.describe();
            }
        }
        LogHelper.logInfo(m_className, strLog);

        connectChannel2(proto_ch_uint, comContext.session, callback2ConnectChannel);

        return true;
    }

    /**
     * Reserves 6 bytes of the caller's limit for the header that packHeader adds later, so 1509
     * becomes 1503; a limit below 6 gives no thread.
     */
    @Override
    public BlockingReadThread createBlockingReadThread(byte proto_ch, Object object, int max_readbyte_length, Callback2<Object> callback){
        int max_bytes = max_readbyte_length - 6;
        if(max_bytes < 0){
            LogHelper.logWarning(m_className, "(UDP) createBlockingReadThread max_readbyte_length("+max_bytes+")<0");
            return null;
        }

        int proto_ch_uint = ((int)proto_ch&0xFF);

        LogHelper.logInfo(m_className, "(UDP) createBlockingReadThread proto_ch: "+proto_ch_uint);
        return new UdpBlockingReadThread(proto_ch_uint, object, max_bytes, callback);
    }

    /**
     * Besides dropping contexts, this disconnects every UdpHelper client.
     */
    @Override
    public void clearContexts(){
        super.clearContexts();

        closeClient();
    }

    /**
     * Synchronized so writes through this object are sent one at a time. A header that does not
     * match the channel's remote makes the write return false without sending.
     */
    @Override
    public synchronized boolean write(byte proto_ch, byte[] bytes){

        byte[] data = unpackHeader(proto_ch, bytes);
        if(data == null){
            return false;
        }

        int proto_ch_uint = ((int)proto_ch&0xFF);
        boolean bSend = sendData(proto_ch_uint, data);
        return bSend;
    }

    /**
     * Writes the header in place in the space before the data, so the buffer needs at least 6 free
     * bytes ahead of start. Start moves back 6 and length grows by 6: start 6 and length 10 become
     * start 0 and length 16. The buffer passed in is changed and returned.
     */
    public ByteBuffer packHeader(byte proto_ch, ByteBuffer buf){
        if(buf == null){
            return null;
        }

        if(buf.start < 6){
            LogHelper.logWarning(m_className, "pack_header t_buf.d_offset("+buf.start+")<T_XGRAMClass.K_XgramHLen(6)");
            return null;
        }

        int proto_ch_uint = ((int)proto_ch&0xFF);

        CommContext comContext = (CommContext) getContext(proto_ch);
        if(comContext == null){
            LogHelper.logWarning(m_className, "pack_header proto_ch: "+proto_ch_uint+",udp_context is null");
            return null;
        }

        TcpIpv4Data dataTcpIp = comContext.config;
        if(dataTcpIp == null){
            LogHelper.logWarning(m_className, "pack_header proto_ch: "+proto_ch_uint+",udp_context.m_dataTcpIp is null");
            return null;
        }

        byte[] remoteIP = dataTcpIp.ip;
        int remotePort = dataTcpIp.port;

        // prepend remote IP and port (low byte first) in front of the data
        buf.start -= 6;

        int nPos = 0;
        System.arraycopy(remoteIP, 0, buf.data, buf.start + nPos, remoteIP.length);
        nPos += remoteIP.length;
        // The port goes low byte first: 0x1F90 is written as 0x90 then 0x1F.
        for(int i = 0; i < 2; ++i){
            int nSlide = 8*i;
            int val = (remotePort>>nSlide)&0xFF;
            buf.data[buf.start + nPos] = (byte)val;
            ++nPos;
        }

        buf.length += 6;

        return buf;
    }

    private void init(){

    }
	
}
