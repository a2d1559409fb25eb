// Stand-in for the app's backend server, written for tests and local runs (not the real service).
// HTTP plumbing on 127.0.0.1: router (fixed segments before {templates}), envelope, tokens, 401s,
// multipart upload, and the media files (generated PNGs, a tiny MP4) that seed URLs point at.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class BackendServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A handler returns the envelope's result (JsonElement, String, Number, Boolean), a {@link Msg} or a {@link Raw}. */
    interface Handler { Object handle(Ctx c); }

    /** Success with a custom message (e.g. upload returns the URL in message). */
    record Msg(String message, Object result) {}

    /** A non-JSON answer (download, media). */
    record Raw(byte[] bytes, String contentType) {}

    record Part(String name, String filename, String contentType, byte[] data) {}

    private record Route(String method, String[] segs, boolean auth, Handler h) {}

    /** One request as the handlers see it. */
    final class Ctx {
        final String method;
        final Map<String, String> vars = new HashMap<>(), query;
        final JsonElement body;
        final byte[] raw;
        final String contentType;
        final String uid, token;

        Ctx(String method, Map<String, String> query, byte[] raw, String contentType, String token, String uid) {
            this.method = method;
            this.token = token;
            this.query = query;
            this.raw = raw;
            this.contentType = contentType == null ? "" : contentType;
            this.uid = uid;
            JsonElement b = null;
            if (raw.length > 0 && raw[0] != '-') {
                try { b = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)); } catch (RuntimeException ignored) { }
            }
            this.body = b;
        }

        String var(String name) { return vars.get(name); }

        JsonObject bodyObj() { return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(); }

        /** First non-empty value among the aliases, body first, then query string. */
        String p(String... names) {
            JsonObject o = bodyObj();
            for (String n : names) { String v = J.s(o, n); if (!J.empty(v)) return v.trim(); }
            for (String n : names) { String v = query.get(n); if (!J.empty(v)) return v.trim(); }
            return null;
        }

        /** Like p(name), with a default. */
        String pd(String name, String def) { String v = p(name); return v == null ? def : v; }

        int pi(int def, String... names) {
            String v = p(names);
            if (v == null) return def;
            try { return (int) Math.round(Double.parseDouble(v)); } catch (NumberFormatException e) { throw J.fail("参数格式错误: " + names[0]); }
        }

        String need(String label, String... names) {
            String v = p(names);
            if (J.empty(v)) throw J.fail(label + "不能为空");
            return v;
        }

        int pageNo() { return pi(1, "pageNo"); }

        int pageSize() { return pi(10, "pageSize"); }

        JsonObject page(List<? extends JsonElement> all) { return J.page(all, pageNo(), pageSize()); }

        /** The signed-in user id; routes marked auth never reach a handler without one. */
        String me() {
            if (uid == null) throw new J.ApiError(401, "Token失效，请重新登录");
            return uid;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final List<Route> routes = new ArrayList<>();
    final Store store;
    private final String root;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        root = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store = new Store(root);
        pool = Executors.newFixedThreadPool(8, r -> { Thread t = new Thread(r, "backend-stub"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        registerPlumbing();
        AccountRoutes.register(this, store);
        ReadingRoutes.register(this, store);
        MoneyRoutes.register(this, store);
        AstroRoutes.register(this, store);
        PlayletRoutes.register(this, store);
    }

    /** Starts the stand-in on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
    }

    /** Retrofit base URL, ending in /app/. */
    public String baseUrl() { return root + "app/"; }

    public String rootUrl() { return root; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code generated (and printed) for this phone, or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) { return store.smsLast.get(J.normPhone(phone)); }
    }

    /** Snapshot of the in-memory state, for test assertions. */
    public JsonObject debugState() {
        synchronized (store) { return store.snapshot(); }
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening; base URL " + s.baseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- routing

    void get(String p, boolean auth, Handler h) { add("GET", "app/" + p, auth, h); }
    void post(String p, boolean auth, Handler h) { add("POST", "app/" + p, auth, h); }
    void patch(String p, boolean auth, Handler h) { add("PATCH", "app/" + p, auth, h); }
    void delete(String p, boolean auth, Handler h) { add("DELETE", "app/" + p, auth, h); }

    private void add(String method, String pattern, boolean auth, Handler h) {
        routes.add(new Route(method, pattern.split("/"), auth, h));
    }

    /** Best match: among routes that fit, the one whose first differing segment is fixed wins. */
    private Route match(String method, String[] segs, Map<String, String> vars) {
        Route best = null;
        for (Route r : routes) {
            if (!r.method.equals(method) || r.segs.length != segs.length) continue;
            boolean ok = true;
            for (int k = 0; k < segs.length && ok; k++) ok = r.segs[k].startsWith("{") || r.segs[k].equals(segs[k]);
            if (ok && (best == null || moreSpecific(r, best))) best = r;
        }
        if (best != null) {
            for (int k = 0; k < segs.length; k++) {
                String s = best.segs[k];
                if (s.startsWith("{")) vars.put(s.substring(1, s.length() - 1), segs[k]);
            }
        }
        return best;
    }

    private static boolean moreSpecific(Route a, Route b) {
        for (int k = 0; k < a.segs.length; k++) {
            boolean fa = !a.segs[k].startsWith("{"), fb = !b.segs[k].startsWith("{");
            if (fa != fb) return fa;
        }
        return false;
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            byte[] raw = readAll(ex.getRequestBody());
            String rawPath = ex.getRequestURI().getRawPath();
            List<String> segs = new ArrayList<>();
            for (String s : rawPath.split("/")) if (!s.isEmpty()) segs.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            String token = ex.getRequestHeaders().getFirst("Authorization");
            if (J.empty(token)) token = ex.getRequestHeaders().getFirst("X-Access-Token");
            if (token != null && token.startsWith("Bearer ")) token = token.substring(7);
            Ctx c;
            Route r;
            synchronized (store) {
                String uid = token == null ? null : store.tokens.get(token.trim());
                c = new Ctx(ex.getRequestMethod().toUpperCase(), query, raw, ex.getRequestHeaders().getFirst("Content-Type"), token, uid);
                r = match(c.method, segs.toArray(new String[0]), c.vars);
            }
            if (r == null) {
                send(ex, 404, envelope(404, "接口不存在: " + ex.getRequestMethod() + " " + rawPath, null));
                return;
            }
            Object out;
            try {
                synchronized (store) {
                    if (r.auth) c.me();
                    store.tick();
                    out = r.h.handle(c);
                    // shape the answer while the lock is held: results may point into live state
                    if (out instanceof Msg m) out = envelope(200, m.message, m.result);
                    else if (!(out instanceof Raw)) out = envelope(200, out instanceof String str ? str : "操作成功！", out);
                }
            } catch (J.ApiError e) {
                boolean file = !rawPath.startsWith("/app/") && e.code == 404;
                send(ex, e.code == 401 ? 401 : file ? 404 : 200, envelope(e.code, e.getMessage(), null));
                return;
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, envelope(500, "服务器内部错误: " + e, null));
                return;
            }
            if (out instanceof Raw rw) {
                ex.getResponseHeaders().set("Content-Type", rw.contentType);
                ex.sendResponseHeaders(200, rw.bytes.length == 0 ? -1 : rw.bytes.length);
                if (rw.bytes.length > 0) ex.getResponseBody().write(rw.bytes);
                return;
            }
            send(ex, 200, (JsonObject) out);
        }
    }

    private static JsonObject envelope(int code, String message, Object result) {
        JsonObject o = J.obj("code", code, "success", code == 200, "message", message);
        if (result != null) o.add("result", J.el(result).deepCopy());
        o.addProperty("timestamp", J.now());
        return o;
    }

    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] b = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        in.transferTo(bo);
        return bo.toByteArray();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8);
            q.putIfAbsent(k, v);
        }
        return q;
    }

    // ---------------------------------------------------------------- upload and media

    private void registerPlumbing() {
        add("POST", "sys/common/upload", false, c -> {
            Part file = null;
            for (Part p : multipart(c.raw, c.contentType)) if ("file".equals(p.name)) file = p;
            if (file == null || file.data.length == 0) throw J.fail("未找到上传文件（multipart 部分 file）");
            String fn = file.filename == null ? "" : file.filename;
            String ext = fn.matches(".*\\.[A-Za-z0-9]{1,5}$") ? fn.substring(fn.lastIndexOf('.')).toLowerCase() : "";
            String name = store.nextId("f") + ext;
            String type = !J.empty(file.contentType) ? file.contentType : guessType(ext);
            store.uploads.put(name, new Raw(file.data, type));
            store.uploadLog.add(J.obj("name", name, "filename", fn, "size", file.data.length, "userId", c.uid, "createTime", J.nowTs()));
            String url = root + "sys/common/static/upload/" + name;
            return new Msg(url, url);
        });
        add("GET", "sys/common/static/upload/{name}", false, c -> {
            Raw r = store.uploads.get(c.var("name"));
            if (r == null) throw new J.ApiError(404, "文件不存在");
            return r;
        });
        add("GET", "media/img/{name}", false, c -> {
            String n = c.var("name");
            int w = 240, h = 240;
            if (n.startsWith("cover")) { w = 300; h = 400; } else if (n.startsWith("banner")) { w = 750; h = 300; } else if (n.startsWith("avatar")) { w = 128; h = 128; } else if (n.startsWith("icon")) { w = 96; h = 96; }
            return new Raw(png(w, h, J.hash(n)), "image/png");
        });
        add("GET", "media/video/{name}", false, c -> new Raw(tinyMp4(c.var("name")), "video/mp4"));
        add("GET", "media/share.html", false, c -> {
            String code = c.query.getOrDefault("inviteCode", "");
            String html = "<!doctype html><meta charset=utf-8><title>邀请</title><h2>邀请你一起来看书追剧</h2><p>邀请码：<b>"
                    + code.replaceAll("[^A-Za-z0-9]", "") + "</b></p>";
            return new Raw(html.getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
        });
    }

    private static String guessType(String ext) {
        return switch (ext) {
            case ".png" -> "image/png";
            case ".jpg", ".jpeg" -> "image/jpeg";
            case ".gif" -> "image/gif";
            case ".webp" -> "image/webp";
            case ".mp4" -> "video/mp4";
            default -> "application/octet-stream";
        };
    }

    /** Parts of a multipart body; the boundary comes from Content-Type or, failing that, from the body's first line. */
    static List<Part> multipart(byte[] body, String contentType) {
        List<Part> parts = new ArrayList<>();
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = null;
        int bi = contentType.toLowerCase().indexOf("boundary=");
        if (contentType.toLowerCase().startsWith("multipart/") && bi >= 0) boundary = contentType.substring(bi + 9).replace("\"", "").split(";")[0].trim();
        if (boundary == null && s.startsWith("--")) {
            int eol = s.indexOf("\r\n");
            if (eol > 2) boundary = s.substring(2, eol);
        }
        if (boundary == null) return parts;
        String delim = "--" + boundary;
        int pos = s.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (s.startsWith("--", start)) break;
            if (s.startsWith("\r\n", start)) start += 2;
            int hEnd = s.indexOf("\r\n\r\n", start);
            if (hEnd < 0) break;
            int next = s.indexOf("\r\n" + delim, hEnd + 4);
            if (next < 0) break;
            String name = null, filename = null, type = null;
            for (String line : s.substring(start, hEnd).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attr(line, "name");
                    filename = attr(line, "filename");
                } else if (lower.startsWith("content-type:")) type = line.substring(13).trim();
            }
            if (filename != null) filename = new String(filename.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            parts.add(new Part(name, filename, type, s.substring(hEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1)));
            pos = next + 2;
        }
        return parts;
    }

    private static String attr(String header, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    /** A solid-colour PNG with a lighter band; colour from the name's hash. */
    static byte[] png(int w, int h, long seed) {
        int r = (int) (seed & 0x7f) + 60, g = (int) ((seed >> 8) & 0x7f) + 60, b = (int) ((seed >> 16) & 0x7f) + 60;
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            rows.write(0);
            boolean band = y > h * 2 / 3 && y < h * 5 / 6;
            for (int x = 0; x < w; x++) {
                rows.write(band ? Math.min(255, r + 80) : r);
                rows.write(band ? Math.min(255, g + 80) : g);
                rows.write(band ? Math.min(255, b + 80) : b);
            }
        }
        Deflater def = new Deflater();
        def.setInput(rows.toByteArray());
        def.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!def.finished()) z.write(buf, 0, def.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long v = crc.getValue();
        out.writeBytes(new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v});
    }

    /** A few bytes shaped like an MP4 (ftyp + free box naming the episode); no player decodes it here. */
    static byte[] tinyMp4(String name) {
        byte[] note = ("stand-in video " + name).getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.writeBytes(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
        int len = note.length + 8;
        o.writeBytes(new byte[]{(byte) (len >>> 24), (byte) (len >>> 16), (byte) (len >>> 8), (byte) len, 'f', 'r', 'e', 'e'});
        o.writeBytes(note);
        return o.toByteArray();
    }
}
