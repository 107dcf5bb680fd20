package com.ralrero.lib.sp530.constant;

/// Bit Flags
public class BitFlags {
    public static byte FLAG_BIT1 = 0x01;
    public static byte FLAG_BIT2 = 0x02;
    public static byte FLAG_BIT3 = 0x04;
    public static byte FLAG_BIT4 = 0x08;
    public static byte FLAG_BIT5 = 0x10;
    public static byte FLAG_BIT6 = 0x20;
    public static byte FLAG_BIT7 = 0x40;

    /// Status of an MCP channel (and of the BTAUX link below it)
    public static byte AVAILABLE = FLAG_BIT1;
    public static byte CONNECTED = FLAG_BIT2;
    public static byte WRITABLE = FLAG_BIT3;   // the one outgoing slot is free
    public static byte READABLE = FLAG_BIT4;   // received data is waiting
    public static byte TX_DONE = FLAG_BIT5;    // the last packet sent has been acknowledged
    public static byte RX_ERROR = FLAG_BIT6;

    /// Names the app loop tests those flags and the protocol channel state by
    public static byte FLAG_CONNECT = FLAG_BIT2;    // connected
    public static byte FLAG_READ = FLAG_BIT3;       // data can be handed over to the channel
    public static byte FLAG_WRITE = FLAG_BIT5;      // everything written has been delivered
    public static byte FLAG_DISCONNECT = FLAG_BIT7; // a connect or disconnect is still under way
    public static byte FLAG_PENDING = FLAG_BIT7;
}
