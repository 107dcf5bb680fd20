/*
 * Drives protocol channels over plain TCP through BaseProtocol's context map and the shared
 * TcpHelper connections, which are keyed by channel plus one. resetContexts creates the contexts
 * that connect needs. connect starts an asynchronous connection whose callback sets the channel
 * state, disconnect resets and closes a channel, and clearContexts also disconnects TcpHelper's
 * connections. write and createBlockingReadThread go straight to the socket layer without looking
 * up any context.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.Callback2;
import com.ralrero.lib.LogHelper;
import com.ralrero.lib.net.data.TcpIpv4Data;

public class TcpProtocol extends BaseProtocol {

   // //////////////////////////////////////////////////////////////////////////////////////

   private static final String m_className = "SP530_AppProtoTcpClass";

   // //////////////////////////////////////////////////////////////////////////////////////

   private void initialize() {

   }

   public TcpProtocol() {
      super();
      initialize();
   }

   // //////////////////////////////////////////////////////////////////////////////////////

   @Override
   public void clearContexts() {
      super.clearContexts();

      // Besides emptying the map, this calls disconnectAll on the TcpHelper singleton, which the
      // local protocol uses too.
      closeAll();
   }

   public void resetContexts() {
      if (this.contexts.size() > 0) {
         this.contexts.clear();
      }

      // Keys 0 to 6 get fresh contexts (i runs from 1 to 7), one per channel below PROTOCOL_MAX.
      for (int i = 0+1; i < 8; i++) {
         TransferState context = new TransferState();
         this.contexts.put(i-1, context);
      }

   }

   @Override
   public boolean connect(final byte protoChannel, boolean ssl, final Callback2<Object> callback) {
      final int channelNum = (protoChannel & 0xff);
      final TransferState ctx = getContext(protoChannel);

      if (ctx == null) {
         LogHelper.logWarning(m_className, "connect connect, tcp_context is null");
         markDisconnected(protoChannel);
         return false;
      }

      // Completion handler: a TcpIpv4Data result marks the channel CONNECTED, and anything else
      // marks it DISCONNECTED. The caller's callback then receives that result, and its exceptions
      // are only logged.
      Callback2<Object> c = new Callback2<Object>() {

         @Override
         public Void call() throws Exception {
            Object obj = getParam();
            int isConnected = 0;

            if (obj instanceof TcpIpv4Data) {
               isConnected = 1;
               markConnected(protoChannel);
            }
            else {
               LogHelper.logWarning(m_className, "connect" + " " + "obj is NOT instanceof Data_tcpip_v4");
               markDisconnected(protoChannel);
            }

            LogHelper.logInfo(m_className,
                    (isConnected != 0 ? "CONNECTED" : "DISCONNECTED") + " (TCP), proto_ch: " + channelNum + " " + (ctx == null ? "" :", SSL: " + ctx.connected)
                    );

            if (callback != null) {
               try {
                  callback.setParam(obj);
                  callback.call();
               }
               catch (Exception e) {
                  LogHelper.logWarning(m_className, "connect (TCP)" +
                          ", " + "callback exception ex: "+e.toString());
               }
            }

            return null;
         }
      };

      String msg = "CONNECTING (TCP), proto_ch: " + channelNum;
      if (ctx != null && ctx.config != null) {
         msg += ", connect: " + ctx.config.describe();
      }
      LogHelper.logInfo(m_className, msg);

      // Returns true once the request is handed to TcpHelper under key channel + 1, so channel 3
      // uses "4"; success or failure shows only in c. The ssl argument is not used on this path.
      connectChannel(channelNum, ctx.config, c);

      return true;
   }

   @Override
   public boolean disconnect(byte protoChannel) {

      final int channelNum = (protoChannel & 0xff);

      // A missing context also counts as not disconnected, so it only logs here.
      if (isDisconnected(protoChannel) == false) {
         String msg = "DISCONNECT (TCP), proto_ch: "+channelNum;
         TransferState socketContext = getContext(protoChannel);
         if (socketContext != null) {
            if (socketContext.config != null) {
               msg += ", disconnect: "+socketContext.config.describe();
            }
            socketContext.reset();
         }
         LogHelper.logInfo(m_className, msg);
      }

      // Closing and marking DISCONNECTED run unconditionally, and true is returned even when the
      // channel was already closed.
      closeChannel(channelNum, null);

      markDisconnected(protoChannel);

      return true;
   }

   /**
    * Allocate a thread to take data received from a communication port.
    * Intended for TCP mode.
    *
    * @param protoChannel The communication protocol channel.
    * @param data         The TCP data to take data chunks from.
    * @param timeoutMs    Timeout in milliseconds.
    * @param callback     A callback which is invoked if data is accumulated, broken, closed or timeout.
    * @return A BlockingReadThread for you to read incoming data chunks.
    */
   @Override
   public BlockingReadThread createBlockingReadThread(byte protoChannel, Object data, int timeoutMs, Callback2<Object> callback) {

      final int channelNum = (protoChannel & 0xff);

      LogHelper.logInfo(m_className, "(TCP) createBlockingReadThread proto_ch: " + channelNum);

      // There is no context or connection check: data must be a TcpIpv4Data with a socket, or the
      // constructor's cast fails. The thread is returned unstarted.
      TcpBlockingReadThread thread = new TcpBlockingReadThread(channelNum, data, timeoutMs, callback);

      return thread;
   }

   @Override
   public synchronized boolean write(byte protoChannel, byte[] data) {
      // With no context lookup, the result is whatever TcpHelper.write reports for key channel +
      // 1.
      return sendBytes((protoChannel & 0xff), data);
   }

   // //////////////////////////////////////////////////////////////////////////////////////

}
