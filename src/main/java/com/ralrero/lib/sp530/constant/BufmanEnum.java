/*
 * Gives each buffer-size entry a fixed integer code: 1 and 2.
 */
package com.ralrero.lib.sp530.constant;

public class BufmanEnum {
public enum buf_size_list {
    K_SingleBuf(1),
    K_DoubleBuf(2);

    private final int intValue;
    public int toInt() { return intValue; }
    buf_size_list(int intValue) { this.intValue = intValue; }
}
}
