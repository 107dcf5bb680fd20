package com.ralrero.lib.sp530app.constant;

public class FullEmvEnum {
    /**
     * States of one terminal command exchange, in the order the protocol handler walks them.
     * Each _FAIL follows the state it names; STATUS_FINISH, STATUS_FAIL, STATUS_REQUEST_CANCEL
     * and STATUS_PINPAD_BUSY end the exchange.
     */
    public enum TRANSACTIONSTATUS
    {
        STATUS_UNKNOWN( 0 ),
        STATUS_START( 1 ),
        STATUS_START_CLEARSTREAM( 2 ),
        STATUS_GET_LOCALCHANNEL_INDEX( 3 ),
        STATUS_GET_LOCALCHANNEL_INDEX_FAIL( 4 ),
        STATUS_GET_LOCALCHANNEL_INDEX_SUCCESS( 5 ),
        STATUS_LOCALCHANNEL_DISCONNECT_EVENT_TRIGGERED( 6 ),
        STATUS_WAIT_SSLSERVER_READY_FAIL( 7 ),
        STATUS_WAIT_COMM_READY( 8 ),
        STATUS_WAIT_COMM_READY_FAIL( 9 ),
        STATUS_WAIT_SSL_HANDSHAKE_COMPLETE( 10 ),
        STATUS_WAIT_SSL_HANDSHAKE_COMPLETE_FAIL( 11 ),
        STATUS_REQUEST_SEND( 12 ),
        STATUS_REQUEST_SEND_FAIL( 13 ),
        STATUS_RESPONSE_GET( 14 ),
        STATUS_RESPONSE_GET_SUCCESS( 15 ),
        STATUS_RESPONSE_GET_FAIL( 16 ),
        STATUS_REQUEST_CANCEL( 17 ),
        STATUS_FINISH( 18 ),
        STATUS_FAIL( 19 ),
        STATUS_PINPAD_BUSY( 20 );

        private final int intValue;
        TRANSACTIONSTATUS( final int _value )
        {
            intValue = _value;
        }

        public int toInt()
        {
            return intValue;
        }
    }
}
