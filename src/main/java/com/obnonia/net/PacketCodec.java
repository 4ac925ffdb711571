package com.obnonia.net;

/**
 * The 16-byte frame header, little-endian:
 * <pre>
 *  0     version (VERSION)        1     tag (page id / count)
 *  2-3   serial                   4     main type        5  child type
 *  6-9   session id               10-12 body size (packageSize, header excluded)
 *  13    bits 0-1 zip flag, 2-3 crypt flag, 4 error flag, 5 table flag (PacketHeader.flags),
 *        6-7 protocol
 *  14    package index            15    package count (packageNum)
 * </pre>
 * The builders take (main, child, tag, session, serial, buf, off, totalLen, protocol), where
 * totalLen counts the header plus the body already written at off + 16, and return totalLen.
 */
public class PacketCodec {
    public static final byte VERSION = 0x51;
    /** Largest body a frame may announce; it matches the trade clients' receive buffer. */
    public static final int MAX_BODY = 160200 - 16;
    /** Largest body of one part in sendMultiPackage. */
    public static final int PART_SIZE = 7984;

    /** Writes h at buf[off]; the body size comes from h.packageSize. */
    public static void writeHeader(PacketHeader h, byte[] buf, int off) {
        buf[off] = VERSION;
        buf[off + 1] = h.tag;
        ByteUtil.writeShort(buf, off + 2, h.serial);
        buf[off + 4] = (byte) h.mainType;
        buf[off + 5] = (byte) h.childType;
        ByteUtil.writeInt(buf, off + 6, h.sessionId);
        buf[off + 10] = (byte) h.packageSize;
        buf[off + 11] = (byte) (h.packageSize >> 8);
        buf[off + 12] = (byte) (h.packageSize >> 16);
        buf[off + 13] = (byte) ((h.zipFlag & 3) | (h.cryptFlag & 3) << 2 | (h.errorFlag & 1) << 4
                | (h.flags & 1) << 5 | (h.protocol & 3) << 6);
        buf[off + 14] = (byte) h.packageIndex;
        buf[off + 15] = (byte) h.packageNum;
    }

    /**
     * Reads the header at buf[0] into head. Returns the frame length (16 + body) when the whole
     * frame is in buf[0, len), 0 when more bytes are needed, -1 for a foreign version byte, -2 for
     * a body larger than MAX_BODY and -3 for a package index outside the package count.
     */
    public static int checkHeader(byte[] buf, int len, PacketHeader head) {
        if (len < 16) {
            return 0;
        }
        head.version = buf[0];
        head.tag = buf[1];
        head.serial = ByteUtil.readShort(buf, 2);
        head.mainType = (short) (buf[4] & 0xff);
        head.childType = (short) (buf[5] & 0xff);
        head.sessionId = ByteUtil.readInt(buf, 6);
        head.packageSize = (buf[10] & 0xff) | (buf[11] & 0xff) << 8 | (buf[12] & 0xff) << 16;
        int bits = buf[13] & 0xff;
        head.zipFlag = (byte) (bits & 3);
        head.cryptFlag = (byte) (bits >> 2 & 3);
        head.errorFlag = (byte) (bits >> 4 & 1);
        head.flags = (byte) (bits >> 5 & 1);
        head.protocol = (byte) (bits >> 6 & 3);
        head.packageIndex = (short) (buf[14] & 0xff);
        head.packageNum = (short) (buf[15] & 0xff);
        if (head.version != VERSION) {
            return -1;
        }
        if (head.packageSize > MAX_BODY) {
            return -2;
        }
        if (head.packageIndex >= head.packageNum) {
            return -3;
        }
        return len < 16 + head.packageSize ? 0 : 16 + head.packageSize;
    }

    private static int frame(int mainType, int childType, int tag, int sessionId, int serial, byte[] buf,
                             int off, int totalLen, int protocol, int crypt, int table) {
        PacketHeader h = new PacketHeader();
        h.mainType = (short) mainType;
        h.childType = (short) childType;
        h.tag = (byte) tag;
        h.sessionId = sessionId;
        h.serial = (short) serial;
        h.packageSize = totalLen - 16;
        h.protocol = (byte) protocol;
        h.cryptFlag = (byte) crypt;
        h.flags = (byte) table;
        h.packageNum = 1;
        writeHeader(h, buf, off);
        return totalLen;
    }

    /** Header of a plain (unencrypted) frame. */
    public static int packHeader(int mainType, int childType, int tag, int sessionId, int serial, byte[] buf,
                                 int off, int totalLen, int protocol) {
        return frame(mainType, childType, tag, sessionId, serial, buf, off, totalLen, protocol, 0, 0);
    }

    /** Header of an encrypted field-package frame (PackageAssembler body). */
    public static int buildFrame(int mainType, int childType, int tag, int sessionId, int serial, byte[] buf,
                                 int off, int totalLen, int protocol) {
        return frame(mainType, childType, tag, sessionId, serial, buf, off, totalLen, protocol, 1, 0);
    }

    /** Header of an encrypted table frame (FieldTable body). */
    public static int buildTableFrame(int mainType, int childType, int tag, int sessionId, int serial, byte[] buf,
                                      int off, int totalLen, int protocol) {
        return frame(mainType, childType, tag, sessionId, serial, buf, off, totalLen, protocol, 1, 1);
    }

    /** Header of a trade frame sent without encryption. */
    public static int buildPlainFrame(int mainType, int childType, int tag, int sessionId, int serial, byte[] buf,
                                      int off, int totalLen, int protocol) {
        return frame(mainType, childType, tag, sessionId, serial, buf, off, totalLen, protocol, 0, 0);
    }

    /** Sends body as parts of at most PART_SIZE bytes, each framed with its index and the count. */
    public static void sendMultiPackage(PacketClient client, int mainType, int childType, int tag, int sessionId,
                                        int serial, byte[] body, int protocol) {
        int count = (body.length + PART_SIZE - 1) / PART_SIZE;
        for (int i = 0; i < count; i++) {
            int len = Math.min(PART_SIZE, body.length - i * PART_SIZE);
            byte[] buf = new byte[16 + len];
            System.arraycopy(body, i * PART_SIZE, buf, 16, len);
            packHeader(mainType, childType, tag, sessionId, serial, buf, 0, 16 + len, protocol);
            buf[14] = (byte) i;
            buf[15] = (byte) count;
            client.sendData(buf, 0, buf.length);
        }
    }
}
