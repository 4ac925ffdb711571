/*
 * Tests PacketCodec's header packing and checking, then PacketClient.decodePacket on whole frames.
 * frame() writes a 16-byte header and appends the body. headerChecks packs a header, reads it
 * back, and then spoils one field at a time to get each negative code. decodePacketErrorPaths
 * first decodes a compressed, encrypted frame, which fixes the client's session, then checks the
 * code returned for frames that each differ in one field.
 */
package com.obnonia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PacketCodecTest {

    /** The app's quote/cert client, reduced to what a decode publishes. */
    static class Client extends PacketClient {
        @Override
        public void onPacket(int code, int mainType, int childType) {
        }

        @Override
        public void onError(int code, int mainType, int childType, String errMsg) {
        }

        /**
         * Hands the body to assemblePackage; the test then reads the result through message and
         * messageReady.
         */
        @Override
        public void onData(PacketHeader head, byte[] data, int size) {
            assemblePackage(data, size, head);
        }
    }

    /**
     * Builds a one-part frame with the header at offset 0 and the body copied from offset 16;
     * packageSize counts the body only.
     */
    static byte[] frame(int session, byte[] body, int crypt, int zip, int error) {
        PacketHeader h = new PacketHeader();
        h.mainType = 144;
        h.childType = 5;
        h.sessionId = session;
        h.cryptFlag = (byte) crypt;
        h.zipFlag = (byte) zip;
        h.errorFlag = (byte) error;
        h.packageNum = 1;
        h.packageSize = body.length;
        byte[] f = new byte[16 + body.length];
        PacketCodec.writeHeader(h, f, 0);
        System.arraycopy(body, 0, f, 16, body.length);
        return f;
    }

    @Test
    public void headerChecks() {
        byte[] buf = new byte[40];
        // The total length 40 includes the 16-byte header, so the header read back reports a
        // 24-byte body.
        assertEquals(40, PacketCodec.packHeader(145, 10, 3, 77, 999, buf, 0, 40, 1));
        PacketHeader h = new PacketHeader();
        assertEquals(40, PacketCodec.checkHeader(buf, 40, h));
        assertEquals(145, h.mainType);
        assertEquals(10, h.childType);
        assertEquals(3, h.tag);
        assertEquals(77, h.sessionId);
        assertEquals(999, h.serial);
        assertEquals(24, h.packageSize);
        // One byte short of the 40 the header announces, so checkHeader returns 0 rather than a
        // length.
        assertEquals("a partial frame waits", 0, PacketCodec.checkHeader(buf, 39, h));
        buf[0] = 0;
        assertEquals("a foreign version byte", -1, PacketCodec.checkHeader(buf, 40, h));
        // A total of MAX_BODY + 17 leaves a body of MAX_BODY + 1 after the 16-byte header, one
        // byte over the limit.
        PacketCodec.packHeader(145, 10, 0, 0, 0, buf, 0, PacketCodec.MAX_BODY + 17, 0);
        assertEquals("an oversize body", -2, PacketCodec.checkHeader(buf, 40, h));
        // Repacks a valid header so that the next check fails on byte 14 alone.
        PacketCodec.packHeader(145, 10, 0, 0, 0, buf, 0, 40, 0);
        buf[14] = 1;
        assertEquals("a part index past the part count", -3, PacketCodec.checkHeader(buf, 40, h));
    }

    @Test
    public void decodePacketErrorPaths() {
        Client c = new Client();
        PackageAssembler p = new PackageAssembler();
        String addresses = "type=1,addr1=127.0.0.1:19145|行情|1;type=2,addr1=127.0.0.1:19146|交易|1;"
                + "type=7,addr1=127.0.0.1:19150|预警|1";
        p.putString(36, addresses);
        p.putInt(71, 42);
        byte[] text = p.toBytes();
        byte[] packed = new byte[text.length];
        // The output buffer is no larger than the input, so a positive length also shows that the
        // assembled text compresses.
        int packedLen = new LzwCodec().compress(text, text.length, packed, packed.length);
        assertTrue(packedLen > 0);
        byte[] enc = new byte[packedLen + 32];
        // 32 spare bytes leave room for ciphertext longer than its input.
        int encLen = CryptoCodec.encrypt(packed, 0, packedLen, enc, 0, enc.length, CryptoCodec.key);
        // Both crypt and zip flags are 1, which decodePacket undoes to get back the assembled
        // text.
        byte[] good = frame(7, Arrays.copyOf(enc, encLen), 1, 1, 0);

        assertEquals(good.length, c.decodePacket(good, good.length));
        assertTrue(c.messageReady);
        PackageAssembler got = (PackageAssembler) c.message;
        assertEquals(addresses, got.getString(36));
        assertEquals(42, got.getInt(71));
        assertEquals("the first frame fixes the session", 7, c.sessionId);

        // Each frame below differs from an acceptable one in a single field: session 8 here,
        // session 7 after. So each code points at that field.
        byte[] other = frame(8, text, 0, 0, 0);
        assertEquals("another session", -10, c.decodePacket(other, other.length));
        byte[] big = frame(7, new byte[9200], 0, 0, 0);
        assertEquals("an oversize plain body", -12, c.decodePacket(big, big.length));
        byte[] crypt = frame(7, text, 2, 0, 0);
        assertEquals("an unknown crypt flag", -11, c.decodePacket(crypt, crypt.length));
        byte[] zip = frame(7, text, 0, 2, 0);
        assertEquals("an unknown zip flag", -13, c.decodePacket(zip, zip.length));
        byte[] error = frame(7, text, 0, 0, 1);
        assertEquals("a server error", -14, c.decodePacket(error, error.length));
    }
}
