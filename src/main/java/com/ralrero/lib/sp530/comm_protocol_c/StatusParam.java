/*
 * Status parameters serialized by toBytes as version, type, rfu(2), uid(4), ip(4), mac(4) and two
 * four-byte extras, 24 bytes in all. init creates the arrays, then reset zeroes them in place. No
 * method reads this layout back in.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import java.util.ArrayList;
import java.util.List;

public class StatusParam {
	
	private static final String m_className = "T_NET_STATUS_PARAMClass";

    public byte type;
    public byte version;
    public byte[] rfu;
    public byte[] uid;
    public byte[] ip;
    public byte[] mac;
    public byte[][] extras;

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
        for (int i = 0; i < mac.length; i++) {
            mac[i] = 0;
        }
        // Zeroes the inner arrays rather than replacing them, so references held elsewhere see the
        // cleared bytes.
        for (int i = 0; i < extras.length; i++) {
            for (int j = 0; j < extras[i].length; j++) {
                extras[i][j] = 0;
            }
        }
    }

    private void init() {
        rfu = new byte[2];
        uid = new byte[4];
        ip = new byte[4];
        mac = new byte[4];
        extras = new byte[2][];
        for (int i = 0; i < extras.length; i++) {
            extras[i] = new byte[4];
        }
        reset();
    }

    /**
     * Output order is fixed by the order of these addAll calls; extras follow mac, each extra in
     * index order.
     */
    public byte[] toBytes() {
        List<Byte> bytes = new ArrayList<>();
        bytes.add(version);
        bytes.add(type);
        bytes.addAll(com.google.common.primitives.Bytes.asList(rfu));
        bytes.addAll(com.google.common.primitives.Bytes.asList(uid));
        bytes.addAll(com.google.common.primitives.Bytes.asList(ip));
        bytes.addAll(com.google.common.primitives.Bytes.asList(mac));
        for (int i = 0; i < extras.length; i++) {
            bytes.addAll(com.google.common.primitives.Bytes.asList(extras[i]));
        }
        return com.google.common.primitives.Bytes.toArray(bytes);
    }

    public StatusParam() {
        init();
    }
	
}
