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
}
