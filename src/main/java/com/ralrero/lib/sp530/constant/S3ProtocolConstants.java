/*
 * Holds fixed protocol values: the four-byte terminal-id tags that identifyFormat uses to tell
 * format ZERO from format ONE, and two read-only tables that name instruction codes and result
 * codes.
 */
package com.ralrero.lib.sp530.constant;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

/// Application layer protocol constants
public class S3ProtocolConstants {

    /// Terminal id bytes identifying Format Zero
    public static final byte[] FORMAT_ZERO_TAG = new byte[] { 00, 00, 00, 00 };

    /// Terminal id bytes identifying Format One
    public static final byte[] FORMAT_ONE_TAG = new byte[] { 00, 00, 00, 01 };

    /**
     * Maps an instruction code byte to its name; the keys are Byte, so a lookup must pass a byte
     * value, and a code not listed gives null.
     */
    public static final Map<Byte, String> INS_NAMES = ImmutableMap.<Byte, String>builder()
            .put((byte) (0x00), "S3INS_ECHO")
            .put((byte) (0x01), "S3INS_INIT_MODE")
            .put((byte) (0x02), "S3INS_INIT_AUTH")
            .put((byte) (0x03), "S3INS_MUTU_AUTH")
            .put((byte) (0x04), "S3INS_PP300")
            .put((byte) (0x10), "S3INS_GEN_KEY")
            .put((byte) (0x11), "S3INS_ESETUP")
            .put((byte) (0x12), "S3INS_PARA_PUT")
            .put((byte) (0x13), "S3INS_PARA_GET")
            .put((byte) (0x14), "S3INS_ETAG_PUT")
            .put((byte) (0x15), "S3INS_ETAG_GET")
            .put((byte) (0x16), "S3INS_EMVSETUP")
            .put((byte) (0x17), "S3INS_EMVCALL")
            .put((byte) (0x18), "S3INS_ICCCMD")
            .put((byte) (0x19), "S3INS_TAGCARD")
            .put((byte) (0x1A), "S3INS_SYS_FUNC")
            .put((byte) (0x20), "S3INS_TRANS")
            .put((byte) (0x21), "S3INS_RESET")
            .put((byte) (0x22), "S3INS_SHOW_STAT")
            .put((byte) (0x23), "S3INS_FULL_EMV")
            .build();

    /**
     * Result code names. Keys from 0x80 up are negative as bytes (0x80 is -128), so get(0x80) with
     * an int finds nothing, while get((byte) 0x80) finds S3RC_ERR. The builder rejects duplicate
     * keys when the class loads, so each code added must be new.
     */
    public static final Map<Byte, String> RC_NAMES = ImmutableMap.<Byte, String>builder()
            .put((byte) (0x00), "S3RC_OK")
            .put((byte) (0x40), "S3RC_CANCEL")
            .put((byte) (0x41), "S3RC_TIMEOUT")
            .put((byte) (0x42), "S3RC_MORE_CARDS")
            .put((byte) (0x80), "S3RC_ERR")
            .put((byte) (0x81), "S3RC_ERR_CSUM")
            .put((byte) (0x82), "S3RC_ERR_DATA")
            .put((byte) (0x83), "S3RC_ERR_FMT")
            .put((byte) (0x84), "S3RC_ERR_MEM")
            .put((byte) (0x85), "S3RC_ERR_KEY")
            .put((byte) (0x86), "S3RC_ERR_INS")
            .put((byte) (0x87), "S3RC_ERR_KVC")
            .put((byte) (0x88), "S3RC_ERR_SEQ")
            .put((byte) (0x89), "S3RC_ERR_PREL")
            .build();

}
