package com.obnonia.net;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Frame encryption: AES-128 (ECB, PKCS#5 padding) under the first 16 bytes of a key. Trade
 * sessions derive their key in the [146,0] exchange: each side folds the other's random text into
 * a 16-byte key with encrypt(data, len, out, outLen). Client and replacement servers share this
 * class, so both ends agree by construction.
 */
public class CryptoCodec {
    /** Key of the [146,0] request, before a session key exists. */
    public static final byte[] keyTable = "QlTradeHandshake".getBytes(StringUtil.CHARSET);
    /** Key of the 0x90/20 and 0x90/21 frames of the trade clients. */
    public static final byte[] DEFAULT_KEY = "QlDefaultFrameK1\0".getBytes(StringUtil.CHARSET);
    /** Key of encrypted frames on the cert, quote and warning connections. */
    public static final byte[] key = "QlQuoteFrameKey1\0".getBytes(StringUtil.CHARSET);

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static byte[] run(int mode, byte[] src, int off, int len, byte[] key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"));
        return cipher.doFinal(src, off, len);
    }

    /**
     * Encrypts src[srcOff, srcOff + len) into dst at dstOff (in place is fine). Returns the
     * encrypted length (len rounded up to the next multiple of 16), or -1 when it passes capacity.
     */
    public static int encrypt(byte[] src, int srcOff, int len, byte[] dst, int dstOff, long capacity, byte[] key) {
        try {
            byte[] out = run(Cipher.ENCRYPT_MODE, src, srcOff, len, key);
            if (out.length > capacity || dstOff + out.length > dst.length) {
                return -1;
            }
            System.arraycopy(out, 0, dst, dstOff, out.length);
            return out.length;
        } catch (GeneralSecurityException e) {
            return -1;
        }
    }

    /** Decrypts src[srcOff, srcOff + len) into dst at dstOff; returns the plain length or -2. */
    public static int decrypt(byte[] src, int srcOff, int len, byte[] dst, int dstOff, int capacity, byte[] key) {
        try {
            byte[] out = run(Cipher.DECRYPT_MODE, src, srcOff, len, key);
            if (out.length > capacity || dstOff + out.length > dst.length) {
                return -2;
            }
            System.arraycopy(out, 0, dst, dstOff, out.length);
            return out.length;
        } catch (GeneralSecurityException e) {
            return -2;
        }
    }

    /**
     * Derives a key: data[0, len) is encrypted under DEFAULT_KEY and the result is folded by XOR
     * into out[0, outLen), which is zeroed first. Returns outLen.
     */
    public static int encrypt(byte[] data, int len, byte[] out, int outLen) {
        byte[] cipher = new byte[len + 16];
        int n = encrypt(data, 0, len, cipher, 0, cipher.length, DEFAULT_KEY);
        StringUtil.zero(out, 0, outLen);
        for (int i = 0; i < n; i++) {
            out[i % outLen] ^= cipher[i];
        }
        return outLen;
    }

    /** Fills buf[0, len) with random letters and digits (no zero or separator bytes). */
    public static void fillRandom(byte[] buf, int len) {
        for (int i = 0; i < len; i++) {
            buf[i] = (byte) LETTERS.charAt(RANDOM.nextInt(LETTERS.length()));
        }
    }
}
