package com.ralrero.lib.sp530.constant;

public enum ApplicationProtocolEnum$FORMAT_IDENTIFIER {
    /// Unrecognised format
    UNKNOWN(-1),

    /// Format Zero
    ZERO(0),

    /// Format One
    ONE(1);
    private final int intValue;
    public int toInt() { return intValue; }
    ApplicationProtocolEnum$FORMAT_IDENTIFIER(int intValue) { this.intValue = intValue; }
}
