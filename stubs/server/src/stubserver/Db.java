// Stand-in written for this project: part of a small working replacement of the school's SOAP
// services (see stubs/server/README.md). Not the school's code.
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * The in-memory data store: named tables of rows, each row an ordered {@code Map<String,String>}.
 * Seeded from a plain text file (format below), kept for the life of the process. Every public
 * method is synchronized on this object; the server also holds this lock while a handler runs,
 * so a handler's read-modify-write sequence is atomic. Rows handed out are copies: change data
 * only through {@link #insert}, {@link #update}, {@link #delete} and friends.
 *
 * <p>Seed format: {@code [TableName]} starts a table; the next line lists tab-separated column
 * names; every following line is one tab-separated row, until the next {@code [..]}. Lines whose
 * first character is {@code #} and blank lines are ignored. In a cell, {@code \N} alone is null
 * and {@code ""} alone is the empty string; {@code \t}, {@code \n}, {@code \\} are escapes.
 * Missing trailing cells are empty strings. A table with a header and no rows is created empty.
 *
 * <p>Keys and values are compared as exact strings ({@link #find} etc.); use {@link #id} to
 * normalize integer text coming from requests.
 */
public final class Db {
    private static final class Table {
        final List<String> columns = new ArrayList<>();
        final List<LinkedHashMap<String, String>> rows = new ArrayList<>();
    }

    private final Map<String, Table> tables = new LinkedHashMap<>();

    public Db() {}

    /** A Db seeded from the file. */
    public static Db load(Path seed) throws IOException {
        Db db = new Db();
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            db.loadSeed(r);
        }
        return db;
    }

    /** A Db seeded from seed-format text. */
    public static Db fromText(String seedText) {
        Db db = new Db();
        try {
            db.loadSeed(new StringReader(seedText));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return db;
    }

    /** Adds the tables and rows of seed-format text to this Db (rows append to existing tables). */
    public synchronized void loadSeed(Reader in) throws IOException {
        BufferedReader r = new BufferedReader(in);
        String line;
        int lineNo = 0;
        String current = null;
        List<String> header = null;
        while ((line = r.readLine()) != null) {
            lineNo++;
            if (lineNo == 1 && line.startsWith("\uFEFF")) line = line.substring(1);
            if (line.startsWith("#") || line.trim().isEmpty()) continue;
            String t = line.trim();
            if (t.startsWith("[") && t.endsWith("]") && !t.contains("\t")) {
                current = t.substring(1, t.length() - 1).trim();
                if (current.isEmpty()) throw new IOException("seed line " + lineNo + ": empty table name");
                header = null;
                table(current);
                continue;
            }
            if (current == null) throw new IOException("seed line " + lineNo + ": data before any [Table]");
            String[] cells = line.split("\t", -1);
            if (header == null) {
                header = new ArrayList<>();
                for (String c : cells) {
                    String name = c.trim();
                    if (name.isEmpty()) throw new IOException("seed line " + lineNo + ": empty column name");
                    header.add(name);
                    Table tb = table(current);
                    if (!tb.columns.contains(name)) addColumn(tb, name);
                }
                continue;
            }
            if (cells.length > header.size()) {
                // tolerate trailing empty cells (e.g. a stray tab at the end of a line)
                for (int i = header.size(); i < cells.length; i++) {
                    if (!cells[i].trim().isEmpty())
                        throw new IOException("seed line " + lineNo + ": " + cells.length
                                + " cells but " + header.size() + " columns in [" + current + "]");
                }
            }
            LinkedHashMap<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < header.size(); i++) row.put(header.get(i), i < cells.length ? cell(cells[i]) : "");
            insertRaw(table(current), row);
        }
    }

    private static String cell(String raw) {
        if (raw.equals("\\N")) return null;
        if (raw.equals("\"\"")) return "";
        if (raw.indexOf('\\') < 0) return raw;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c == '\\' && i + 1 < raw.length()) {
                char n = raw.charAt(++i);
                if (n == 't') sb.append('\t');
                else if (n == 'n') sb.append('\n');
                else if (n == 'r') sb.append('\r');
                else if (n == '\\') sb.append('\\');
                else sb.append('\\').append(n);
            } else sb.append(c);
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ reading

    /** Table names, in creation order. */
    public synchronized List<String> tables() {
        return new ArrayList<>(tables.keySet());
    }

    public synchronized boolean hasTable(String table) {
        return tables.containsKey(table);
    }

    /** Column names of a table (empty if the table does not exist). */
    public synchronized List<String> columns(String table) {
        Table t = tables.get(table);
        return t == null ? Collections.emptyList() : new ArrayList<>(t.columns);
    }

    /** Copies of all rows, in table order (empty list if the table does not exist). */
    public synchronized List<Map<String, String>> rows(String table) {
        return where(table, r -> true);
    }

    /** Copies of the rows matching the predicate (the predicate sees read-only rows). */
    public synchronized List<Map<String, String>> where(String table, Predicate<Map<String, String>> test) {
        List<Map<String, String>> out = new ArrayList<>();
        Table t = tables.get(table);
        if (t == null) return out;
        for (LinkedHashMap<String, String> r : t.rows)
            if (test.test(Collections.unmodifiableMap(r))) out.add(new LinkedHashMap<>(r));
        return out;
    }

    /** Copies of the rows where {@code key} equals {@code value} exactly. */
    public synchronized List<Map<String, String>> findAll(String table, String key, String value) {
        return where(table, r -> Objects.equals(r.get(key), value));
    }

    /** A copy of the first row where {@code key} equals {@code value}, or null. */
    public synchronized Map<String, String> find(String table, String key, String value) {
        List<Map<String, String>> all = findAll(table, key, value);
        return all.isEmpty() ? null : all.get(0);
    }

    /** A copy of the first row matching the predicate, or null. */
    public synchronized Map<String, String> first(String table, Predicate<Map<String, String>> test) {
        List<Map<String, String>> all = where(table, test);
        return all.isEmpty() ? null : all.get(0);
    }

    public synchronized int count(String table) {
        Table t = tables.get(table);
        return t == null ? 0 : t.rows.size();
    }

    // ------------------------------------------------------------------ writing

    /**
     * Adds a row (copied); the table and any new columns are created as needed. Columns the row
     * lacks get {@code ""}. Returns a copy of the stored row.
     */
    public synchronized Map<String, String> insert(String table, Map<String, String> row) {
        Table t = table(table);
        for (String k : row.keySet()) if (!t.columns.contains(k)) addColumn(t, k);
        LinkedHashMap<String, String> r = new LinkedHashMap<>();
        for (String c : t.columns) r.put(c, row.containsKey(c) ? row.get(c) : "");
        insertRaw(t, r);
        return new LinkedHashMap<>(r);
    }

    /**
     * Adds a row, first giving it {@code nextId(table, idColumn)} when its {@code idColumn} is
     * missing or empty. Returns the row's id.
     */
    public synchronized String insert(String table, String idColumn, Map<String, String> row) {
        Map<String, String> r = new LinkedHashMap<>(row);
        String id = r.get(idColumn);
        if (id == null || id.isEmpty()) {
            id = nextId(table, idColumn);
            r.put(idColumn, id);
        }
        insert(table, r);
        return id;
    }

    /** One more than the largest integer in the column (1 for an empty or missing table). */
    public synchronized String nextId(String table, String idColumn) {
        long max = 0;
        Table t = tables.get(table);
        if (t != null)
            for (Map<String, String> r : t.rows) {
                String v = id(r.get(idColumn));
                if (!v.isEmpty()) max = Math.max(max, Long.parseLong(v));
            }
        return String.valueOf(max + 1);
    }

    /** Sets {@code changes} on every row where {@code key} equals {@code value}; returns the count. */
    public synchronized int update(String table, String key, String value, Map<String, String> changes) {
        return updateWhere(table, r -> Objects.equals(r.get(key), value), changes);
    }

    /** Sets {@code changes} on every row matching the predicate; returns the count. */
    public synchronized int updateWhere(String table, Predicate<Map<String, String>> test, Map<String, String> changes) {
        Table t = tables.get(table);
        if (t == null) return 0;
        for (String k : changes.keySet()) if (!t.columns.contains(k)) addColumn(t, k);
        int n = 0;
        for (LinkedHashMap<String, String> r : t.rows)
            if (test.test(Collections.unmodifiableMap(r))) {
                r.putAll(changes);
                n++;
            }
        return n;
    }

    /** Removes every row where {@code key} equals {@code value}; returns the count. */
    public synchronized int delete(String table, String key, String value) {
        return deleteWhere(table, r -> Objects.equals(r.get(key), value));
    }

    /** Removes every row matching the predicate; returns the count. */
    public synchronized int deleteWhere(String table, Predicate<Map<String, String>> test) {
        Table t = tables.get(table);
        if (t == null) return 0;
        int before = t.rows.size();
        t.rows.removeIf(r -> test.test(Collections.unmodifiableMap(r)));
        return before - t.rows.size();
    }

    /** Creates an empty table with these columns if it does not exist yet. */
    public synchronized void createTable(String table, String... columns) {
        Table t = table(table);
        for (String c : columns) if (!t.columns.contains(c)) addColumn(t, c);
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Canonical integer text: trims, drops a {@code .0…} fraction and leading zeros
     * ("007" -> "7", "3.0" -> "3", "-0" -> "0"); {@code ""} for null or non-integer text.
     */
    public static String id(String s) {
        if (s == null) return "";
        s = s.trim();
        if (s.matches("-?\\d+(\\.0+)?")) {
            int dot = s.indexOf('.');
            if (dot >= 0) s = s.substring(0, dot);
            boolean neg = s.startsWith("-");
            String digits = (neg ? s.substring(1) : s).replaceFirst("^0+(?=.)", "");
            return (neg && !digits.equals("0")) ? "-" + digits : digits;
        }
        return "";
    }

    /** Null-safe: null becomes "". */
    public static String nz(String s) {
        return s == null ? "" : s;
    }

    private Table table(String name) {
        return tables.computeIfAbsent(name, k -> new Table());
    }

    private static void addColumn(Table t, String name) {
        t.columns.add(name);
        for (Map<String, String> r : t.rows) r.putIfAbsent(name, "");
    }

    private static void insertRaw(Table t, LinkedHashMap<String, String> r) {
        t.rows.add(r);
    }
}
