package com.ralrero.lib;

import static org.junit.Assert.*;

import com.google.common.primitives.Bytes;
import com.ralrero.lib.helper.ApplicationProtocolHelper;
import com.ralrero.lib.protocol.ApPacketOne;
import com.ralrero.lib.sp530.comm_protocol_c.ByteBuffer;
import com.ralrero.lib.sp530.comm_protocol_c.McpHelper;
import com.ralrero.lib.sp530.constant.ApplicationProtocolEnum.FORMAT_IDENTIFIER;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The terminal link's packet rules: Format ONE application packets (wrap, tag or MAC, check), and the BTAUX frames
 * with MCP frames inside them as the library puts them on the wire and takes them off it, on good and corrupted frames.
 */
@RunWith(RobolectricTestRunner.class)
public class PacketRulesTest {
    private final ApplicationProtocolHelper ap = ApplicationProtocolHelper.getInstance();

    @Test
    public void formatOnePacketsAreTaggedOrSignedAndACorruptedOneFailsItsCheck() {
        byte[] payload = {0x13, 0x01, 0x02};
        ApPacketOne out = ap.encapsulateBaseData(payload);
        out.statusByte = 0x20;
        byte[] tagged = out.getPacket();
        assertEquals(13 + payload.length + 4 + 1, tagged.length);
        assertEquals(0x02, tagged[0]);
        assertEquals(0x03, tagged[tagged.length - 1]);
        assertArrayEquals(new byte[]{0, 0}, Arrays.copyOfRange(tagged, 16, 18));   // a tag is 00 00 and the CRC
        assertTrue(ap.isValidPacket(tagged, null, FORMAT_IDENTIFIER.ONE));
        ApPacketOne in = new ApPacketOne(Bytes.asList(tagged), null);
        assertTrue(in.isLoadSucceeded());
        assertArrayEquals(payload, in.payload);
        assertEquals(0x20, in.statusByte);
        byte[] corrupted = tagged.clone();
        corrupted[14] ^= 0x40;
        assertFalse(ap.isValidPacket(corrupted, null, FORMAT_IDENTIFIER.ONE));

        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII), otherKey = "fedcba9876543210".getBytes(StandardCharsets.US_ASCII);
        byte[] signed = out.signPacket(key).clone();
        assertTrue(ap.isValidPacket(signed, key, FORMAT_IDENTIFIER.ONE));
        assertFalse(ap.isValidPacket(signed, otherKey, FORMAT_IDENTIFIER.ONE));
        signed[13] ^= 0x01;
        assertFalse(ap.isValidPacket(signed, key, FORMAT_IDENTIFIER.ONE));
    }

    @Test
    public void btauxAndMcpFramesAreCheckedAndCorruptedOnesAreDropped() throws Exception {
        PipedOutputStream toLib = new PipedOutputStream();
        PipedInputStream fromLib = new PipedInputStream(4096);
        McpHelper mcp = McpHelper.getInstance();
        assertEquals(0, mcp.start2(new PipedInputStream(toLib, 4096), new PipedOutputStream(fromLib), 0));
        try {
            // the library speaks first: an MCP ACK frame (type FF, version 0, 8 channels x 3 bytes, length low byte first)
            byte[] frame = readFrame(fromLib);
            assertEquals(0, ChecksumProvider.getInstance().calculate(frame, 1, frame.length - 1));   // BTAUX check byte
            assertArrayEquals(new byte[]{24, 0, 0, (byte) 0xFF}, Arrays.copyOfRange(frame, 4, 8));
            answer(toLib, frame);
            // the peer syncs channels 0 and 1
            send(toLib, btaux(0x07, mcp(0, 0xFF, new byte[]{1, 0, 0, 1, 0, 0}), false));
            answer(toLib, readFrame(fromLib));
            mcp.getStatusFlags((byte) 1, (byte) 0);

            send(toLib, btaux(0x0B, mcp(1, 1, "bad".getBytes(StandardCharsets.US_ASCII)), true));   // wrong BTAUX check byte
            Thread.sleep(300);
            assertEquals("a corrupted frame is not answered", 0, fromLib.available());
            byte[] wrongLength = mcp(1, 1, "abc".getBytes(StandardCharsets.US_ASCII));
            wrongLength[0] = 9;                                                                       // MCP length past the data
            send(toLib, btaux(0x0F, wrongLength, false));
            assertArrayEquals(new byte[]{6, 0x0F}, readAnswer(fromLib));   // a good BTAUX frame is answered even so
            assertNull(mcp.read((byte) 1));
            // 12 answers a frame that came while the library's one receive slot was still full: the peer sends it again
            byte[] good = btaux(0x13, mcp(1, 1, "abc".getBytes(StandardCharsets.US_ASCII)), false), answer = {0x12};
            for (int i = 0; i < 10 && answer[0] == 0x12; i++) { send(toLib, good); answer = readAnswer(fromLib); }
            assertArrayEquals(new byte[]{6, 0x13}, answer);
            ByteBuffer got = null;
            for (int i = 0; i < 100 && got == null; i++) { Thread.sleep(20); got = mcp.read((byte) 1); }
            assertNotNull("the good frame was not delivered", got);
            assertEquals("abc", new String(got.toArray(), StandardCharsets.US_ASCII));
        } finally {
            mcp.stop();
        }
    }

    private static byte[] mcp(int seq, int type, byte[] data) {
        byte[] f = new byte[data.length + 4];
        f[0] = (byte) data.length; f[1] = (byte) (data.length >> 8); f[2] = (byte) seq; f[3] = (byte) type;
        System.arraycopy(data, 0, f, 4, data.length);
        return f;
    }

    private static byte[] btaux(int mode, byte[] payload, boolean corrupt) {
        byte[] f = new byte[payload.length + 5];
        f[0] = 1; f[1] = (byte) (payload.length >> 8); f[2] = (byte) payload.length; f[3] = (byte) mode;
        System.arraycopy(payload, 0, f, 4, payload.length);
        f[f.length - 1] = (byte) (ChecksumProvider.getInstance().calculate(f, 1, payload.length + 3) ^ (corrupt ? 0x5A : 0));
        return f;
    }

    /** Answers a frame of the library's as the peer does: 06 and its mode byte. */
    private static void answer(PipedOutputStream toLib, byte[] frame) throws Exception {
        Thread.sleep(40);
        send(toLib, new byte[]{6, frame[3]});
    }

    /** Writes as a peer does, one frame at a time and flushed, so the reader sees it at once. */
    private static void send(PipedOutputStream toLib, byte[] bytes) throws IOException {
        toLib.write(bytes);
        toLib.flush();
    }

    private static byte[] readAnswer(PipedInputStream fromLib) throws IOException, InterruptedException {
        for (int i = 0; i < 200 && fromLib.available() < 2; i++) Thread.sleep(10);
        return new byte[]{(byte) fromLib.read(), (byte) fromLib.read()};
    }

    /** The next data frame the library writes, skipping its 2-byte answers to the peer's frames. */
    private static byte[] readFrame(PipedInputStream fromLib) throws IOException, InterruptedException {
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            while (fromLib.available() > 0) got.write(fromLib.read());
            byte[] b = got.toByteArray();
            if (b.length >= 2 && (b[0] == 6 || b[0] == 0x12)) { got.reset(); got.write(b, 2, b.length - 2); continue; }
            if (b.length >= 5 && b[0] == 1 && b.length >= ((b[1] & 0xFF) << 8 | (b[2] & 0xFF)) + 5) return Arrays.copyOf(b, ((b[1] & 0xFF) << 8 | (b[2] & 0xFF)) + 5);
            Thread.sleep(5);
        }
        throw new AssertionError("no frame from the library");
    }
}
