package com.obnonia.net;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A field package: rows of numbered text fields, the format MessageBuffer writes. On the wire a
 * row is "id\1value\2id\1value...", rows are separated by \3 and the package ends with a zero
 * byte, so several packages may follow each other in one body (parse returns where the next
 * starts). Writers add to the last row; readers read the row chosen by moveTo (row 0 after
 * parsing).
 */
public class PackageAssembler {
    static final byte SEP_FIELD = 1;
    static final byte SEP_START = 2;
    static final byte SEP_ROW = 3;

    private final List<Map<Integer, byte[]>> rows = new ArrayList<>();
    private final ByteArrayOutputStream raw = new ByteArrayOutputStream();
    private int current;

    public PackageAssembler() {
        rows.add(new LinkedHashMap<Integer, byte[]>());
    }

    // ---- writing

    public void setField(int id, byte[] value) {
        int len = value == null ? 0 : StringUtil.strlen(value);
        byte[] copy = new byte[len];
        if (len > 0) {
            System.arraycopy(value, 0, copy, 0, len);
        }
        rows.get(rows.size() - 1).put(id, copy);
    }

    public void putString(int id, String value) {
        setField(id, (value == null ? "" : value).getBytes(StringUtil.CHARSET));
    }

    public void putInt(int id, int value) {
        putString(id, String.valueOf(value));
    }

    /** Starts a new row; later puts go to it. */
    public void appendRow() {
        rows.add(new LinkedHashMap<Integer, byte[]>());
    }

    /**
     * Writes rows [start, start + count) and the closing zero byte to out at offset. Returns the
     * bytes written, or -1 when they pass capacity.
     */
    public int exportTo(int start, int count, byte[] out, int offset, int capacity) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int end = Math.min(rows.size(), start + count);
        for (int r = start; r < end; r++) {
            if (r > start) {
                os.write(SEP_ROW);
            }
            boolean first = true;
            for (Map.Entry<Integer, byte[]> e : rows.get(r).entrySet()) {
                if (!first) {
                    os.write(SEP_START);
                }
                first = false;
                byte[] id = String.valueOf(e.getKey()).getBytes(StringUtil.CHARSET);
                os.write(id, 0, id.length);
                os.write(SEP_FIELD);
                os.write(e.getValue(), 0, e.getValue().length);
            }
        }
        os.write(0);
        byte[] bytes = os.toByteArray();
        if (bytes.length > capacity || offset + bytes.length > out.length) {
            return -1;
        }
        System.arraycopy(bytes, 0, out, offset, bytes.length);
        return bytes.length;
    }

    /** All rows as one zero-terminated package. */
    public byte[] toBytes() {
        byte[] out = new byte[65536];
        int len = exportTo(0, rows.size(), out, 0, out.length);
        while (len < 0) {
            out = new byte[out.length * 2];
            len = exportTo(0, rows.size(), out, 0, out.length);
        }
        byte[] result = new byte[Math.max(len, 0)];
        System.arraycopy(out, 0, result, 0, result.length);
        return result;
    }

    // ---- reading

    /**
     * Reads one package from buf[offset, offset + len), up to its zero byte or the end. Returns
     * the position after it, where a following package starts.
     */
    public int parse(byte[] buf, int offset, int len) {
        raw.reset();
        int n = StringUtil.boundedLength(buf, offset, len);
        raw.write(buf, offset, n);
        index();
        return offset + Math.min(len, n + 1);
    }

    /** Done reading a package in parts: the cursor goes back to row 0. */
    public void complete() {
        moveTo(0);
    }

    /** First (or only) part of a package. */
    public void load(byte[] buf, int offset, int len) {
        parse(buf, offset, len);
    }

    /** A following part of a package that came in several frames. */
    public void append(byte[] buf, int offset, int len) {
        raw.write(buf, offset, StringUtil.boundedLength(buf, offset, len));
        index();
    }

    private void index() {
        rows.clear();
        byte[] data = raw.toByteArray();
        Map<Integer, byte[]> row = new LinkedHashMap<>();
        int start = 0;
        for (int i = 0; i <= data.length; i++) {
            byte b = i < data.length ? data[i] : SEP_ROW;
            if (b == SEP_START || b == SEP_ROW) {
                putRaw(row, data, start, i);
                start = i + 1;
                if (b == SEP_ROW) {
                    if (!row.isEmpty() || i < data.length) {
                        rows.add(row);
                    }
                    row = new LinkedHashMap<>();
                }
            }
        }
        if (rows.isEmpty()) {
            rows.add(row);
        }
        current = 0;
    }

    private static void putRaw(Map<Integer, byte[]> row, byte[] data, int from, int to) {
        for (int i = from; i < to; i++) {
            if (data[i] == SEP_FIELD) {
                try {
                    int id = Integer.parseInt(new String(data, from, i - from, StringUtil.CHARSET).trim());
                    byte[] value = new byte[to - i - 1];
                    System.arraycopy(data, i + 1, value, 0, value.length);
                    row.put(id, value);
                } catch (NumberFormatException e) {
                    // not a field
                }
                return;
            }
        }
    }

    /** Number of rows. */
    public int getCount() {
        int n = rows.size();
        return n == 1 && rows.get(0).isEmpty() ? 0 : n;
    }

    /** Selects the row that getString and getInt read. */
    public void moveTo(int row) {
        current = Math.max(0, Math.min(row, rows.size() - 1));
    }

    /** The field's text in the current row, or "" when it is absent. */
    public String getString(int id) {
        byte[] v = rows.get(current).get(id);
        return v == null ? "" : new String(v, StringUtil.CHARSET);
    }

    /** The field as an int, or 0 when it is absent or not a number. */
    public int getInt(int id) {
        try {
            return Integer.parseInt(getString(id).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whether the current row has the field. */
    public boolean has(int id) {
        return rows.get(current).containsKey(id);
    }
}
