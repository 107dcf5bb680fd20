/*
 * Gives each format identifier a fixed integer code, with -1 kept for a format that is not
 * recognised.
 */
package com.ralrero.lib.sp530.constant;

public class ApplicationProtocolEnum {
public enum FORMAT_IDENTIFIER {
    /// Unrecognised format
    UNKNOWN(-1),

    /// Format Zero
    ZERO(0),

    /// Format One
    ONE(1);
    private final int intValue;
    public int toInt() { return intValue; }
    FORMAT_IDENTIFIER(int intValue) { this.intValue = intValue; }
}
}
