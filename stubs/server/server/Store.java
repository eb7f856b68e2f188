/*
 * Stand-in for the app's back end (a small working replacement, written from the app's callers).
 * Store: the in-memory tables, loaded from seed.json beside this file, and the few generic helpers
 * the handlers share. Rows are maps of String / List / Map values; every scalar is a String.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    static final int PAGE = 10;
    /** Primary key of each table; ids are numeric strings given out in order. */
    static final Map<String, String> ID = new HashMap<>();

    static {
        String[] pairs = {"business", "bis_id", "member", "m_id", "region", "region_id", "car_type", "car_id",
                "contact", "l_id", "store", "store_id", "order", "order_id", "quote", "details_id",
                "record", "record_id", "capacity", "log_id", "comment", "c_id", "praise", "praise_id",
                "complaint", "complaint_id", "dismiss", "dismiss_id", "suggest", "suggest_id",
                "feedback", "feedback_id", "message", "site_msg_id", "bank_card", "b_id", "withdraw", "w_id",
                "money_log", "money_id", "recharge", "recharge_id", "resume", "r_id"};
        for (int i = 0; i < pairs.length; i += 2) ID.put(pairs[i], pairs[i + 1]);
    }

    final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    /** Everything in the seed that is not a table: option lists, articles, version, phones. */
    final Map<String, Object> conf = new LinkedHashMap<>();
    /** Last SMS code per phone. */
    final Map<String, String> sms = new HashMap<>();
    /** Last id given out per table, so a deleted row's id is never reused. */
    private final Map<String, Long> seq = new HashMap<>();
    final File files;

    Store(File files) {
        this.files = files;
    }

    /** Reads seed.json (class path first, then the source folder) into a fresh store. */
    static Store load(File files) throws IOException {
        Store s = new Store(files);
        JSONObject seed;
        try {
            seed = new JSONObject(readSeed());
        } catch (org.json.JSONException e) {
            throw new IOException("seed.json: " + e.getMessage(), e);
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> all = (Map<String, Object>) plain(seed);
        @SuppressWarnings("unchecked")
        Map<String, Object> tabs = (Map<String, Object>) all.remove("tables");
        for (String name : ID.keySet()) s.tables.put(name, new ArrayList<>());
        for (Map.Entry<String, Object> e : tabs.entrySet()) {
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> rows = (List<Map<String, Object>>) (List<?>) e.getValue();
            s.tables.put(e.getKey(), new ArrayList<>(rows));
        }
        s.conf.putAll(all);
        files.mkdirs();
        for (String name : strings(s.conf, "files")) {
            File f = new File(files, name);
            if (!f.exists()) Files.write(f.toPath(), PNG);
        }
        return s;
    }

    private static String readSeed() throws IOException {
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in == null) {
            File f = new File("stubs/server/server/seed.json");
            if (!f.exists()) f = new File(System.getProperty("server.seed", "seed.json"));
            in = new FileInputStream(f);
        }
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            i.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    private static final Pattern DATE = Pattern.compile("\\{today([+-]\\d+)?\\}");

    /** JSON to plain java values; placeholders {today±n}, {now} and {files} are filled in. */
    static Object plain(Object v) {
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            Map<String, Object> m = new LinkedHashMap<>();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                m.put(k, plain(o.opt(k)));
            }
            return m;
        }
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) l.add(plain(a.opt(i)));
            return l;
        }
        if (v == null || v == JSONObject.NULL) return "";
        String s = String.valueOf(v).replace("{files}", ApiServer.FILES).replace("{now}", now());
        Matcher m = DATE.matcher(s);
        StringBuffer b = new StringBuffer();
        while (m.find()) m.appendReplacement(b, day(m.group(1) == null ? 0 : Integer.parseInt(m.group(1))));
        m.appendTail(b);
        return b.toString();
    }

    /** Plain java values to JSON for a reply. */
    static Object json(Object v) {
        if (v instanceof Map) {
            JSONObject o = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                try {
                    o.put(String.valueOf(e.getKey()), json(e.getValue()));
                } catch (Exception x) {
                    throw new IllegalStateException(x);
                }
            }
            return o;
        }
        if (v instanceof List) {
            JSONArray a = new JSONArray();
            for (Object x : (List<?>) v) a.put(json(x));
            return a;
        }
        return v == null ? "" : v;
    }

    // ---- tables ----

    List<Map<String, Object>> t(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    Map<String, Object> get(String table, String id) {
        if (id == null || id.isEmpty()) return null;
        return first(table, ID.get(table), id);
    }

    Map<String, Object> first(String table, String key, String value) {
        for (Map<String, Object> r : t(table)) if (value != null && value.equals(s(r, key))) return r;
        return null;
    }

    List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : t(table)) if (p.test(r)) out.add(r);
        return out;
    }

    List<Map<String, Object>> where(String table, String key, String value) {
        return where(table, r -> value != null && value.equals(s(r, key)));
    }

    /** Adds a row, giving it the next id; returns the row. */
    Map<String, Object> insert(String table, Map<String, Object> row) {
        String key = ID.get(table);
        if (key != null && s(row, key).isEmpty()) {
            long max = seq.getOrDefault(table, 0L);
            for (Map<String, Object> r : t(table)) max = Math.max(max, num(s(r, key)).longValue());
            seq.put(table, max + 1);
            row.put(key, String.valueOf(max + 1));
        }
        t(table).add(row);
        return row;
    }

    void remove(String table, Map<String, Object> row) {
        t(table).remove(row);
    }

    // ---- values ----

    static String s(Map<String, ?> r, String key) {
        Object v = r == null ? null : r.get(key);
        return v == null ? "" : v instanceof String ? (String) v : String.valueOf(v);
    }

    @SuppressWarnings("unchecked")
    static List<String> strings(Map<String, ?> r, String key) {
        Object v = r == null ? null : r.get(key);
        if (v instanceof List) {
            List<String> out = new ArrayList<>();
            for (Object o : (List<Object>) v) out.add(String.valueOf(o));
            return out;
        }
        return split(v == null ? "" : String.valueOf(v));
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> maps(Map<String, ?> r, String key) {
        Object v = r == null ? null : r.get(key);
        return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<>();
    }

    /** "a,b" or a JSON array text to a list; blanks dropped. */
    static List<String> split(String v) {
        List<String> out = new ArrayList<>();
        if (v == null || v.trim().isEmpty()) return out;
        v = v.trim();
        if (v.startsWith("[")) {
            try {
                JSONArray a = new JSONArray(v);
                for (int i = 0; i < a.length(); i++) if (!a.optString(i).isEmpty()) out.add(a.optString(i));
                return out;
            } catch (Exception ignored) {
                v = v.substring(1, v.endsWith("]") ? v.length() - 1 : v.length());
            }
        }
        for (String p : v.split("[,，、]")) if (!p.trim().isEmpty()) out.add(p.trim().replaceAll("^\"|\"$", ""));
        return out;
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    static BigDecimal num(String v) {
        try {
            return new BigDecimal(v.trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    static boolean isNum(String v) {
        try {
            new BigDecimal(v.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static <T> List<T> page(List<T> all, int p) {
        int from = Math.max(0, (p - 1) * PAGE);
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    /** Newest first by the table's id. */
    static List<Map<String, Object>> newest(List<Map<String, Object>> rows, String idKey) {
        List<Map<String, Object>> l = new ArrayList<>(rows);
        l.sort((a, b) -> num(s(b, idKey)).compareTo(num(s(a, idKey))));
        return l;
    }

    // ---- dates ----

    static final DateTimeFormatter D = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final List<String> WEEK = Arrays.asList("周一", "周二", "周三", "周四", "周五", "周六", "周日");

    static String day(int offset) {
        return LocalDate.now().plusDays(offset).format(D);
    }

    static String now() {
        return LocalDateTime.now().format(DT);
    }

    /** "2024-5-3 " or "2024-05-03 08:00" to "2024-05-03"; "" when it is no date. */
    static String date(String v) {
        Matcher m = Pattern.compile("(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})").matcher(v == null ? "" : v);
        if (!m.find()) return "";
        return String.format("%s-%02d-%02d", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
    }

    static String week(String date) {
        try {
            return WEEK.get(LocalDate.parse(date(date), D).getDayOfWeek().getValue() - 1);
        } catch (Exception e) {
            return "";
        }
    }

    /** The dates of a "d1,d2" list, normalised and sorted; unparseable parts dropped. */
    static List<String> dates(String v) {
        List<String> out = new ArrayList<>();
        for (String p : split(v)) if (!date(p).isEmpty()) out.add(date(p));
        Collections.sort(out);
        return out;
    }

    /** A 1x1 grey PNG for the seed's placeholder pictures. */
    static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mN4+B8AAscB4jRE3FcAAAAASUVORK5CYII=");
}
