package replacement.server.trade;

import com.obnonia.net.FieldTable;
import com.obnonia.net.PackageAssembler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The answer of a function: rows of numbered fields, sent as the app's FieldTable (every field a
 * text column as wide as its longest value).
 */
public class Table {
    public final List<Map<Integer, String>> rows = new ArrayList<>();

    /** Adds a row; put fields into it with put(). */
    public Table row() {
        rows.add(new LinkedHashMap<Integer, String>());
        return this;
    }

    /** Sets a field of the last row (a row is added when there is none). */
    public Table put(int id, Object value) {
        if (rows.isEmpty()) {
            row();
        }
        rows.get(rows.size() - 1).put(id, value == null ? "" : String.valueOf(value));
        return this;
    }

    /** Money and prices with 2 (or more) decimals. */
    public static String money(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }

    /** The rows as a field package (the answer form of main type 146). */
    public PackageAssembler toPackage() {
        PackageAssembler p = new PackageAssembler();
        for (int i = 0; i < rows.size(); i++) {
            if (i > 0) {
                p.appendRow();
            }
            for (Map.Entry<Integer, String> e : rows.get(i).entrySet()) {
                p.putString(e.getKey(), e.getValue());
            }
        }
        return p;
    }

    public FieldTable toFieldTable() {
        Map<Integer, Integer> widths = new LinkedHashMap<>();
        for (Map<Integer, String> r : rows) {
            for (Map.Entry<Integer, String> e : r.entrySet()) {
                int w = e.getValue().getBytes(java.nio.charset.Charset.forName("UTF-8")).length;
                Integer old = widths.get(e.getKey());
                widths.put(e.getKey(), Math.max(old == null ? 1 : old, Math.max(w, 1)));
            }
        }
        FieldTable t = new FieldTable();
        if (rows.isEmpty()) {
            return t;
        }
        for (Map.Entry<Integer, Integer> e : widths.entrySet()) {
            t.addField(e.getKey(), (byte) 0, e.getValue());
        }
        for (int i = 1; i < rows.size(); i++) {
            t.appendRecord();
        }
        for (int i = 0; i < rows.size(); i++) {
            t.seekRecord(i);
            for (Map.Entry<Integer, String> e : rows.get(i).entrySet()) {
                byte[] b = e.getValue().getBytes(java.nio.charset.Charset.forName("UTF-8"));
                t.writeFieldBytes(e.getKey(), b, 0, b.length);
            }
        }
        return t;
    }
}
