/*
 * Stand-in for the Bluetooth card terminal (a device) at the other end of the terminal session's
 * streams: NOT the real terminal. It speaks the link as com.ralrero.lib defines it: BTAUX frames
 * [01][len hi][len lo][mode][payload][xor] answered by [06|12][mode], MCP frames inside them
 * ([len lo][len hi][seq][channel], ACK frames on type FF with 3 bytes per channel), the channel 0
 * control commands (it asks the phone to open the local channel to 127.0.0.1 once the phone has
 * sent its network status), and Format ONE application packets on MCP channel 1. It answers the S3
 * instructions from the request: echo, init and mutual authentication (with the key the library is
 * configured with, as a paired terminal holds it), parameters (its terminal id), purchase (approves
 * the amount it is sent, with a new RRN) and reconciliation (the totals of the purchases since the
 * last one). Replies to signed requests are signed with the session key. All writes to the phone
 * come from its one thread.
 */
package stubserver;

import com.ralrero.lib.ChecksumProvider;
import com.ralrero.lib.EncryptionHelper;
import com.ralrero.lib.session.message.SessionConfig;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class CardTerminal implements Closeable {
    private static final int CHANNELS = 2;          // MCP channel 0 (control) and 1 (the local channel)
    private static final int ACK_DELAY_MS = 40;     // the phone takes an answer only once its send has completed
    private static final int RESEND_MS = 600;

    /** One application request the terminal took: instruction code and payload. */
    public static final class Request {
        public final int ins; public final byte[] payload;
        Request(int ins, byte[] payload) { this.ins = ins; this.payload = payload; }
    }
    /** One approved purchase. */
    public static final class Purchase {
        public final String amount, ecrReference, rrn;
        Purchase(String amount, String ecrReference, String rrn) { this.amount = amount; this.ecrReference = ecrReference; this.rrn = rrn; }
    }

    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    public final List<Purchase> purchases = Collections.synchronizedList(new ArrayList<>());
    private final List<Purchase> batch = new ArrayList<>();
    private final InputStream fromPhone;
    private final OutputStream toPhone;
    private final String terminalId, merchantId;
    private final Thread thread;
    private volatile boolean closed;
    private int reconciliationNumber = 1, nextRrn = 1;

    // BTAUX
    private final ByteArrayOutputStream rx = new ByteArrayOutputStream();
    private int lastRxMode = -1, txMode;
    private final ArrayDeque<long[]> dueAcks = new ArrayDeque<>();     // {mode, due time}
    private final ArrayDeque<byte[]> outbox = new ArrayDeque<>();      // MCP frames, one per BTAUX frame
    private byte[] outstanding; private long sentAt;
    // MCP
    private final int[] mySeq = new int[CHANNELS], phoneSeq = new int[CHANNELS], phoneAck = new int[CHANNELS], phoneFlags = new int[CHANNELS];
    @SuppressWarnings("unchecked")
    private final ArrayDeque<byte[]>[] channelOut = new ArrayDeque[]{new ArrayDeque<>(), new ArrayDeque<>()};
    private boolean synced, credited, localChannelAsked;
    // S3 session
    private byte[] sessionKey, random, deviceId;

    public CardTerminal(InputStream fromPhone, OutputStream toPhone, String terminalId, String merchantId) {
        this.fromPhone = fromPhone; this.toPhone = toPhone; this.terminalId = terminalId; this.merchantId = merchantId;
        thread = new Thread(this::run, "card-terminal");
        thread.setDaemon(true);
        thread.start();
    }

    @Override public void close() { closed = true; thread.interrupt(); }

    /** The instruction codes taken so far, in order. */
    public List<Integer> instructions() {
        List<Integer> out = new ArrayList<>();
        synchronized (requests) { for (Request r : requests) out.add(r.ins); }
        return out;
    }

    private void run() {
        byte[] buf = new byte[2048];
        try {
            while (!closed) {
                int n = fromPhone.available();
                if (n > 0) { int got = fromPhone.read(buf, 0, Math.min(n, buf.length)); if (got > 0) { rx.write(buf, 0, got); parseBtaux(); } }
                long now = System.currentTimeMillis();
                while (!dueAcks.isEmpty() && dueAcks.peek()[1] <= now) write(new byte[]{6, (byte) dueAcks.poll()[0]});
                if (outstanding != null && now - sentAt > RESEND_MS) { write(outstanding); sentAt = now; }
                for (int ch = 0; ch < CHANNELS; ch++) {
                    boolean phoneHasRoom = (phoneFlags[ch] & 2) != 0 && ((phoneFlags[ch] >> 2) & 3) > 0;
                    if (credited && !channelOut[ch].isEmpty() && phoneAck[ch] == mySeq[ch] && phoneHasRoom) {
                        mySeq[ch] = (mySeq[ch] + 1) & 0xFF;
                        byte[] data = channelOut[ch].poll();
                        outbox.add(mcp(mySeq[ch], ch, data));
                        phoneFlags[ch] -= 4;   // one slot of the phone's taken until its next ACK says otherwise
                    }
                }
                if (outstanding == null && !outbox.isEmpty() && dueAcks.isEmpty()) {
                    outstanding = btaux(outbox.poll()); sentAt = now; write(outstanding);
                }
                Thread.sleep(5);
            }
        } catch (IOException | InterruptedException e) {
            // the session ended
        }
    }

    private void write(byte[] bytes) throws IOException { toPhone.write(bytes); toPhone.flush(); }

    //---------------------------------------------------------------- BTAUX
    private byte[] btaux(byte[] payload) {
        txMode = (((txMode & ~3) + 4) ^ 2) | 1;
        byte[] f = new byte[payload.length + 5];
        f[0] = 1; f[1] = (byte) (payload.length >> 8); f[2] = (byte) payload.length; f[3] = (byte) txMode;
        System.arraycopy(payload, 0, f, 4, payload.length);
        f[f.length - 1] = (byte) ChecksumProvider.getInstance().calculate(f, 1, payload.length + 3);
        return f;
    }

    private void parseBtaux() throws IOException {
        while (true) {
            byte[] b = rx.toByteArray();
            if (b.length < 2) return;
            int used;
            if (b[0] == 6 || b[0] == 0x12) {
                if (outstanding != null && (b[1] & 0xFF) == (outstanding[3] & 0xFF)) {
                    if (b[0] == 6) outstanding = null;          // taken
                    else sentAt = System.currentTimeMillis() - RESEND_MS + 100;   // phone busy: again shortly
                }
                used = 2;
            } else if (b[0] == 1) {
                if (b.length < 5) return;
                int size = ((b[1] & 0xFF) << 8 | (b[2] & 0xFF)) + 5;
                if (b.length < size) return;
                if (ChecksumProvider.getInstance().calculate(b, 1, size - 1) == 0) {
                    int mode = b[3] & 0xFF;
                    dueAcks.add(new long[]{mode, System.currentTimeMillis() + ACK_DELAY_MS});
                    if (mode != lastRxMode) { lastRxMode = mode; onMcp(Arrays.copyOfRange(b, 4, size - 1)); }
                }
                used = size;
            } else {
                used = 1;   // out of step: skip a byte
            }
            rx.reset(); rx.write(b, used, b.length - used);
        }
    }

    //---------------------------------------------------------------- MCP
    private static byte[] mcp(int seq, int type, byte[] data) {
        byte[] f = new byte[data.length + 4];
        f[0] = (byte) data.length; f[1] = (byte) (data.length >> 8); f[2] = (byte) seq; f[3] = (byte) type;
        System.arraycopy(data, 0, f, 4, data.length);
        return f;
    }

    /** ACK frame: per channel {flags, own seq, last seq taken}; flags 1 = sync, 3 | free slots << 2 = ready. */
    private void sendAck(boolean sync) {
        byte[] entries = new byte[CHANNELS * 3];
        for (int ch = 0; ch < CHANNELS; ch++) {
            entries[ch * 3] = (byte) (sync ? 1 : 3 | 3 << 2);
            entries[ch * 3 + 1] = (byte) mySeq[ch];
            entries[ch * 3 + 2] = (byte) phoneSeq[ch];
        }
        outbox.add(mcp(0, 0xFF, entries));
    }

    private void onMcp(byte[] f) throws IOException {
        int at = 0;
        while (f.length - at >= 4) {
            int len = (f[at] & 0xFF) | (f[at + 1] & 0xFF) << 8, seq = f[at + 2] & 0xFF, type = f[at + 3] & 0xFF;
            if (f.length - at - 4 < len) return;
            byte[] data = Arrays.copyOfRange(f, at + 4, at + 4 + len);
            at += 4 + len;
            if (type == 0xFF) {
                for (int ch = 0; ch < CHANNELS && ch * 3 + 2 < data.length; ch++) {
                    phoneFlags[ch] = data[ch * 3] & 0xFF;
                    phoneAck[ch] = data[ch * 3 + 2] & 0xFF;
                    if (!synced) phoneSeq[ch] = data[ch * 3 + 1] & 0xFF;
                }
                if (!synced) { synced = true; sendAck(true); }
                else if (!credited && (phoneFlags[0] & 2) != 0) { credited = true; sendAck(false); }
            } else if (type < CHANNELS && seq != phoneSeq[type]) {
                phoneSeq[type] = seq;
                sendAck(false);
                if (type == 0) onControl(data); else onApplication(data);
            }
        }
    }

    /** Channel 0: after the phone's network status (63), ask it to connect channel 0 to the local app. */
    private void onControl(byte[] data) {
        if (data.length > 0 && (data[0] & 0xFF) == 63 && !localChannelAsked) {
            localChannelAsked = true;
            channelOut[0].add(new byte[]{9, 0x04, 10, 0, 0, 127, 0, 0, 1});
        }
    }

    //---------------------------------------------------------------- Format ONE and S3
    private void onApplication(byte[] p) {
        if (p.length < 18 || p[0] != 2) return;
        int len = (p[11] & 0xFF) << 8 | (p[12] & 0xFF);
        if (p.length < 18 + len || p[17 + len] != 3) return;
        int ins = p[9] & 0xFF;
        byte[] payload = Arrays.copyOfRange(p, 13, 13 + len);
        boolean tagged = p[13 + len] == 0 && p[14 + len] == 0;
        int crc = ChecksumProvider.getInstance().computeChecksum(p, 1, 12 + len);
        boolean valid = tagged ? (p[15 + len] & 0xFF) == (crc >> 8 & 0xFF) && (p[16 + len] & 0xFF) == (crc & 0xFF)
                : Arrays.equals(Arrays.copyOfRange(p, 13 + len, 17 + len), mac(p, crc));
        requests.add(new Request(ins, payload));
        byte[] answer;
        try {
            answer = !valid ? new byte[]{(byte) 0x81} : answer(ins, payload);
        } catch (GeneralSecurityException | JSONException e) {
            answer = new byte[]{(byte) 0x81};
        }
        channelOut[1].add(packet(p, answer, !tagged && valid));
    }

    private byte[] answer(int ins, byte[] payload) throws GeneralSecurityException, JSONException {
        EncryptionHelper des = EncryptionHelper.getInstance();
        switch (ins) {
            case 0x02: {    // init authentication: [mode][protocol][random 8]
                random = Arrays.copyOfRange(payload, 2, 10);
                deviceId = Arrays.copyOf(terminalId.getBytes(StandardCharsets.US_ASCII), 8);
                sessionKey = des.encryptInterleaved(new SessionConfig().keyMaterial, deviceId, random);
                byte[] check = des.encryptTwoHalves(sessionKey, random, deviceId);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(0); out.write(1); out.write(0);
                out.write(deviceId, 0, 8); out.write(check, 0, 16);
                return out.toByteArray();
            }
            case 0x03: {    // mutual authentication: [mode][protocol][proof 16][version]
                byte[] expected = des.encryptInterleaved(sessionKey, random, deviceId);
                return new byte[]{(byte) (Arrays.equals(Arrays.copyOfRange(payload, 2, 18), expected) ? 0 : 0x86)};
            }
            case 0x00:
                return new byte[]{0};
            case 0x13:
                return json(new JSONObject().put("terminalId", terminalId).put("merchantId", merchantId)
                        .put("serialNumber", "SP530-" + terminalId));
            case 0x20:
                return json(purchase(payload));
            case 0x1A: {
                BigDecimal total = BigDecimal.ZERO;
                for (Purchase p : batch) total = total.add(new BigDecimal(p.amount));
                JSONObject r = new JSONObject().put("terminalId", terminalId).put("merchantId", merchantId)
                        .put("reconciliationId", String.valueOf(reconciliationNumber)).put("hostResponseCode", "200")
                        .put("transactionCount", batch.size()).put("totalAmount", total.setScale(2).toPlainString());
                batch.clear();
                reconciliationNumber++;
                return json(r);
            }
            default:
                return new byte[]{(byte) 0x83};
        }
    }

    /** Purchase payload: amount and tip as 6 BCD bytes each, then ECR reference and info as length + text. */
    private JSONObject purchase(byte[] p) throws JSONException {
        BigDecimal amount = bcd(p, 0).add(bcd(p, 6));
        String ecr = new String(p, 13, p[12] & 0xFF, StandardCharsets.UTF_8);
        String rrn = String.format("%012d", 400000000000L + nextRrn);
        String stan = String.format("%06d", nextRrn++);
        Purchase done = new Purchase(amount.toPlainString(), ecr, rrn);
        purchases.add(done);
        batch.add(done);
        return new JSONObject().put("terminalId", terminalId).put("merchantId", merchantId).put("rrn", rrn).put("stan", stan)
                .put("amount", amount.toPlainString()).put("ecrReference", ecr).put("isTransactionApproved", 1)
                .put("responseCode", "000").put("approvalCode", stan).put("cardScheme", "MADA").put("cardNumber", "440647******0011")
                .put("expiryDate", "2812").put("aid", "A0000002281010").put("reconciliationId", String.valueOf(reconciliationNumber));
    }

    private static BigDecimal bcd(byte[] p, int at) {
        StringBuilder digits = new StringBuilder();
        for (int i = at; i < at + 6; i++) digits.append((p[i] >> 4) & 0xF).append(p[i] & 0xF);
        return new BigDecimal(digits.toString()).movePointLeft(2);
    }

    private static byte[] json(JSONObject o) {
        byte[] text = o.toString().getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[text.length + 1];
        System.arraycopy(text, 0, out, 1, text.length);
        return out;
    }

    /** The reply to request: same id, type, flags and instruction; tagged, or signed with the session key. */
    private byte[] packet(byte[] request, byte[] payload, boolean sign) {
        byte[] p = new byte[18 + payload.length];
        System.arraycopy(request, 0, p, 0, 11);
        p[10] = 0;
        p[11] = (byte) (payload.length >> 8); p[12] = (byte) payload.length;
        System.arraycopy(payload, 0, p, 13, payload.length);
        int crc = ChecksumProvider.getInstance().computeChecksum(p, 1, 12 + payload.length);
        p[15 + payload.length] = (byte) (crc >> 8); p[16 + payload.length] = (byte) crc;
        if (sign) System.arraycopy(mac(p, crc), 0, p, 13 + payload.length, 4);
        p[17 + payload.length] = 3;
        return p;
    }

    /** MAC: the session key enciphers flags, instruction, error and length with the CRC; the first 4 bytes. */
    private byte[] mac(byte[] p, int crc) {
        byte[] block = new byte[8];
        System.arraycopy(p, 7, block, 0, 6);
        block[6] = (byte) (crc >> 8); block[7] = (byte) crc;
        try {
            return Arrays.copyOf(EncryptionHelper.getInstance().encryptDesEde(sessionKey, block), 4);
        } catch (GeneralSecurityException e) {
            return new byte[4];
        }
    }
}
