/*
 * Builds a byte array by appending big-endian values to a growable internal array, the write-side
 * counterpart of ByteReader and ByteUtils. position counts the bytes written, and every append
 * first calls ensureCapacity, which grows the array so bytes before position are kept. checkRange
 * limits the unsigned values passed to writeByte, writeShort and writeInt and their in-place
 * variants. The putShortAt and putIntAt methods overwrite bytes already written without moving
 * position, and toByteArray returns a copy of the first position bytes.
 */
package cn.jiguang.buffer;

import java.math.BigInteger;

public class ByteWriter
{
    /**
     * Holds 2 to the power 64, assigned only in the last step of the static initializer.
     */
    private static final BigInteger UINT64_LIMIT;
    /**
     * Backing store; only indexes below position hold written data, and the array is replaced, not
     * resized, when it grows.
     */
    private byte[] buffer;
    /**
     * Number of bytes written so far and the index of the next write.
     */
    private int position;
    private int mark;
    private final static String[] strings;

    public ByteWriter()
    {
        this(32);
    }

    /**
     * size sets only the starting capacity; a size of 0 still works because ensureCapacity grows
     * to the exact need.
     */
    public ByteWriter(int size)
    {
        this.buffer = new byte[size];
        this.position = 0;
        this.mark = -1;
    }

    /**
     * Negative values and values above 1L << size throw IllegalArgumentException; for size 16 the
     * bound is 65536.
     */
    private static void checkRange(long value, int size)
    {
        long max = 1L << size;
        if ((value < 0L) || (value > max))
            throw new IllegalArgumentException(value + strings[2] + size + strings[1] + max);
    }

    /**
     * Example: length 32, position 30, size 4 gives 64 by doubling; only when doubling falls short
     * is the exact position + size used.
     */
    private void ensureCapacity(int size)
    {
        if (this.buffer.length - this.position >= size)
            return;

        int newCapacity = this.buffer.length * 2;
        if (newCapacity < this.position + size)
            newCapacity = this.position + size;

        byte[] newBuffer = new byte[newCapacity];
        // Only the written prefix is copied, since bytes past position carry no data.
        System.arraycopy(this.buffer, 0, newBuffer, 0, this.position);
        this.buffer = newBuffer;
    }

    public int size()
    {
        return this.position;
    }

    public void writeByte(int value)
    {
        checkRange(value, 8);
        ensureCapacity(1);
        this.buffer[(this.position++)] = ((byte)(value & 0xFF));
    }

    /**
     * Overwrites two bytes that were already written, so a value reserved by an earlier writeShort
     * can be filled in later; position is not moved.
     */
    public void putShortAt(int value, int offset)
    {
        checkRange(value, 16);
        // Both target bytes must lie inside the written region; with position 10, offset 8 is the
        // highest allowed.
        if (offset > this.position - 2)
        {
            throw new IllegalArgumentException(strings[0]);
        }
        this.buffer[offset] = ((byte)(value >>> 8 & 0xFF));
        this.buffer[(offset + 1)] = ((byte)(value & 0xFF));
    }

    /**
     * Takes a long so unsigned values up to 0xFFFFFFFF can be written; 0x01020304 is stored as 01
     * 02 03 04.
     */
    public void writeInt(long value)
    {
        checkRange(value, 32);
        ensureCapacity(4);
        this.buffer[(this.position++)] = ((byte)(int)(value >>> 24 & 0xFF));
        this.buffer[(this.position++)] = ((byte)(int)(value >>> 16 & 0xFF));
        this.buffer[(this.position++)] = ((byte)(int)(value >>> 8 & 0xFF));
        this.buffer[(this.position++)] = ((byte)(int)(value & 0xFF));
    }

    public void putIntAt(long value, int offset)
    {
        checkRange(value, 32);
        // As in putShortAt, all four bytes must already be written: offset may be at most position
        // - 4.
        if (offset > this.position - 4)
        {
            throw new IllegalArgumentException(strings[0]);
        }
        this.buffer[offset] = ((byte)(int)(value >>> 24 & 0xFF));
        this.buffer[(offset + 1)] = ((byte)(int)(value >>> 16 & 0xFF));
        this.buffer[(offset + 2)] = ((byte)(int)(value >>> 8 & 0xFF));
        this.buffer[(offset + 3)] = ((byte)(int)(value & 0xFF));
    }

