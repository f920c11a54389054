// Stand-in for the app's backend: a small local replacement server (SOAP-style operations, files,
// uploads, WeChat sign-in) that does the real work on its own in-memory store.
package standin.backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The backend stand-in: a {@link HttpServer} on 127.0.0.1.
 *
 * <h2>Start, stop, reset</h2>
 * <pre>
 *   Backend b = Backend.start(18080);   // port 0 = any free port; b.port(), b.baseUrl()
 *   ... app's dir = b.baseUrl() + "/axis2/services/" ...
 *   b.store().reset();                  // back to the seed data (also drops uploads)
 *   b.stop();
 * </pre>
 * {@link #current()} is the most recently started server (for other stand-ins that need its URL).
 *
 * <h2>Endpoints</h2>
 * <ul>
 * <li>POST /axis2/services/{SERVICE} — SOAP envelope; METHOD and the JSON inside arg0 are cut out
 *     by string search (the app does not escape the JSON). The reply JSON goes raw inside a bare
 *     {@code <return>} element, Content-Type text/xml; charset=UTF-8. Services the app uses:
 *     {@link #SERVICES}. Unknown operation: {"code":"false","message":"unknown operation"}.</li>
 * <li>GET /files/NAME — uploaded bytes for NAME, else a placeholder made from the extension
 *     ({@link Placeholders}); always with Content-Type and Content-Length.</li>
 * <li>POST /upload?key=NAME — raw body stored under NAME. Also multipart/form-data (fields
 *     "key" optional, "file"), on /upload and on "/" (Qiniu form-upload shape). Without a key
 *     the key is the SHA-1 hex of the bytes. Reply {"key","hash","url"}.</li>
 * <li>GET /wx/userinfo?code=CODE (or ?access_token=at_CODE), GET /wx/access_token?code=CODE —
 *     WeChat sign-in stand-in; also under WeChat's own paths /sns/userinfo and
 *     /sns/oauth2/access_token. See {@link CoreOps#wechatUser}.</li>
 * </ul>
 *
 * <h2>Adding operations (the pattern for every area)</h2>
 * Each area has one class {@code standin.backend.<Area>Ops} with
 * <pre>
 *   public static void register(Backend b) {
 *       b.register("JLCY", "GetShouYe", (store, req) -&gt; { ...; return Store.ok(list); });
 *   }
 * </pre>
 * and, if it needs seed rows, its own seed file {@code stubs/standin/backend/data-<area>.json}
 * (lower-case area name) whose collections are merged into data.json's (see {@link Store}).
 * The areas are listed in {@link #AREAS}; each present class is found by name and its
 * register(Backend) is called at start, so adding an area file needs no change here.
 * An Op gets the {@link Store} and the request JSON and returns the reply JSON; it runs while
 * holding the store's lock. Helpers: {@link Store#ok}, {@link Store#fail}, {@link Store#find},
 * {@link Store#insert}, {@link Store#fileUrl}.
 *
 * <p>Lookup: "SERVICE.METHOD" first, then "METHOD". {@link #register(String, String, Op)} stores
 * both keys (the plain METHOD key only if it is still free), so a method name served by two
 * services gets a per-service op plus a fallback.
 */
public class Backend {

    /** Areas whose {@code <Area>Ops.register(Backend)} and data-{area}.json are loaded if present. */
    public static final String[] AREAS = {"Core", "ShouYe", "KeChen", "GongJu", "Wode", "Chat"};

    /** The SOAP services the app calls (path /axis2/services/NAME). Other names are served too. */
    public static final String[] SERVICES = {
        "JLCY", "JLCYDATA", "JLCYGONGJU", "JLCYGONGJUDATA", "JLCYSJ", "JLCYSJDATA", "JLCYAdmin",
        "DH_yanzhengma",
    };

    private static volatile Backend current;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;
    private final int port;
    private final Map<String, Op> ops = new ConcurrentHashMap<>();
    private final Map<String, byte[]> generated = new ConcurrentHashMap<>();
    private final List<String> calls = new ArrayList<>();
    private final boolean log = Boolean.getBoolean("standin.log");

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static synchronized Backend start(int port) throws IOException {
        Backend b = new Backend(port);
        current = b;
        return b;
    }

    /** The running server if it listens on this port, else a new one started on it. */
    public static synchronized Backend ensure(int port) throws IOException {
        Backend b = current;
        if (b != null && b.port == port) {
            return b;
        }
        return start(port);
    }

    /** The most recently started server, or null. */
    public static Backend current() {
        return current;
    }

    /** Runs the stand-in from the command line: {@code java standin.backend.Backend [port]}. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        Backend b = start(port);
        System.out.println("backend stand-in on " + b.baseUrl());
    }

    private Backend(int wantedPort) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), wantedPort), 50);
        port = server.getAddress().getPort();
        store = new Store("127.0.0.1:" + port);
        for (String area : AREAS) {
            registerArea(area);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-backend-" + port);
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/axis2/services/", this::soap);
        server.createContext("/files/", this::files);
        server.createContext("/upload", this::upload);
        server.createContext("/wx/", this::wechat);
        server.createContext("/sns/", this::wechat);
        server.createContext("/", this::root);
        server.start();
    }

    private void registerArea(String area) {
        Class<?> c;
        try {
            c = Class.forName("standin.backend." + area + "Ops", true, Backend.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return; // that area has no operations yet
        }
        try {
            Method m = c.getMethod("register", Backend.class);
            m.invoke(null, this);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(area + "Ops.register failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(area + "Ops needs public static void register(Backend)", e);
        }
    }

    /** Stops the server at once. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        synchronized (Backend.class) {
            if (current == this) {
                current = null;
            }
        }
    }

    public int port() {
        return port;
    }

    /** "http://127.0.0.1:port". */
    public String baseUrl() {
        return store.baseUrl();
    }

    /** Value for the app's {@code dir}: "http://127.0.0.1:port/axis2/services/". */
    public String soapDir() {
        return baseUrl() + "/axis2/services/";
    }

    public Store store() {
        return store;
    }

    // ------------------------------------------------------------------ registry

    /** Registers an op under "service.method" and, if still free, under "method". */
    public void register(String service, String method, Op op) {
        ops.put(service + "." + method, op);
        ops.putIfAbsent(method, op);
    }

    /** Registers an op for a method under any service. */
    public void register(String method, Op op) {
        ops.put(method, op);
    }

    /** The op a call would use, or null. */
    public Op lookup(String service, String method) {
        Op op = ops.get(service + "." + method);
        return op != null ? op : ops.get(method);
    }

    /**
     * Runs an operation as an HTTP call would (same lookup, same lock, same error replies).
     * Handy in tests.
     */
    public JSONObject call(String service, String method, JSONObject req) {
        Op op = lookup(service, method);
        if (op == null) {
            return Store.fail("unknown operation");
        }
        try {
            synchronized (store) {
                JSONObject r = op.call(store, req);
                // serialise under the lock, so a live row in the reply cannot change meanwhile
                return new JSONObject(r == null ? "{}" : r.toString());
            }
        } catch (Exception e) {
            System.err.println("standin.backend: " + service + "." + method + " failed");
            e.printStackTrace();
            return Store.fail("服务器异常");
        }
    }

    /** "SERVICE.METHOD arg0" of every SOAP call so far (the newest 1000). */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    // ------------------------------------------------------------------ SOAP

    private void soap(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String service = path.substring("/axis2/services/".length());
            int slash = service.indexOf('/');
            if (slash >= 0) {
                service = service.substring(0, slash);
            }
            String body = new String(Store.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String[] parsed = parseEnvelope(body);
            String method = parsed[0];
            JSONObject reply;
            if (method == null) {
                method = "unknown";
                reply = Store.fail("bad request");
            } else {
                JSONObject req = parseJson(parsed[1]);
                if (req == null) {
                    reply = Store.fail("bad request");
                } else {
                    reply = call(service, method, req);
                }
            }
            synchronized (calls) {
                calls.add(service + "." + method + " " + parsed[1]);
                if (calls.size() > 1000) {
                    calls.remove(0);
                }
            }
            String out = reply.toString();
            if (log) {
                System.err.println("standin.backend " + service + "." + method + " " + parsed[1] + " -> " + out);
            }
            String xml = "<?xml version='1.0' encoding='UTF-8'?>"
                    + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soapenv:Body><ns:" + method + "Response xmlns:ns=\"http://ws.apache.org/axis2\">"
                    + "<return>" + out + "</return>"
                    + "</ns:" + method + "Response></soapenv:Body></soapenv:Envelope>";
            send(ex, 200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", ("error: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** {METHOD, arg0 text} by string search; METHOD null when there is no Body element. */
    static String[] parseEnvelope(String body) {
        int b = body.indexOf("Body>");
        if (b < 0) {
            return new String[] {null, ""};
        }
        int lt = body.indexOf('<', b + 5);
        if (lt < 0) {
            return new String[] {null, ""};
        }
        int end = lt + 1;
        while (end < body.length()) {
            char c = body.charAt(end);
            if (Character.isWhitespace(c) || c == '>' || c == '/') {
                break;
            }
            end++;
        }
        String method = body.substring(lt + 1, end);
        int colon = method.indexOf(':');
        if (colon >= 0) {
            method = method.substring(colon + 1);
        }
        if (method.isEmpty()) {
            return new String[] {null, ""};
        }
        String arg = "";
        int a = body.indexOf("<arg0", end);
        if (a >= 0) {
            int gt = body.indexOf('>', a);
            int close = body.lastIndexOf("</arg0>");
            if (gt > 0 && body.charAt(gt - 1) != '/' && close > gt) {
                arg = body.substring(gt + 1, close);
            }
        }
        return new String[] {method, arg};
    }

    /** The arg0 JSON; {} when empty; also accepts XML-escaped JSON; null when unparseable. */
    static JSONObject parseJson(String arg) {
        String s = arg.trim();
        if (s.isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(s);
        } catch (Exception first) {
            try {
                return new JSONObject(s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                        .replace("&apos;", "'").replace("&#39;", "'").replace("&amp;", "&"));
            } catch (Exception e) {
                return null;
            }
        }
    }

    // ------------------------------------------------------------------ files

    private void files(HttpExchange ex) throws IOException {
        String name = URLDecoder.decode(ex.getRequestURI().getRawPath().substring("/files/".length()), "UTF-8");
        if (name.isEmpty()) {
            send(ex, 404, "text/plain; charset=UTF-8", "no name".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes;
        String type;
        synchronized (store) {
            bytes = store.getFile(name);
            type = store.fileType(name);
        }
        if (bytes == null) {
            bytes = generated.get(name);
            if (bytes == null) {
                bytes = Placeholders.make(name);
                generated.put(name, bytes);
            }
            type = Placeholders.contentType(name);
        } else if (type == null || type.startsWith("application/octet-stream")) {
            String sniffed = sniff(bytes);
            type = sniffed != null ? sniffed : Placeholders.contentType(name);
        }
        send(ex, 200, type, bytes);
    }

    /** Content type from the first bytes, or null. */
    static String sniff(byte[] b) {
        if (startsWith(b, 0, 0x89, 'P', 'N', 'G')) return "image/png";
        if (startsWith(b, 0, 0xFF, 0xD8, 0xFF)) return "image/jpeg";
        if (startsWith(b, 0, 'G', 'I', 'F', '8')) return "image/gif";
        if (startsWith(b, 0, '%', 'P', 'D', 'F')) return "application/pdf";
        if (startsWith(b, 4, 'f', 't', 'y', 'p')) return "video/mp4";
        if (startsWith(b, 0, '#', '!', 'A', 'M', 'R')) return "audio/amr";
        if (startsWith(b, 0, 'I', 'D', '3') || startsWith(b, 0, 0xFF, 0xFB)) return "audio/mpeg";
        if (startsWith(b, 0, 'R', 'I', 'F', 'F') && startsWith(b, 8, 'W', 'A', 'V', 'E')) return "audio/wav";
        return null;
    }

    private static boolean startsWith(byte[] b, int off, int... sig) {
        if (b.length < off + sig.length) {
            return false;
        }
        for (int i = 0; i < sig.length; i++) {
            if ((b[off + i] & 0xFF) != sig[i]) {
                return false;
            }
        }
        return true;
    }

    // ------------------------------------------------------------------ upload

    private void upload(HttpExchange ex) throws IOException {
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod()) && !"PUT".equalsIgnoreCase(ex.getRequestMethod())) {
            send(ex, 405, "text/plain; charset=UTF-8", "POST only".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> q = query(ex);
        byte[] body = Store.readAll(ex.getRequestBody());
        String ctype = ex.getRequestHeaders().getFirst("Content-Type");
        String key = q.get("key");
        byte[] data = body;
        String type = null;
        if (ctype != null && ctype.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            Map<String, Object[]> parts = multipart(body, ctype);
            Object[] file = parts.get("file");
            if (file == null) {
                sendJson(ex, 400, Store.fail("no file part"));
                return;
            }
            data = (byte[]) file[0];
            type = (String) file[1];
            Object[] k = parts.get("key");
            if (k != null && key == null) {
                key = new String((byte[]) k[0], StandardCharsets.UTF_8);
            }
        } else if (ctype != null && !ctype.startsWith("application/octet-stream")) {
            type = ctype;
        }
        String hash = sha1(data);
        if (key == null || key.isEmpty()) {
            key = hash;
        }
        JSONObject r = new JSONObject();
        synchronized (store) {
            store.putFile(key, data, type);
            try {
                r.put("key", key);
                r.put("hash", hash);
                r.put("url", store.fileUrl(key));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        sendJson(ex, 200, r);
    }

    /** name → {bytes, content type or null} of a multipart/form-data body. */
    static Map<String, Object[]> multipart(byte[] body, String ctype) {
        Map<String, Object[]> out = new HashMap<>();
        int bi = ctype.indexOf("boundary=");
        if (bi < 0) {
            return out;
        }
        String boundary = ctype.substring(bi + 9).trim();
        int semi = boundary.indexOf(';');
        if (semi >= 0) {
            boundary = boundary.substring(0, semi);
        }
        if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start = skipCrlf(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                pos = next;
                continue;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = next;
            if (dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') {
                dataEnd -= 2;
            }
            String name = null;
            String type = null;
            for (String line : head.split("\r\n")) {
                String l = line.toLowerCase(Locale.ROOT);
                if (l.startsWith("content-disposition:")) {
                    int n = l.indexOf("name=\"");
                    while (n > 0 && l.charAt(n - 1) != ' ' && l.charAt(n - 1) != ';') {
                        n = l.indexOf("name=\"", n + 1); // skip filename=
                    }
                    if (n >= 0) {
                        int e = line.indexOf('"', n + 6);
                        name = line.substring(n + 6, e);
                    }
                } else if (l.startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            if (name != null) {
                byte[] d = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, d, 0, d.length);
                out.put(name, new Object[] {d, type});
            }
            pos = next;
        }
        return out;
    }

    private static int skipCrlf(byte[] b, int i) {
        if (i + 1 < b.length && b[i] == '\r' && b[i + 1] == '\n') {
            return i + 2;
        }
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String sha1(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format(Locale.ROOT, "%02x", x & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ WeChat

    private void wechat(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex);
        String code = q.get("code");
        String token = q.get("access_token");
        if (code == null && token != null && token.startsWith("at_")) {
            code = token.substring(3);
        }
        if (code == null || code.isEmpty()) {
            sendJson(ex, 200, errcode(40029, "invalid code"));
            return;
        }
        JSONObject user;
        synchronized (store) {
            user = CoreOps.wechatUser(store, code);
        }
        try {
            if (path.endsWith("/access_token")) {
                JSONObject r = new JSONObject();
                r.put("access_token", "at_" + code);
                r.put("expires_in", 7200);
                r.put("refresh_token", "rt_" + code);
                r.put("openid", user.getString("openid"));
                r.put("scope", "snsapi_userinfo");
                r.put("unionid", user.getString("unionid"));
                sendJson(ex, 200, r);
            } else if (path.endsWith("/userinfo")) {
                sendJson(ex, 200, user);
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject errcode(int code, String msg) {
        try {
            JSONObject r = new JSONObject();
            r.put("errcode", code);
            r.put("errmsg", msg);
            return r;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ root

    private void root(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("/".equals(path) && "POST".equalsIgnoreCase(ex.getRequestMethod())) {
            upload(ex); // Qiniu-style form upload to the host root
            return;
        }
        if ("/".equals(path)) {
            send(ex, 200, "text/plain; charset=UTF-8",
                    ("backend stand-in, " + ops.size() + " operation keys\n").getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ HTTP helpers

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> m = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) {
            return m;
        }
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            try {
                if (eq < 0) {
                    m.put(URLDecoder.decode(kv, "UTF-8"), "");
                } else {
                    m.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
                }
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return m;
    }

    private static void sendJson(HttpExchange ex, int status, JSONObject o) throws IOException {
        send(ex, status, "application/json; charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", type);
        if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
            h.set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
