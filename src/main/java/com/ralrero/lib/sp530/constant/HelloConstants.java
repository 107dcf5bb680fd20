package com.ralrero.lib.sp530.constant;

/// Hello message constants
public class HelloConstants {

    /// Hello message bytes
    public static final byte[] HELLO_MESSAGE = new byte[] { (byte) 0x4D, (byte) 0x05, (byte) 0x48, (byte) 0x45,
            (byte) 0x4C, (byte) 0x4C, (byte) 0x4F };

}