    /**
     * Writes a 2-byte big-endian length and then the bytes, the layout that
     * ByteUtils.stringToBytes builds; the length range check runs before any byte is written.
     */
    public void writeVarBytes(byte[] value)
    {
        writeShort(value.length);
        writeBytes(value, 0, value.length);
    }

    public void writeBytes(byte[] value, int offset, int length)
    {
        // Grows the buffer before copying; arraycopy checks offset and length against value and
        // throws if they fall outside it.
        ensureCapacity(length);
        System.arraycopy(value, offset, this.buffer, this.position, length);
        this.position += length;
    }

    public void writeShort(int value)
    {
        checkRange(value, 16);
        ensureCapacity(2);
        this.buffer[(this.position++)] = ((byte)(value >>> 8 & 0xFF));
        this.buffer[(this.position++)] = ((byte)(value & 0xFF));
    }

    /**
     * No range check: all 64 bits are written, so negative longs are stored as their
     * two's-complement bytes.
     */
    public void writeLong(long value)
    {
        ensureCapacity(8);
        this.buffer[(this.position++)] = ((byte)(int)(value >>> 56 & 0xFF));
        this.buffer[(this.position++)] = ((byte)(int)(value >>> 48 & 0xFF));
        this.buffer[(this.position++)] = ((byte)(int)(value >>> 40 & 0xFF));
        this.buffer[(this.position++)] = ((byte)(int)(value >>> 32 & 0xFF));
        this.buffer[(this.position++)] = ((byte)(int)(value >>> 24 & 0xFF));
        this.buffer[(this.position++)] = ((byte)(int)(value >>> 16 & 0xFF));
        this.buffer[(this.position++)] = ((byte)(int)(value >>> 8 & 0xFF));
        this.buffer[(this.position++)] = ((byte)(int)(value & 0xFF));
    }

    public void writeRawBytes(byte[] value)
    {
        writeBytes(value, 0, value.length);
    }

    public byte[] toByteArray()
    {
        // Returns a new array, so later writes do not change bytes already handed out.
        byte[] copy = new byte[this.position];
        System.arraycopy(this.buffer, 0, copy, 0, this.position);
        return copy;
    }

    // Decodes the XOR-obfuscated string table.
    static
    {

        // The switch fills slots 0 to 5 in order; state 4 stores the last slot, then assigns
        // strings and UINT64_LIMIT, the only place either static final is set.
        String[] values = new String[6];
        String data = "";
        int state = -1;
        int index = 0;
        decode:
        while (true) {
            char[] chars = data.toCharArray();
            int length = chars.length;
            int offset = 0;
            boolean success = length <= 1;
            while (true) {
                if (success) {
                    int key = offset;
                    while (true) {
                        char character = chars[offset];
                        char xorKey;
                        switch (key % 5) {
                            case 0:
                                xorKey = 41;
                                break;
                            case 1:
                                xorKey = 37;
                                break;
                            case 2:
                                xorKey = 74;
                                break;
                            case 3:
                                xorKey = 85;
                                break;
                            default:
                                xorKey = 14;
                                break;
                        }
                        chars[offset] = (char) (character ^ xorKey);
                        key += 1;
                        if (length != 0) {
                            break;
                        }
                        offset = length;
                    }
                    offset = key;
                    success = false;
                    continue;
                }
                if (length <= offset) {
                    String decoded = new String(chars).intern();

                    switch (state) {
                        case 0:
                            values[index] = decoded;
                            data = "";
                            index = 2;
                            state = 1;
                            break;
                        case 1:
                            values[index] = decoded;
                            data = "";
                            state = 2;
                            index = 3;
                            break;
                        case 2:
                            values[index] = decoded;
                            data = "";
                            state = 3;
                            index = 4;
                            break;
                        case 3:
                            values[index] = decoded;
                            data = "";
                            index = 5;
                            state = 4;
                            break;
                        case 4:
                            values[index] = decoded;
                            strings = values;
                            UINT64_LIMIT = BigInteger.ONE.shiftLeft(64);
                            break decode;
                        default:
                            values[index] = decoded;
                            data = "";
                            state = 0;
                            index = 1;
                            break;
                    }
                    break;
                }
                success = true;
            }
        }
    }
}
