/*
 * Converts between Java values and the byte layouts used with ByteReader and ByteWriter:
 * big-endian ints and shorts, and strings stored as a 2-byte length followed by the encoded bytes.
 * Encoding and decoding use the charset named by strings[0], except copyStringTo, which uses the
 * platform default.
 */
package cn.jiguang.buffer;

import cn.jiguang.core.ErrorInfo;
import cn.jiguang.log.Logger;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class ByteUtils {
  private static final String[] strings;

  public static String readString(ByteBuffer buffer, ErrorInfo errorInfo)
  {
    // A negative length means either a failed read (-1) or a stored length of 32768 or more read
    // as a signed short; both give a warning and null.
    int i = ByteReader.readShort(buffer, errorInfo);
    if (i < 0) {
      Logger.warn(strings[2], strings[3]);
      return null;
    }
    // For example, bytes 00 03 followed by three bytes give i = 3, and those three bytes are
    // decoded.
    byte[] bytes = new byte[i];
    ByteReader.readBytes(buffer, bytes, errorInfo);
    try
    {
      return new String(bytes, strings[0]); } catch (UnsupportedEncodingException ignored) {
    }
    return null;
  }

  /**
   * Writes value as four big-endian bytes at dest[offset..offset+3]; arraycopy throws if dest is
   * too short.
   */
  public static void copyIntTo(byte[] dest, int value, int offset)
  {
    System.arraycopy(intToBytes(value), 0, dest, offset, 4);
  }

  /**
   * Copies the bytes with no length prefix, leaving the rest of dest unchanged.
   */
  public static void copyStringTo(byte[] dest, String value, int offset) {
    byte[] bytes = value.getBytes();
    System.arraycopy(bytes, 0, dest, offset, bytes.length);
  }

  /**
   * Example: 0x01020304 gives {1, 2, 3, 4}; each cast keeps only the low 8 bits of the shifted
   * value.
   */
  public static byte[] intToBytes(int value) {
    byte[] bytes = new byte[4];
    bytes[0] = ((byte)(value >>> 24));
    bytes[1] = ((byte)(value >>> 16));
    bytes[2] = ((byte)(value >>> 8));
    bytes[3] = ((byte)value);
    return bytes;
  }

  public static byte[] stringToBytes(String value)
  {
    byte[] bytes = null;

    // Null and empty strings, and an unsupported charset, all fall through to the two-byte zero
    // length.
    if ((value != null) && (!"".equals(value)))
    {
      try
      {
        bytes = value.getBytes(strings[0]);
      }
      catch (UnsupportedEncodingException ignored)
      {
      }

      if (bytes != null)
      {
        // The encoded length must fit in a short (at most 32767) to give a valid prefix; "ab" in a
        // one-byte-per-char charset yields {0, 2, 'a', 'b'}.
        short s = (short)bytes.length;
        byte[] result = new byte[s + 2];
        System.arraycopy(shortToBytes(s), 0, result, 0, 2);
        System.arraycopy(bytes, 0, result, 2, s);
        return result;
      }
    }

    return new byte[] { 0, 0 };
  }

  /**
   * Copies the bytes from position to limit and leaves the position at the limit; a null buffer
   * gives null.
   */
  public static byte[] toBytes(ByteBuffer buffer)
  {
    byte[] bytes = null;
    try {
      bytes = new byte[buffer.remaining()];
      buffer.get(bytes);
    }
    catch (NegativeArraySizeException e) {
      Logger.warn(strings[2], strings[4]);
      return null;
    }
    catch (Exception e) {
      return null;
    }
    return bytes;
  }

  /**
   * Example: 0x1234 gives {0x12, 0x34}.
   */
  public static byte[] shortToBytes(short value)
  {
    byte[] bytes = new byte[2];
    bytes[0] = ((byte)(value >>> 8));
    bytes[1] = ((byte)value);
    return bytes;
  }

  public static byte[] drainBytes(ByteBuffer buffer)
  {
    byte[] bytes = null;
    try {
      bytes = new byte[buffer.remaining()];
      // flip acts on a separate read-only view with its own position and limit, so the copy below
      // still takes buffer's bytes from its current position to its limit.
      buffer.asReadOnlyBuffer().flip();
      buffer.get(bytes);
    }
    catch (NegativeArraySizeException e) {
      Logger.warn(strings[2], strings[5]);
      return null;
    }
    catch (Exception e) {
      return null;
    }
    return bytes;
  }

  /**
   * Same layout as readString, but with no ErrorInfo and no logging: any failure, including a
   * negative length or too few bytes, returns null.
   */
  public static String readShortString(ByteBuffer buffer)
  {
    try {
      short s = buffer.getShort();
      byte[] bytes = new byte[s];
      buffer.get(bytes);
      return new String(bytes, strings[0]);
    } catch (Exception ignored) {
    }
    return null;
  }

  // Decodes the XOR-obfuscated string table.
  static
  {
    // The switch fills slots 0 to 5 in order; state 4 stores the last one and publishes the array
    // to strings.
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
                xorKey = 89;
                break;
              case 1:
                xorKey = 38;
                break;
              case 2:
                xorKey = 43;
                break;
              case 3:
                xorKey = 59;
                break;
              default:
                xorKey = 91;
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
