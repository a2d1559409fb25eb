// Stand-in for the app's backend server, written for tests and local runs (not the real service).
// Small JSON, paging, time and hashing helpers shared by the stand-in's route files.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class J {
    private J() {}

    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    /** Business error: answered as HTTP 200 with the envelope's code, or as HTTP 401 when code is 401. */
    static final class ApiError extends RuntimeException {
        final int code;
        ApiError(int code, String message) { super(message); this.code = code; }
    }

    static ApiError fail(String message) { return new ApiError(500, message); }

    static String s(JsonObject o, String k) {
        if (o == null) return null;
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }

    static String s(JsonObject o, String k, String def) { String v = s(o, k); return v == null ? def : v; }

    static int i(JsonObject o, String k) {
        String v = s(o, k);
        if (v == null || v.isBlank()) return 0;
        try { return (int) Math.round(Double.parseDouble(v.trim())); } catch (NumberFormatException e) { return 0; }
    }

    static double d(JsonObject o, String k) {
        String v = s(o, k);
        if (v == null || v.isBlank()) return 0;
        try { return Double.parseDouble(v.trim()); } catch (NumberFormatException e) { return 0; }
    }

    static boolean b(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "1".equals(e.getAsString()) || "true".equalsIgnoreCase(e.getAsString()));
    }

    static boolean empty(String v) { return v == null || v.isBlank(); }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k + 1 < kv.length; k += 2) put(o, (String) kv[k], kv[k + 1]);
        return o;
    }

    static JsonObject put(JsonObject o, String k, Object v) {
        o.add(k, el(v));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return com.google.gson.JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(el(x));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    static JsonObject copy(JsonObject o) { return o.deepCopy(); }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    static List<String> csv(String v) {
        List<String> out = new ArrayList<>();
        if (v == null) return out;
        for (String p : v.split(",")) if (!p.isBlank()) out.add(p.trim());
        return out;
    }

    /** Page envelope {records,total,size,current,pages} from pageNo/pageSize (1-based, defaults 1 and 10). */
    static JsonObject page(List<? extends JsonElement> all, int pageNo, int pageSize) {
        if (pageNo < 1) pageNo = 1;
        if (pageSize < 1) pageSize = 10;
        int total = all.size();
        int from = Math.min(total, (pageNo - 1) * pageSize), to = Math.min(total, from + pageSize);
        JsonArray recs = new JsonArray();
        for (JsonElement e : all.subList(from, to)) recs.add(e);
        return obj("records", recs, "total", total, "size", pageSize, "current", pageNo, "pages", (total + pageSize - 1) / pageSize);
    }

    static long now() { return System.currentTimeMillis(); }

    static String ts(long millis) { return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(TS); }

    static String nowTs() { return ts(now()); }

    static String today() { return LocalDate.now().format(DAY); }

    static String daysAgoTs(long days) { return ts(now() - days * 86_400_000L); }

    /** Reads "yyyy-MM-dd[ HH:mm[:ss]]", "yyyy/MM/dd ...", "yyyy年MM月dd日 HH时mm分" or epoch millis; null when unreadable. */
    static LocalDateTime parseTime(String v) {
        if (empty(v)) return null;
        v = v.trim();
        if (v.matches("\\d{12,14}")) return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(Long.parseLong(v)), ZoneId.systemDefault());
        Matcher m = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})(?:\\D+(\\d{1,2})(?:\\D+(\\d{1,2})(?:\\D+(\\d{1,2}))?)?)?").matcher(v);
        if (!m.find()) return null;
        try {
            return LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
                    m.group(4) == null ? 12 : Integer.parseInt(m.group(4)), m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
                    m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static long millis(LocalDateTime t) { return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(); }

    /** Stable non-negative hash of the parts, used for deterministic choices. */
    static long hash(Object... parts) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            for (Object p : parts) { md.update(String.valueOf(p).getBytes(StandardCharsets.UTF_8)); md.update((byte) 0); }
            byte[] h = md.digest();
            long v = 0;
            for (int k = 0; k < 8; k++) v = (v << 8) | (h[k] & 0xff);
            return v & Long.MAX_VALUE;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String normPhone(String phone) {
        if (phone == null) return "";
        String d = phone.replaceAll("\\D", "");
        if (d.length() == 13 && d.startsWith("86")) d = d.substring(2);
        return d;
    }

    static String maskPhone(String p) {
        return p == null || p.length() < 7 ? p : p.substring(0, 3) + "****" + p.substring(p.length() - 4);
    }

    static double round2(double v) { return Math.round(v * 100.0) / 100.0; }
}
