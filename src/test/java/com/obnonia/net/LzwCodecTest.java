/*
 * Round-trips a repetitive text through LzwCodec: one instance compresses it, a fresh instance
 * expands the result, and the test checks that length and bytes equal the input.
 */
package com.obnonia.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.Test;

public class LzwCodecTest {

    @Test
    public void compressedFrameExpandsToTheSameBytes() {
        byte[] input = "ABABABABABAB 600000 600000 600000 quote quote quote".getBytes(StandardCharsets.UTF_8);
        // Twice the input plus 16 bytes, so there is room even if compression grows the data.
        byte[] packed = new byte[input.length * 2 + 16];
        int packedLength = new LzwCodec().compress(input, input.length, packed, packed.length);
        byte[] unpacked = new byte[input.length + 16];
        int length = new LzwCodec().decompress(packed, packedLength, unpacked, unpacked.length);
        assertEquals(input.length, length);
        assertArrayEquals(input, Arrays.copyOf(unpacked, length));
    }
}
