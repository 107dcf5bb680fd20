/*
 * Lists status events with fixed integer codes: zero for unknown, then steps of ten from 20.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

public class CommCHelper {
public enum STATUS_EVENTS
{
    EVENT_UNKOWN( 0 ),
    EVENT_WAIT_OK( 20 ),
    EVENT_WAIT_FAIL( 30 ),
    EVENT_FAIL( 40 ),
    EVENT_OK( 50 ),
    EVENT_THREAD_EXIT( 60 ),
    EVENT_DETECT_INPUTDATA( 70 ),
    EVENT_READ_TRIGGERED( 80 ),
    EVENT_WRITE_TRIGGERED( 90 ),
    EVENT_USER_SKIPALLEVENTS( 100 );

    //  Convert to int
    private final int intValue;
    STATUS_EVENTS( final int _value )
    {
        intValue = _value;
    }
    /**
     * Gives the declared code, not the ordinal: EVENT_OK yields 50 but has ordinal 4.
     */
    public int toInt()
    {
        return intValue;
    }
}
}
