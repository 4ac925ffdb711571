/*
 * Reads big-endian-by-default values (int, short, byte, long, byte runs) from a ByteBuffer without
 * letting read errors escape. Each public reader tries one ByteBuffer get; any exception is sent
 * to logError, which logs the ErrorInfo text, the buffer state and the stack trace. The reader
 * then sets info.code to 10000 and returns a sentinel: -1 for int and short, 0L for long, null for
 * Byte and byte runs. A real value equal to the sentinel looks the same as a failure, so callers
 * tell them apart through info.code.
 */
package cn.jiguang.buffer;

import cn.jiguang.core.ErrorInfo;
import cn.jiguang.log.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ByteReader
{
    /**
     * Message fragments used by logError, filled once by the static initializer below.
     */
    private final static String[] strings;

    public static int readInt(ByteBuffer buffer, ErrorInfo info)
    {
        try
        {
            // getInt reads four bytes in the buffer's byte order and advances the position by 4;
            // with fewer than four remaining it throws BufferUnderflowException.
            int i = buffer.getInt();
            return i;
        }
        catch (BufferUnderflowException ex)
        {
            // fillInStackTrace resets the trace to this catch point and returns the same
            // exception, so the logged trace starts in this method.
            logError(ex.fillInStackTrace(), info, buffer);
        }
        catch (BufferOverflowException ex)
        {
            logError(ex.fillInStackTrace(), info, buffer);
        }
        catch (Exception ex)
        {
            // Also catches a NullPointerException from a null buffer; logError then logs
            // strings[2] in place of the buffer description.
            logError(ex.fillInStackTrace(), info, buffer);
        }

        // The error code is set only after logging, and only when the caller passed an ErrorInfo.
        if (info != null)
            info.code = 10000;

        return -1;
    }

    /**
     * Builds a message from the ErrorInfo and the buffer's toString (position, limit, capacity),
     * logs it, then logs the stack trace as text; the returned text is ignored by every caller
     * here.
     */
    private static String logError(Throwable e, ErrorInfo info, ByteBuffer byteBuffer)
    {
        StringBuilder builder = new StringBuilder();

        // With a null info the buffer state is left out too, and only the strings[0] prefix is
        // logged.
        if (info != null)
        {
            builder.append(info.toString());
            builder.append(strings[3] + (byteBuffer == null ? strings[2] : byteBuffer.toString()));
        }

        Logger.error(strings[4], strings[0] + builder.toString());

        try
        {
            // The trace is printed into a StringWriter so it can go through Logger as one string.
            StringWriter sw = new StringWriter();
            PrintWriter stringWriter = new PrintWriter(sw);
            e.printStackTrace(stringWriter);
            String s = sw.toString();
            Logger.error(strings[4], strings[1] + s);
        }
        catch (Exception ignored)
        {

        }

        return builder.toString();
    }

    /**
     * Fills all of dest from the buffer and returns the same buffer for chaining, or null on
     * failure.
     */
    public static ByteBuffer readBytes(ByteBuffer buffer, byte[] dest, ErrorInfo info)
    {
        try
        {
            // If fewer than dest.length bytes remain, get throws BufferUnderflowException without
            // moving the position.
            buffer.get(dest);
            return buffer;
        }
        catch (BufferUnderflowException ex)
        {
            logError(ex.fillInStackTrace(), info, buffer);
        }
        catch (BufferOverflowException ex)
        {
            logError(ex.fillInStackTrace(), info, buffer);
        }
        catch (Exception ex)
        {
            logError(ex.fillInStackTrace(), info, buffer);
        }

        if (info != null)
            info.code = 10000;


        return null;
    }


    public static short readShort(ByteBuffer buffer, ErrorInfo info)
    {
        try
        {
            short i = buffer.getShort();
            return i;
        }
        catch (BufferUnderflowException ex)
        {
            logError(ex.fillInStackTrace(), info, buffer);
        }
        catch (BufferOverflowException ex)
        {
            logError(ex.fillInStackTrace(), info, buffer);
        }
        catch (Exception ex)
        {
            logError(ex.fillInStackTrace(), info, buffer);
        }

        if (info != null)
            info.code = 10000;

        return -1;
    }

    /**
     * Returns a boxed Byte so that null can mark failure, as no byte value is free to act as a
     * sentinel.
     */
    public static Byte readByte(ByteBuffer buffer, ErrorInfo info)
    {
        try
        {
            byte b = buffer.get();
            return b;
        }
        catch (BufferUnderflowException ex)
        {
            logError(ex.fillInStackTrace(), info, buffer);
        }
        catch (BufferOverflowException ex)
        {
            logError(ex.fillInStackTrace(), info, buffer);
        }
        catch (Exception ex)
        {
            logError(ex.fillInStackTrace(), info, buffer);
        }

        if (info != null)
            info.code = 10000;

        return null;
    }

    /**
     * Reads eight bytes; on failure returns 0L, which is also a valid long, so info.code is the
     * only failure signal.
     */
    public static long readLong(ByteBuffer buffer, ErrorInfo info)
    {
        try
        {
            long i = buffer.getLong();
            return i;
        }
        catch (BufferUnderflowException ex)
        {
            logError(ex.fillInStackTrace(), info, buffer);
        }
        catch (BufferOverflowException ex)
        {
            logError(ex.fillInStackTrace(), info, buffer);
        }
        catch (Exception ex)
        {
            logError(ex.fillInStackTrace(), info, buffer);
        }

        if (info != null)
            info.code = 10000;

        return 0L;
    }

    // Decodes the XOR-obfuscated string table.
    static {
        // The state switch below stores each result in the next slot: the default case (state -1)
        // fills slot 0, states 0 to 2 fill slots 1 to 3, and state 3 fills slot 4 and publishes
        // the array to strings.
        String[] values = new String[5];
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
                                xorKey = 80;
                                break;
                            case 1:
                                xorKey = 82;
                                break;
                            case 2:
                                xorKey = 42;
                                break;
                            case 3:
                                xorKey = 63;
                                break;
                            default:
                                xorKey = 92;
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
                            index = 4;
                            data = "";
                            state = 3;
                            break;
                        case 3:
                            values[index] = decoded;
                            strings = values;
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
