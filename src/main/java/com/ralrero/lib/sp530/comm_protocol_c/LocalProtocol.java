/*
 * Serves protocol channels through a local endpoint, using BaseProtocol's per-channel
 * TransferState map and the shared TcpHelper connections. resetContexts must run first: without a
 * context, connect and write return false and createBlockingReadThread returns null. The context's
 * connected flag picks the path. The plain path only sets the channel state, while the SSL path
 * redirects the connection to loopback and the LOCAL_COMMON SSL server's port and settles the
 * state in a callback.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.Callback2;
import com.ralrero.lib.LogHelper;
import com.ralrero.lib.net.SslServerHelper;
import com.ralrero.lib.net.data.SslServerData;
import com.ralrero.lib.net.data.TcpIpv4Data;

public class LocalProtocol extends BaseProtocol {

	// //////////////////////////////////////////////////////////////////////////////////////

	private static final String m_className = "SP530_AppProtoLocalClass";

	// //////////////////////////////////////////////////////////////////////////////////////

	private void initialize() {

	}

	public LocalProtocol() {
		super();
		initialize();
	}

	// //////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void clearContexts() {
		// Unlike the TCP protocol, this leaves TcpHelper connections open.
		super.clearContexts();
	}

	public void resetContexts() {
		if (this.contexts.size() > 0) {
			this.contexts.clear();
		}

		// i runs from 1 to 7 and is stored as i - 1, giving seven fresh contexts on keys 0 to 6,
		// which matches PROTOCOL_MAX.
		for (int i = 0 + 1; i < 8; i++) {
			TransferState socketContext = new TransferState();
			this.contexts.put((i - 1), socketContext);
		}

	}

	private boolean connectSsl(final byte protoChannel, final TransferState ctx, final Callback2<Object> callback) {

		LogHelper.logInfo(m_className, "connect_SSL");

		final int channelNum = (protoChannel & 0xff);

		if (ctx == null) {
			LogHelper.logWarning(m_className, "connect connect, tcp_context is null");
			markDisconnected(protoChannel);
			return false;
		}

		final byte[] addr = new byte[4];
		System.arraycopy(ctx.config.ip, 0, addr, 0, 4);
		final int port = ctx.config.port;

		// Completion handler: a TcpIpv4Data result marks the channel CONNECTED, and anything else
		// marks it DISCONNECTED. The caller's callback then gets that result, and its exceptions
		// are only logged.
		Callback2<Object> c = new Callback2<Object>() {

			@Override
			public Void call() throws Exception {
				Object obj = getParam();
				int isConnected = 0;

				if (obj instanceof TcpIpv4Data) {
					isConnected = 1;
					TcpIpv4Data tcp = (TcpIpv4Data) obj;
					// Puts back the address and port captured before the loopback rewrite, so the
					// caller sees the configured endpoint rather than 127.0.0.1.
					tcp.setIp(addr);
					tcp.setPort(port);
					markConnected(protoChannel);
				}
				else {
					LogHelper.logWarning(m_className, "connect" + " " + "obj is NOT instanceof Data_tcpip_v4");
					markDisconnected(protoChannel);
				}

				LogHelper.logInfo(m_className,
						(isConnected != 0 ? "CONNECTED" : "DISCONNECTED") + " (LOCAL), proto_ch: " + channelNum + " " + (ctx == null ? "" :", SSL: " + ctx.connected)
						);

				if (callback != null) {
					try {
						callback.setParam(obj);
						callback.call();
					}
					catch (Exception e) {
						LogHelper.logWarning(m_className, "connect (LOCAL)" +
								", " + "callback exception ex: "+e.toString());
					}
				}

				return null;
			}
		};

		String msg = "CONNECTING (LOCAL), proto_ch: " + channelNum;
		if (ctx != null && ctx.config != null) {
			msg += ", connect: " + ctx.config.describe();
		}
		LogHelper.logInfo(m_className, msg);

		// This rewrites the context's own config, so the stored address stays loopback afterwards;
		// the port changes only when a LOCAL_COMMON server is registered.
		byte[] ip = new byte[]{127, 0, 0, 1};
		ctx.config.setIp(ip);

		Object obj = SslServerHelper.getInstance().connections.get("LOCAL_COMMON");
		if (obj != null) {
			SslServerData d = (SslServerData) obj;
			int p = d.port;
			ctx.config.setPort(p);
		}

		// TcpHelper keys connections by channel plus one, so channel 0 connects as "1". Returning
		// true only means the request was issued.
		connectChannel(channelNum, ctx.config, c);

		return true;
	}

	private boolean connectPlain(final byte protoChannel, final TransferState ctx, final Callback2<Object> callback) {

		LogHelper.logInfo(m_className, "connect_NOSSL");

		// No socket is opened here: the state becomes CONNECTED at once, and the callback runs
		// synchronously with the config, or with null when there is none.
		markConnected(protoChannel);

		final int channelNum = (protoChannel & 0xff);

		TcpIpv4Data data = null;
		String msg = "CONNECTED (LOCAL), proto_ch: " + channelNum;
		if (ctx != null && ctx.config != null) {
			data = ctx.config;
			msg += ", connect: " + ctx.config.describe();
		}
		LogHelper.logInfo(m_className, msg);

		if (callback != null) {
			try {
				callback.setParam(data);
				callback.call();
			}
			catch (Exception e) {
				LogHelper.logWarning(m_className, "connect (LOCAL)" +
						", " + "callback exception ex: "+e.toString());
			}
		}

		return true;
	}

	@Override
	public boolean connect(byte protoChannel, boolean ssl, Callback2<Object> callback) {
		TransferState ctx = getContext(protoChannel);

		if (ctx == null) {
			LogHelper.logWarning(m_className, "connect connect, tcp_context is null");
			markDisconnected(protoChannel);
			return false;
		}

		// The path follows the context's connected flag, not the ssl argument.
		if (ctx.connected == false) {
			return connectPlain(protoChannel, ctx, callback);
		}
		else {
			return connectSsl(protoChannel, ctx, callback);
		}
	}

	@Override
	public boolean disconnect(byte protoChannel) {

		final int channelNum = (protoChannel & 0xff);

		// isDisconnected is also false for a missing context, so such a channel only logs here.
		if (isDisconnected(protoChannel) == false) {
			String msg = "DISCONNECT (LOCAL), proto_ch: " + channelNum;
			TransferState socketContext = getContext(protoChannel);
			if (socketContext != null) {
				if (socketContext.config != null) {
					msg += ", disconnect: " + socketContext.config.describe();
				}
				socketContext.reset();
			}
			LogHelper.logInfo(m_className, msg);
		}

		// Closing and marking run even for an already disconnected channel, and true is returned
		// in every case.
		closeChannel(channelNum, null);

		markDisconnected(protoChannel);

		return true;
	}

	/**
	 * Allocate a thread to take data received from a communication port.
	 *
	 * @param protoChannel The communication protocol channel.
	 * @param data         The TCP data to take data chunks from.
	 * @param timeoutMs    Timeout in milliseconds.
	 * @param callback     A callback which is invoked if data is accumulated, broken, closed or timeout.
	 * @return A BlockingReadThread for you to read incoming data chunks,
	 *     or null if the channel context is missing or not marked as connected.
	 */
	@Override
	public BlockingReadThread createBlockingReadThread(byte protoChannel, Object data, int timeoutMs, Callback2<Object> callback) {

		final int channelNum = (protoChannel & 0xff);

		TransferState ctx = getContext(protoChannel);
		TcpBlockingReadThread thread = null;
		// The thread is built only when the connected flag is set. data must then be a TcpIpv4Data
		// with a socket for the thread's cast, and the thread is returned unstarted.
		if (ctx != null && ctx.connected) {
			thread = new TcpBlockingReadThread(channelNum, data, timeoutMs, callback);
		}

		LogHelper.logInfo(m_className, "(LOCAL) createBlockingReadThread proto_ch: " + channelNum);

		return thread;
	}

	@Override
	public synchronized boolean write(byte protoChannel, byte[] data) {

		final int channelNum = (protoChannel & 0xff);

		TransferState ctx = getContext(protoChannel);

		if (ctx == null) {
			LogHelper.logWarning(m_className, "write connect, tcp_context is null");
			return false;
		}

		// This checks the connected flag, not the CONNECTED state, so a channel that went through
		// connectPlain keeps its false flag and skips sendBytes.
		if (ctx.connected == true) {
			return sendBytes(channelNum, data);
		}
		else {
			// if connection is invalid, just pass
			return true;
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////

}
