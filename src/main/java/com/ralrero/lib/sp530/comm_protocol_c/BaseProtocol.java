package com.ralrero.lib.sp530.comm_protocol_c;

import java.util.LinkedHashMap;

import com.ralrero.lib.Callback2;
import com.ralrero.lib.LogHelper;
import com.ralrero.lib.net.TcpHelper;
import com.ralrero.lib.net.data.TcpIpv4Data;
import com.ralrero.lib.sp530.constant.BitFlags;

/**
 * Holds per-channel transfer state, keyed by channel number, and maps each channel onto a
 * TcpHelper connection.
 */
public abstract class BaseProtocol implements ProtocolOps {

   // //////////////////////////////////////////////////////////////////////////////////////

   private static final String m_className = "SP530_AppProtoBaseClass";

   // //////////////////////////////////////////////////////////////////////////////////////

   protected LinkedHashMap<Integer, TransferState> contexts;

   private void initContexts() {
      contexts = new LinkedHashMap<>();
   }

   public BaseProtocol() {
      initContexts();
   }

   // //////////////////////////////////////////////////////////////////////////////////////

   protected void connectChannel(int protoChannel, TcpIpv4Data data, Callback2<Object> callback) {
      // The key is built as (protoChannel + 1) before string concatenation, so channel 0 maps to
      // connection "1" and channel 6 to "7".
      TcpHelper.getInstance().connect(protoChannel+1+"", data, callback);
   }

   protected void closeChannel(int protoChannel, Callback2<Object> callback) {
      // Uses the same "channel + 1" key as connectChannel, so the matching connection is closed.
      TcpHelper.getInstance().disconnectWithCallback(protoChannel+1+"", callback);
   }

   protected void closeAll() {
      // Closes every TcpHelper connection, not only those of this object's channels.
      TcpHelper.getInstance().disconnectAll();
   }

   /**
    * 發送資料。
    *
    * @param protoChannel The communication protocol channel.
    * @param bytes        The data bytes about to be sent.
    * @return Return true if sending was successful, or false otherwise.
    */
   protected boolean sendBytes(int protoChannel, byte[] bytes) {
      // Writes on the connection keyed "channel + 1", as opened by connectChannel.
      return TcpHelper.getInstance().write(protoChannel+1+"", bytes);
   }

   /**
    * Clear contexts of transfers.
    */
   public void clearContexts() {
      // Only removes entries. After this, every lookup returns null until the subclass fills the
      // map again.
      if (this.contexts.size() > 0) {
         this.contexts.clear();
      }
   }

   /**
    * Gets the context of a specific protocol channel.
    *
    * @param protoChannel The communication protocol channel.
    * @return Return the context of the specified protocol channel, or null for invalid channel.
    */
   protected TransferState getContext(byte protoChannel) {
      // Masking turns the signed byte into 0..255, so (byte)0x85 looks up key 133 and not -123.
      // Channels with no entry return null.
      TransferState context = contexts.get((protoChannel & 0xff));
      return context;
   }

   /**
    * Get the state of a channel as bit flags.
    *
    * @param protoChannel The communication protocol channel.
    * @return The state flags, or 0 for a channel out of range.
    */
   public byte getState(byte protoChannel) {
      // Channels 0..6 are in range. Channel 7 and above, including bytes at or above 0x80 after
      // masking, report 0.
      if ((protoChannel & 0xff) >= ProtocolOps.PROTOCOL_MAX) {
         return 0;
      }

      byte ret = 0;
      boolean isRxFree, isTxNull;
      // FLAG_BIT1 is set for every in-range channel, even one without a context.
      ret |= BitFlags.FLAG_BIT1;
      TransferState socketContext = getContext(protoChannel);
      if (socketContext == null) {
         return ret;
      }

      switch (socketContext.state) {
         case ProtocolOps.CONNECTING:
            ret |= BitFlags.FLAG_BIT7;
            break;

         case ProtocolOps.CONNECTED:
            ret |= BitFlags.FLAG_BIT2;
            isRxFree = (socketContext.rxBuf == null);
            if (isRxFree) {
               ret |= BitFlags.FLAG_BIT3;
            }
            isTxNull = (socketContext.txBuf == null);
            if (!isTxNull) {
               ret |= BitFlags.FLAG_BIT4;
            }

            break;

         case ProtocolOps.DISCONNECTED:
         default:
            ;
      }
      return ret;
   }

   /**
    * A channel with no context matches no state, so isDisconnected also returns false for it.
    */
   protected boolean hasState(byte protoChannel, byte state) {
      boolean result = false;
      TransferState context = getContext(protoChannel);
      if (context == null) {
         return false;
      }
      if (context.state == state) {
         result = true;
      }
      return result;
   }

   /**
    * Returns false and changes nothing when the channel has no context.
    */
   protected boolean setState(byte protoChannel, byte state) {
      TransferState context = getContext(protoChannel);
      if (context == null) {
         return false;
      }
      context.state = state;
      return true;
   }

   /**
    * Gets if a channel is disconnected.
    *
    * @param protoChannel The communication protocol channel.
    * @return Return true if a channel is disconnected, or false otherwise.
    */
   public boolean isDisconnected(byte protoChannel) {
      return hasState(protoChannel, ProtocolOps.DISCONNECTED);
   }

   /**
    * Gets if a channel is connected.
    *
    * @param protoChannel The communication protocol channel.
    * @return Return true if a channel is connected, or false otherwise.
    */
   public boolean isConnected(byte protoChannel) {
      return hasState(protoChannel, ProtocolOps.CONNECTED);
   }

   /**
    * Mark a channel as disconnected.
    *
    * @param protoChannel The communication protocol channel.
    * @return Return true if a channel is marked as disconnected.
    */
   public boolean markDisconnected(byte protoChannel) {
      return setState(protoChannel, ProtocolOps.DISCONNECTED);
   }

   /**
    * Mark a channel as connected.
    *
    * @param protoChannel The communication protocol channel.
    * @return Return true if a channel is marked as connected.
    */
   public boolean markConnected(byte protoChannel) {
      return setState(protoChannel, ProtocolOps.CONNECTED);
   }

   /**
    * Mark a channel as connecting.
    *
    * @param protoChannel The communication protocol channel.
    * @return Return true if a channel is marked as connecting.
    */
   public boolean markConnecting(byte protoChannel) {
      return setState(protoChannel, ProtocolOps.CONNECTING);
   }

   /**
    * Subclasses override this. The base version sends nothing and always returns false.
    */
   public synchronized boolean write(byte protoChannel, byte[] data) {
      LogHelper.logWarning(m_className, "please implement write function");
      return false;
   }

   /**
    * The base version never creates a thread.
    */
   public BlockingReadThread createBlockingReadThread(byte protoChannel, Object data, int timeoutMs, Callback2<Object> callback) {
      return null;
   }

}
