package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.Callback2;

public interface ProtocolOps {

   // //////////////////////////////////////////////////////////////////////////////////////

   public static final int PROTOCOL_MAX = 0x7;
   // Channel states
   public static final byte DISCONNECTED = 0x00;
   public static final byte CONNECTING = 0x01;
   public static final byte CONNECTED = 0x02;

   /**
    * Close the connection of a channel.
    *
    * @param protoChannel  The communication protocol channel.
    * @return Return true if closing the connection is done.
    */
   public boolean disconnect(byte protoChannel);

   /**
    * Connect a channel.
    *
    * @param protoChannel  The communication protocol channel.
    * @param ssl           Set to true for using SSL.
    * @param callback      The callback invoked with the connection result as parameter.
    * @return False if the channel has no context, true otherwise.
    */
   public boolean connect(byte protoChannel, boolean ssl, Callback2<Object> callback);

   // //////////////////////////////////////////////////////////////////////////////////////

}
