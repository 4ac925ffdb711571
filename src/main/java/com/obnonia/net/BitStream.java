/*
 * Packs and unpacks bit fields of up to 32 bits in a byte array, most significant bit first,
 * starting at any bit position. A field that crosses a byte boundary is finished by recursing on
 * the remaining bits. Each method returns 1 on success or a negative code.
 */
package com.obnonia.net;

/**
 * 二进制数据打包类
 * 
 */
@SuppressWarnings("unused")
public class BitStream {
    BitStream() {
    }

    int writeBits(byte[] buf, int bufSize, int bitPos, int value, int bitCount) {
        int byteOffset;
        int bitPadding;
        int ret;
        int leftBits;
        if (buf == null || bitCount > 32 || bitCount == 0)
            return -1610612734;

        byteOffset = bitPos >> 3;
        bitPadding = bitPos - (byteOffset << 3);
        if (byteOffset + 4 >= bufSize)
            return -1610612695;

        // Keeps only the low bitCount bits, and these are ORed into the buffer, so the target bits
        // must already be zero.
        value = (value & (-1 >>> (32 - bitCount)));
        leftBits = 8 - bitPadding;
        if (leftBits >= bitCount)
            buf[byteOffset] = (byte) ((buf[byteOffset] | (value << (leftBits - bitCount))) & (0xFF));
        else {
            // Example: bitPos 5 and bitCount 6 put the top 3 bits into byte 0, then recurse at bit
            // 8 to put the low 3 bits at the top of byte 1.
            buf[byteOffset] = (byte) ((buf[byteOffset] | (value >> (bitCount - 8 + bitPadding))) & (0xFF));
            ret = writeBits(buf, bufSize, bitPos + leftBits, value, bitCount
                    - leftBits);
            if (ret < 0)
                return ret;
        }
        return 1;
    }

    int readBits(byte[] buf, int bufSize, int bitPos, int[] value, int bitCount) {
        int tempValue[] = new int[1];
        int byteOffset, bitPadding, ret, leftBits;

        if (buf == null || value == null)
            return -1610612734;
        if (bitPos + bitCount > bufSize)
            return -1610612721;

        value[0] = 0;
        byteOffset = bitPos >> 3;
        bitPadding = bitPos - (byteOffset << 3);
        leftBits = 8 - bitPadding;

        if (leftBits >= bitCount)
            value[0] = ((buf[byteOffset] & 0xFF) & (0xFF >> bitPadding)) >> (leftBits - bitCount);
        else {
            // Reading mirrors this: for bitPos 5 and bitCount 6 it takes the low 3 bits of byte 0,
            // reads 3 more from byte 1, and joins them as (first << 3) | rest.
            value[0] = (buf[byteOffset] & 0xFF) & (0xFF >> bitPadding);
            ret = readBits(buf, bufSize, bitPos + leftBits, tempValue,
                    bitCount - leftBits);
            if (ret < 0)
                return ret;

            value[0] = (value[0] << (bitCount - leftBits)) | tempValue[0];
        }
        return 1;
    }
}
