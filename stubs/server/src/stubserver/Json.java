// Stand-in written for this project: part of a small working replacement of the school's SOAP
// services (see stubs/server/README.md). Not the school's code.
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A tiny JSON writer for DataSet-style replies: {@code {"Table":[{...},...],"Table1":[...]}}.
 * Values: {@code null} -> JSON null, {@link Boolean}/{@link Number} -> bare literal, anything
 * else -> JSON string. Db rows hold strings only, so they always come out as JSON strings.
 */
public final class Json {
    private Json() {}

    /** {@code {"Table":[rows...]}} */
    public static String table(List<? extends Map<String, ?>> rows) {
        Map<String, List<? extends Map<String, ?>>> ds = new LinkedHashMap<>();
        ds.put("Table", rows);
        return dataSet(ds);
    }

    /** {@code {"Table":[...],"Table1":[...]}} */
    public static String tables(List<? extends Map<String, ?>> table, List<? extends Map<String, ?>> table1) {
        Map<String, List<? extends Map<String, ?>>> ds = new LinkedHashMap<>();
        ds.put("Table", table);
        ds.put("Table1", table1);
        return dataSet(ds);
    }

    /** Any named tables, in map order. */
    public static String dataSet(Map<String, ? extends List<? extends Map<String, ?>>> tables) {
        StringBuilder sb = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<String, ? extends List<? extends Map<String, ?>>> t : tables.entrySet()) {
            if (!first) sb.append(',');
            first = false;
            quote(sb, t.getKey());
            sb.append(":[");
            boolean firstRow = true;
            for (Map<String, ?> row : t.getValue()) {
                if (!firstRow) sb.append(',');
                firstRow = false;
                object(sb, row);
            }
            sb.append(']');
        }
        return sb.append('}').toString();
    }

    /** A one-row, one-key table, e.g. {@code {"Table":[{"ACK":"FAILED"}]}}. */
    public static String single(String key, Object value) {
        return table(List.of(row(key, value)));
    }

    /** An ordered row from alternating key/value arguments. */
    public static Map<String, Object> row(Object... kv) {
        if (kv.length % 2 != 0) throw new IllegalArgumentException("row needs key/value pairs");
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    static void object(StringBuilder sb, Map<String, ?> row) {
        sb.append('{');
        boolean first = true;
        for (Map.Entry<String, ?> e : row.entrySet()) {
            if (!first) sb.append(',');
            first = false;
            quote(sb, e.getKey());
            sb.append(':');
            value(sb, e.getValue());
        }
        sb.append('}');
    }

    static void value(StringBuilder sb, Object v) {
        if (v == null) sb.append("null");
        else if (v instanceof Boolean || v instanceof Integer || v instanceof Long) sb.append(v);
        else if (v instanceof Number) {
            double d = ((Number) v).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) quote(sb, String.valueOf(v));
            else sb.append(v);
        } else quote(sb, String.valueOf(v));
    }

    public static String quote(String s) {
        StringBuilder sb = new StringBuilder();
        quote(sb, s);
        return sb.toString();
    }

    static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        sb.append('"');
    }
}
