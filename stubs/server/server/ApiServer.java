/*
 * Stand-in for the app's back end (a small working replacement, written from the app's callers).
 * It answers https://<host>:18080/index.php/<Module>/<action> for every method of the app's API
 * clients (interfaced/* driver side, interfacesb/* business side) and the two update checks,
 * computing each reply from the request and the in-memory Store (seeded from seed.json).
 * Uploaded files are kept in a temp folder and served back under /files/<name>.
 * TLS: a self-signed key for the app's host names is made with the JDK's keytool on the first start,
 * in the file named by -Dapi.keystore (default target/api-server.p12); clients trust that file.
 *
 * Run alone: mvn -q compile exec:java -Dexec.mainClass=server.ApiServer -Dexec.classpathScope=compile
 * Tests: ApiServer.start() once per JVM; lastSms(phone), table(name) and reset() read/reset the store.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class ApiServer {
    public static final int PORT = 18080;
    /** The listener's address (loopback only). */
    private static final String LISTEN = "127.0.0.1";
    /** Uploaded and seeded files are served back under this URL. */
    public static final String FILES = "https://api.example:" + PORT + "/files";
    /** The server's key and certificate (PKCS12), made on the first start when missing. */
    public static final String KEYSTORE = System.getProperty("api.keystore", "target/api-server.p12");
    private static final char[] KEYSTORE_PASSWORD = "stand-in".toCharArray();

    private static Store store;
    private static HttpsServer http;
    private static SSLContext ssl;
    /** True when another class loader of this JVM (or another process) already serves the port. */
    private static boolean remote;
    private static final Map<String, Handler> routes = new HashMap<>();
    /** While true, every API request fails with HTTP 503, as when the back end can't be reached. */
    private static volatile boolean down;

    private ApiServer() {
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("API server on https://" + LISTEN + ":" + PORT + "/index.php/<Module>/<action>"
                + (remote ? " (already running)" : ""));
        if (!remote) Thread.currentThread().join();
    }

    /** Starts the server once; later calls (and a port already bound by an earlier start) are fine. */
    public static synchronized void start() {
        if (store != null || remote) return;
        Exception[] err = new Exception[1];
        // Run on a daemon thread so the server's dispatcher thread is a daemon too and never holds the JVM.
        Thread t = new Thread(() -> {
            HttpsServer h = null;
            try {
                try {
                    h = HttpsServer.create(new InetSocketAddress(LISTEN, PORT), 50);
                } catch (BindException e) {
                    remote = true; // served by an earlier start (another class loader or process)
                    return;
                }
                File dir = Files.createTempDirectory("api-files").toFile();
                Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                    File[] all = dir.listFiles();
                    if (all != null) for (File f : all) f.delete();
                    dir.delete();
                }));
                store = Store.load(dir);
                DriverApi.register(routes);
                BusinessApi.register(routes);
                h.setExecutor(Executors.newSingleThreadExecutor(r -> {
                    Thread w = new Thread(r, "api-server");
                    w.setDaemon(true);
                    return w;
                }));
                h.setHttpsConfigurator(new HttpsConfigurator(ssl()));
                h.createContext("/", ApiServer::handle);
                h.start();
                http = h;
            } catch (Exception e) {
                err[0] = e;
                if (h != null) h.stop(0);
            }
        }, "api-server-start");
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (err[0] != null) {
            store = null;
            throw new IllegalStateException("API server did not start", err[0]);
        }
    }

    /** The last SMS code sent to the phone, or null. */
    public static String lastSms(String phone) {
        if (remote) return (String) fetch("sms?phone=" + enc(phone));
        synchronized (ApiServer.class) {
            return store == null ? null : store.sms.get(phone);
        }
    }

    /** A copy of the rows of a store table (business, member, order, quote, record, ...). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> table(String name) {
        if (remote) return (List<Map<String, Object>>) fetch("table?name=" + enc(name));
        synchronized (ApiServer.class) {
            List<Map<String, Object>> out = new ArrayList<>();
            if (store != null) for (Map<String, Object> r : store.t(name)) out.add(new LinkedHashMap<>(r));
            return out;
        }
    }

    /** Makes every API request fail (true), or be answered again (false); reset() answers again. */
    public static void down(boolean on) {
        if (remote) fetch("down?on=" + on);
        else down = on;
    }

    /** Puts the store back to the seed. */
    public static void reset() {
        start();
        if (remote) {
            fetch("reset");
            return;
        }
        down = false;
        synchronized (ApiServer.class) {
            try {
                store = Store.load(store.files);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static Object fetch(String path) {
        try {
            HttpsURLConnection c = (HttpsURLConnection) new URL("https://" + LISTEN + ":" + PORT + "/__server/" + path).openConnection();
            c.setSSLSocketFactory(ssl().getSocketFactory());
            try (InputStream in = c.getInputStream()) {
                JSONObject o = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                Object d = o.opt("data");
                return d == null || d == JSONObject.NULL ? null : Store.plain(d);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** TLS with the key in KEYSTORE (made with keytool when missing), trusting that key alone. */
    static SSLContext ssl() throws Exception {
        if (ssl != null) return ssl;
        File file = new File(KEYSTORE);
        if (!file.isFile()) {
            file.getAbsoluteFile().getParentFile().mkdirs();
            Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool",
                    "-genkeypair", "-alias", "api", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=api.example",
                    "-ext", "SAN=dns:api.example,dns:api-b.example,dns:api-c.example,dns:update.example,dns:update-api.example,ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", file.getPath(),
                    "-storepass", new String(KEYSTORE_PASSWORD), "-keypass", new String(KEYSTORE_PASSWORD))
                    .redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        ssl = c;
        return c;
    }

    private static String enc(String v) {
        return URLEncoder.encode(v == null ? "" : v, StandardCharsets.UTF_8);
    }

    // ---- requests and replies ----

    interface Handler {
        Reply handle(Req r, Store s);
    }

    /** A reply: {"status":1,"message":...,"data":...}. */
    static final class Reply {
        final int status;
        final String message;
        final Object data;

        Reply(int status, String message, Object data) {
            this.status = status;
            this.message = message;
            this.data = data;
        }
    }

    /** A failure the screens toast: status 0 with its message. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) {
            super(message);
        }
    }

    static Reply ok(String message, Object data) {
        return new Reply(1, message, data);
    }

    static Reply ok(Object data) {
        return new Reply(1, "获取成功", data);
    }

    static Fail fail(String message) {
        return new Fail(message);
    }

    /** The parameters of one request: query, form or multipart; files are stored and given as URLs. */
    static final class Req {
        final String host, module, action;
        final Map<String, String> p = new LinkedHashMap<>();

        Req(String host, String module, String action) {
            this.host = host;
            this.module = module;
            this.action = action;
        }

        /** The value, or "" when absent; the text "null" counts as absent. */
        String s(String k) {
            String v = p.get(k);
            return v == null || "null".equals(v) ? "" : v.trim();
        }

        boolean has(String k) {
            return p.containsKey(k) && !"null".equals(p.get(k));
        }

        /** A value the endpoint needs: "<label>不能为空" when it is empty. */
        String need(String k, String label) {
            String v = s(k);
            if (v.isEmpty()) throw fail(label + "不能为空");
            return v;
        }

        int page() {
            try {
                return Math.max(1, Integer.parseInt(s("p")));
            } catch (NumberFormatException e) {
                return 1;
            }
        }

        /** The URLs of the uploaded img0..imgN, in order. */
        List<String> imgs() {
            List<String> l = new ArrayList<>();
            for (int i = 0; i < 20; i++) if (!s("img" + i).isEmpty()) l.add(s("img" + i));
            return l;
        }

        void put(String k, String v) {
            // A repeated name keeps its last non-empty value.
            if (v == null) return;
            if (!v.isEmpty() || !p.containsKey(k)) p.put(k, v);
        }
    }

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring(7));
                return;
            }
            if (path.startsWith("/__server/")) {
                internal(ex, path.substring(10));
                return;
            }
            if (down) {
                send(ex, 503, new Reply(0, "服务不可用", ""));
                return;
            }
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
            String[] parts = path.replaceAll("^/+|/+$", "").split("/");
            int i = parts.length > 0 && parts[0].equals("index.php") ? 1 : 0;
            if (parts.length - i < 2) {
                send(ex, 404, new Reply(0, "接口不存在", ""));
                return;
            }
            Req r = new Req(host, parts[i], parts[i + 1]);
            readParams(ex, r);
            Handler h;
            Reply reply;
            synchronized (ApiServer.class) {
                h = route(r);
                if (h == null) {
                    send(ex, 404, new Reply(0, "接口不存在: " + r.module + "/" + r.action, ""));
                    return;
                }
                try {
                    reply = h.handle(r, store);
                } catch (Fail f) {
                    reply = new Reply(0, f.getMessage(), "");
                }
            }
            send(ex, 200, reply);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, new Reply(0, "服务器错误: " + e, ""));
            } catch (IOException ignored) {
                ex.close();
            }
        }
    }

    /**
     * Handlers are registered as "Module/action", or "d:" / "b:" + "Module/action" where the two
     * sides share a URL. The side is the host's (api-c.example is the driver's), else the request's
     * parameters: bis_id is the business, m_id / user_id / type the driver.
     */
    private static Handler route(Req r) {
        String key = r.module + "/" + r.action;
        String side = r.host.startsWith("api-c.") ? "d"
                : r.has("bis_id") ? "b"
                : r.has("m_id") || r.has("user_id") || r.has("type") ? "d" : "b";
        Handler h = routes.get(side + ":" + key);
        if (h == null) h = routes.get(("d".equals(side) ? "b:" : "d:") + key);
        if (h == null) h = routes.get(key);
        return h;
    }

    private static void readParams(HttpExchange ex, Req r) throws IOException {
        form(ex.getRequestURI().getRawQuery(), r);
        byte[] body = ex.getRequestBody().readAllBytes();
        if (body.length == 0) return;
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.toLowerCase().startsWith("multipart/")) multipart(body, type, r);
        else form(new String(body, StandardCharsets.UTF_8), r);
    }

    private static void form(String q, Req r) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            String k = URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), StandardCharsets.UTF_8);
            String v = e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8);
            r.put(k, v);
        }
    }

    /** A small multipart/form-data reader: text parts become parameters, file parts stored files. */
    private static void multipart(byte[] body, String type, Req r) throws IOException {
        String b = type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next - 2; // CRLF before the next boundary
            int sep = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (sep < 0 || sep > end) {
                pos = next;
                continue;
            }
            String head = new String(body, start, sep - start, StandardCharsets.UTF_8);
            int from = sep + 4;
            String name = header(head, "name"), file = header(head, "filename");
            if (name != null) {
                if (file == null) {
                    r.put(name, new String(body, from, Math.max(0, end - from), StandardCharsets.UTF_8));
                } else if (end > from) {
                    String ext = file.contains(".") ? file.substring(file.lastIndexOf('.')).replaceAll("[^.\\w]", "") : ".jpg";
                    String stored = UUID.randomUUID().toString().replace("-", "") + ext;
                    try (OutputStream out = Files.newOutputStream(new File(files(), stored).toPath())) {
                        out.write(body, from, end - from);
                    }
                    r.put(name, FILES + "/" + stored);
                }
            }
            pos = next;
        }
    }

    private static String header(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] k, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - k.length; i++) {
            for (int j = 0; j < k.length; j++) if (a[i + j] != k[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static File files() {
        synchronized (ApiServer.class) {
            return store.files;
        }
    }

    private static void serveFile(HttpExchange ex, String name) throws IOException {
        File f = new File(files(), name.replaceAll("[^\\w.-]", ""));
        if (!f.isFile()) {
            send(ex, 404, new Reply(0, "文件不存在", ""));
            return;
        }
        String n = f.getName().toLowerCase();
        ex.getResponseHeaders().set("Content-Type", n.endsWith(".png") ? "image/png"
                : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream");
        byte[] bytes = Files.readAllBytes(f.toPath());
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** For tests in another class loader of the JVM: /__server/sms, /table, /reset. */
    private static void internal(HttpExchange ex, String what) throws IOException {
        Map<String, String> q = new HashMap<>();
        Req r = new Req("", "", "");
        form(ex.getRequestURI().getRawQuery(), r);
        q.putAll(r.p);
        Object data = "";
        if (what.equals("sms")) data = lastSms(q.get("phone"));
        else if (what.equals("table")) data = table(q.get("name"));
        else if (what.equals("reset")) reset();
        else if (what.equals("down")) down(Boolean.parseBoolean(q.get("on")));
        send(ex, 200, new Reply(1, "ok", data == null ? JSONObject.NULL : data));
    }

    private static void send(HttpExchange ex, int code, Reply reply) throws IOException {
        JSONObject o = new JSONObject();
        try {
            o.put("status", reply.status);
            o.put("message", reply.message == null ? "" : reply.message);
            o.put("data", reply.data == JSONObject.NULL ? JSONObject.NULL : Store.json(reply.data));
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] bytes = o.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
