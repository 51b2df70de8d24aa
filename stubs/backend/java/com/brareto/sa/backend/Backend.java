// Stand-in for the app's backend: the REST API under /api/ (in-memory state, seeded from backend-seed.json), uploads,
// the payment stand-in pages and, on the same port, the Socket.IO chat/tracker server (Chat). Start: main, or new Backend().start(0).
package com.brareto.sa.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    static final String UNPAID = "<html><body><h2>Payment service unavailable</h2><p id=\"status\">unpaid</p></body></html>";

    JsonObject seed;
    final Map<Integer, JsonObject> users = new LinkedHashMap<>(), orders = new LinkedHashMap<>(), bids = new LinkedHashMap<>(),
            convs = new LinkedHashMap<>(), notes = new LinkedHashMap<>(), tickets = new LinkedHashMap<>(),
            reviews = new LinkedHashMap<>(), stores = new LinkedHashMap<>();
    final List<JsonObject> contacts = new ArrayList<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> codes = new LinkedHashMap<>();
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    final Map<String, Route> routes = new HashMap<>();
    final Random rnd = new Random();
    private int seq = 1000;
    private String lastCode;
    String host = System.getProperty("backend.host", "127.0.0.1"), base;
    private Chat chat;
    Api api;

    interface Route { Object run(Req q); }

    static class Fail extends RuntimeException {
        final int status;
        Fail(int status, String msg) { super(msg); this.status = status; }
    }

    public static void main(String[] a) {
        Backend b = new Backend().start(a.length > 0 ? Integer.parseInt(a[0]) : Integer.getInteger("backend.port", 8080));
        System.out.println("Backend at " + b.url() + " (REST " + b.apiUrl() + ", Socket.IO and uploads on the same port); app: -Dapp.server=" + b.server());
    }

    /** Serves REST, uploads and Socket.IO on one port (0 = a free one). */
    public synchronized Backend start(int port) {
        try {
            if (port == 0) try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
            base = "http://" + host + ":" + port + "/";
            load();
            api = new Api(this);
            chat = new Chat(this, host, port);
            return this;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void stop() { if (chat != null) chat.stop(); }

    /** The value for the app's app.server setting: no trailing slash; the app adds /api/ and /chatuploads/. */
    public String server() { return base.substring(0, base.length() - 1); }
    public String url() { return base; }
    public String apiUrl() { return base + "api/"; }
    public String uploadsUrl() { return base + "chatuploads/"; }
    public int port() { return chat.port; }
    /** The last activation code issued for a phone (SMS is printed on the console instead). */
    public synchronized String activationCode(String phone) { return codes.get(phone); }
    public synchronized String lastActivationCode() { return lastCode; }
    /** Support staff answering a ticket (no app screen does this). */
    public synchronized void answerTicket(int id, String answer) {
        tickets.get(id).addProperty("answer", answer);
        tickets.get(id).addProperty("status", "finished");
    }

    private void load() throws Exception {
        String text;
        try (InputStream in = Backend.class.getResourceAsStream("/backend-seed.json")) {
            text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    : new String(Files.readAllBytes(Paths.get(System.getProperty("backend.seed", "stubs/backend/resources/backend-seed.json"))), StandardCharsets.UTF_8);
        }
        seed = GSON.fromJson(text.replace("\"img/", "\"" + base + "img/"), JsonObject.class);
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            u.addProperty("id", id());
            u.addProperty("active", "true");
            u.addProperty("date", now());
            users.put(u.get("id").getAsInt(), u);
        }
        for (JsonElement e : seed.getAsJsonArray("stores")) stores.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("id", id());
            c.addProperty("avatar", base + "img/avatar.png");
            c.add("_likes", new JsonObject());
            reviews.put(c.get("id").getAsInt(), c);
        }
    }

    synchronized int id() { return ++seq; }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    String newCode(JsonObject u) {
        String code = String.valueOf(1000 + rnd.nextInt(9000));
        u.addProperty("_code", code);
        codes.put(u.get("phone").getAsString(), code);
        lastCode = code;
        System.out.println("[backend] activation code for " + u.get("phone").getAsString() + ": " + code);
        return code;
    }

    String newToken(JsonObject u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.get("id").getAsInt());
        u.addProperty("token", t);
        return t;
    }

    // ---- HTTP plumbing ----

    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final List<String[]> files = new ArrayList<>();
        Integer uid;
        String token, msg = "Done";

        String s(String k) { return p.get(k); }
        String s(String k, String def) { String v = p.get(k); return v == null || v.isEmpty() ? def : v; }
        int i(String k) { try { return (int) Double.parseDouble(p.get(k)); } catch (Exception e) { return 0; } }
        Double d(String k) { try { return Double.valueOf(p.get(k)); } catch (Exception e) { return null; } }
        boolean has(String k) { return p.containsKey(k); }
        String file() { return files.isEmpty() ? null : files.get(0)[1]; }
        List<String> files(String part) {
            List<String> r = new ArrayList<>();
            for (String[] f : files) if (part == null || f[0].startsWith(part)) r.add(f[1]);
            return r;
        }
    }

    /** Answers one plain HTTP request (everything but /socket.io/): {status, content type, body}. */
    Object[] http(String uri, String ct, String auth, byte[] body) {
        int qm = uri.indexOf('?');
        String path = qm < 0 ? uri : uri.substring(0, qm);
        if (path.startsWith("/api/")) return new Object[]{200, "application/json; charset=utf-8", api(path.substring(5), qm < 0 ? null : uri.substring(qm + 1), ct, auth, body)};
        if (path.startsWith("/img/")) return new Object[]{200, "image/png", PNG};
        if (path.startsWith("/chatuploads/") || path.startsWith("/uploads/")) {
            byte[] f = uploads.get(path.substring(path.lastIndexOf('/') + 1));
            return new Object[]{f == null ? 404 : 200, "application/octet-stream", f == null ? new byte[0] : f};
        }
        if (path.startsWith("/payment/") || path.startsWith("/sadad/")) return new Object[]{200, "text/html; charset=utf-8", UNPAID.getBytes(StandardCharsets.UTF_8)};
        return new Object[]{404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)};
    }

    private byte[] api(String name, String query, String ct, String auth, byte[] body) {
        Req q = new Req();
        parse(query, q.p);
        if (ct != null && ct.startsWith("multipart/")) multipart(body, ct, q);
        else if (body.length > 0) parse(new String(body, StandardCharsets.UTF_8), q.p);
        JsonObject res = new JsonObject();
        synchronized (this) {
            if (auth != null) {
                q.token = auth.replaceFirst("(?i)^bearer", "").trim();
                q.uid = tokens.get(q.token);
            }
            Route r = routes.get(name);
            try {
                if (r == null) throw new Fail(404, "Unknown endpoint " + name);
                JsonElement data = GSON.toJsonTree(r.run(q));
                res.addProperty("status", 200);
                res.addProperty("success", true);
                res.addProperty("message", q.msg);
                res.add("data", data);
            } catch (Fail f) {
                res.addProperty("status", f.status);
                res.addProperty("success", false);
                res.addProperty("message", f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                res.addProperty("status", 500);
                res.addProperty("success", false);
                res.addProperty("message", String.valueOf(e));
            }
        }
        return GSON.toJson(res).getBytes(StandardCharsets.UTF_8);
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            into.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private void multipart(byte[] body, String ct, Req q) {
        byte[] delim = ("--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || body[start] == '-') break;
            int next = indexOf(body, delim, start), headEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
            if (next < 0 || headEnd < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (file == null) q.p.put(name, new String(content, StandardCharsets.UTF_8));
            else q.files.add(new String[]{name, store(file, content)});
            pos = next;
        }
    }

    /** Keeps an upload and returns the name it is served under (uploadsUrl() + name). */
    String store(String original, byte[] content) {
        int dot = original.lastIndexOf('.');
        String name = id() + (dot >= 0 ? original.substring(dot).replaceAll("[^.A-Za-z0-9]", "") : "");
        uploads.put(name, content);
        return name;
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- helpers shared by Api and Chat ----

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    /** A copy without the internal keys (those starting with '_'). */
    static JsonObject pub(JsonObject o) {
        JsonObject r = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) if (!e.getKey().startsWith("_")) r.add(e.getKey(), e.getValue().deepCopy());
        return r;
    }

    static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }
    static int num(JsonObject o, String k) { try { return (int) Double.parseDouble(str(o, k)); } catch (Exception e) { return 0; } }
    static double dbl(JsonObject o, String k) { try { return Double.parseDouble(str(o, k)); } catch (Exception e) { return 0; } }
    static String money(double v) { return String.valueOf(Math.round(v * 100) / 100.0); }

    /** Kilometres between two points, two decimals; 0 when a point is unknown. */
    static double km(Double lat1, Double lng1, double lat2, double lng2) {
        if (lat1 == null || lng1 == null) return 0;
        double r = 6371, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(2 * r * Math.asin(Math.sqrt(h)) * 100) / 100.0;
    }
}
