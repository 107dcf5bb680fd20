package com.galvevik.mpossdk.util;

/**
 * Hex conversions for device frames: the command classes build frames as hex strings and the
 * transports write the decoded bytes.
 */
public class HexUtil {

    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    /**
     * Two uppercase digits per byte, high nibble first: {0x02, 0x30} gives "0230".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int value = bytes[i] & 0xFF;
            chars[i * 2] = HEX_CHARS[value >>> 4];
            chars[i * 2 + 1] = HEX_CHARS[value & 0x0F];
        }
        return new String(chars);
    }

    /**
     * Same digits as bytesToHex; used for logging received data.
     */
    public static String toHexString(byte[] bytes) {
        return bytesToHex(bytes);
    }

    /**
     * Reads two hex digits per byte; an odd-length string is read as if it had a leading 0, so
     * "1" gives {0x01}.
     */
    public static byte[] hexToBytes(String hex) {
        if ((hex.length() & 1) != 0) {
            hex = "0" + hex;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
