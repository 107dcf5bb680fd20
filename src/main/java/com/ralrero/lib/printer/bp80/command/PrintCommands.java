/*
 * Groups byte command codes for a printer as constant arrays. Each code is built from the ASCII
 * value of a letter followed, for some codes, by a digit character. The static blocks only compute
 * local characters or build an empty map, and expose nothing.
 */
package com.ralrero.lib.printer.bp80.command;

import com.google.common.collect.ImmutableMap;

public class PrintCommands {

    /**
     * (byte) of a character gives its 8-bit code, so ONE_CHAR is 0x31 and ZERO_CHAR is 0x30.
     */
    public static final byte ONE_CHAR = (byte) "1".toCharArray()[0];
    public static final byte ZERO_CHAR = (byte) "0".toCharArray()[0];

    /**
     * Each array is the command letter followed by the digit byte, for example CMD_B_ONE is {0x42,
     * 0x31}.
     */
    public static final byte[] CMD_B_ZERO = { (byte) "B".toCharArray()[0], ZERO_CHAR };
    public static final byte[] CMD_B_ONE = { (byte) "B".toCharArray()[0], ONE_CHAR };

    // Command characters that are computed but not kept
    static {
        char cmdU1 = "U".toCharArray()[0];
        char cmdU2 = "U".toCharArray()[0];
        char cmdI1 = "I".toCharArray()[0];
        char cmdI2 = "I".toCharArray()[0];
        char cmdW1 = "W".toCharArray()[0];
        char cmdW2 = "W".toCharArray()[0];
        char cmdH1 = "H".toCharArray()[0];
        char cmdH2 = "H".toCharArray()[0];
        char cmdF1 = "F".toCharArray()[0];
        char cmdF2 = "F".toCharArray()[0];
        char cmdF3 = "F".toCharArray()[0];
        char cmdF4 = "F".toCharArray()[0];
        char cmdF5 = "F".toCharArray()[0];
        char cmdF6 = "F".toCharArray()[0];
        char cmdF7 = "F".toCharArray()[0];
    }

    public static final byte[] CMD_J = { (byte) "J".toCharArray()[0] };

    // Command characters that are computed but not kept
    static {
        char cmdK = "K".toCharArray()[0];
        char cmdAt = "@".toCharArray()[0];
        char cmdD1 = "D".toCharArray()[0];
        char cmdD2 = "D".toCharArray()[0];
        char cmdR1 = "R".toCharArray()[0];
        char cmdR2 = "R".toCharArray()[0];
        char cmdS0Letter = "S".toCharArray()[0];
        char cmdS0Digit = "0".toCharArray()[0];
        char cmdS1Letter = "S".toCharArray()[0];
        char cmdS1Digit = "1".toCharArray()[0];
        char cmdS9Letter = "S".toCharArray()[0];
        char cmdS9Digit = "9".toCharArray()[0];
    }

    /**
     * These pairs are built inline rather than from ONE_CHAR and ZERO_CHAR, but they yield the
     * same digit bytes.
     */
    public static final byte[] CMD_P_ZERO = { (byte) "P".toCharArray()[0], (byte) "0".toCharArray()[0] };
    public static final byte[] CMD_P_ONE = { (byte) "P".toCharArray()[0], (byte) "1".toCharArray()[0] };
    public static final byte[] CMD_Q_ZERO = { (byte) "Q".toCharArray()[0], (byte) "0".toCharArray()[0] };

    static {
        ImmutableMap.builder().build();
    }

}
