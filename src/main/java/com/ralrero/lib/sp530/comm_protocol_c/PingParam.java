/*
 * Ping parameters: version, type, two rfu bytes, four uid bytes and four ip bytes, 12 bytes in
 * all. load fills the fields from a byte array at an offset, and toBytes writes them back in the
 * same order. reset zeroes the arrays in place, clears valid and drops the callback. logInfo
 * prints the fields, with the two single bytes shown unsigned.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.Callback2;
import com.ralrero.lib.HexConverter;
import com.ralrero.lib.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class PingParam {
	
	private static final String m_className = "T_NET_PING_PARAMClass";

    public byte type;
    public byte version;
    public byte[] rfu;
    public byte[] uid;
    public byte[] ip;
    public Callback2<Object> callback;
    public boolean valid;

    public void reset() {
        type = 0;
        version = 0;
        for (int i = 0; i < rfu.length; i++) {
            rfu[i] = 0;
        }
        for (int i = 0; i < uid.length; i++) {
            uid[i] = 0;
        }
        for (int i = 0; i < ip.length; i++) {
            ip[i] = 0;
        }
        valid = false;
        callback = null;
    }

    /**
     * The arrays must exist before reset runs, because reset loops over their lengths.
     */
    private void allocate() {
        rfu = new byte[2];
        uid = new byte[4];
        ip = new byte[4];
        reset();
    }

    public void logInfo() {
        String msg = "";
        // Masking with 0xFF prints a byte such as -1 as 255, not as a negative number.
        msg += "version: " + (version & 0xFF);
        msg += ", type: " + (type & 0xFF);
        HexConverter hexConverter = HexConverter.getInstance();
        msg += ", rfu: 0x" + hexConverter.toHex(rfu);
        msg += ", uid: 0x" + hexConverter.toHex(uid);
        msg += ", ip: 0x" + hexConverter.toHex(ip);
        LogHelper.logInfo(m_className, "printInfo, " + msg);
    }

    /**
     * Returns false, leaving every field unchanged, when src is null or too short. For example,
     * srcPos 3 needs 3+12=15 bytes, so a 14-byte src is rejected. Otherwise it copies version,
     * type, rfu, uid and ip in that order.
     */
    public boolean load(byte[] src, int srcPos) {
        if (src == null) {
            LogHelper.logWarning(m_className, "load, src is null");
            return false;
        }

        int lenExpect = size();
        if (srcPos + lenExpect > src.length) {
            LogHelper.logWarning(m_className, "load, srcPos+len_expect(" + (srcPos + lenExpect) + ")>src.length(" + src.length + ")");
            return false;
        }

        int pos = srcPos;
        version = src[pos++];
        type = src[pos++];
        System.arraycopy(src, pos, rfu, 0, rfu.length);
        pos += rfu.length;
        System.arraycopy(src, pos, uid, 0, uid.length);
        pos += uid.length;
        System.arraycopy(src, pos, ip, 0, ip.length);
        pos += ip.length;
        return true;
    }

    /**
     * With the arrays from allocate this gives 1+1+2+4+4 = 12.
     */
    public int size() {
        return 1 + 1 + rfu.length + uid.length + ip.length;
    }

    /**
     * Same field order as load, so load(toBytes(), 0) gives back the same values.
     */
    public byte[] toBytes() {
        List<Byte> bytes = new ArrayList<>();
        bytes.add(version);
        bytes.add(type);
        bytes.addAll(com.google.common.primitives.Bytes.asList(rfu));
        bytes.addAll(com.google.common.primitives.Bytes.asList(uid));
        bytes.addAll(com.google.common.primitives.Bytes.asList(ip));
        return com.google.common.primitives.Bytes.toArray(bytes);
    }

    public PingParam() {
        allocate();
    }
	
}
