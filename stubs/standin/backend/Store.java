// Stand-in for the app's backend: the in-memory data store of the local replacement server.
package standin.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In-memory store: a JSON object of named collections (JSON arrays of JSON objects) plus one
 * "config" object, seeded from the class-path resource /standin/backend/data.json and merged with
 * the optional area seeds /standin/backend/data-&lt;area&gt;.json (see {@link Backend#AREAS}).
 *
 * <p>Merge rule for an area seed: for each top-level key, arrays are appended to the collection of
 * that name, objects are merged key by key into the object of that name, other values replace.
 *
 * <p>In the seed text every "http://HOST" is replaced by "http://127.0.0.1:PORT" of the running
 * server, so file links point at this server's GET /files/NAME.
 *
 * <p>Thread safety: every public method is synchronized on this store. Backend also runs each
 * operation inside {@code synchronized (store)}, so an Op may mutate the objects it gets back
 * (they are the live rows) and the change is seen by later calls.
 */
public class Store {

    public static final String SEED = "/standin/backend/data.json";

    private final String host;
    private JSONObject data;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();

    /** @param host "127.0.0.1:port" of the server, used for file links. */
    public Store(String host) {
        this.host = host;
        reset();
    }

    // ------------------------------------------------------------------ seed

    /** Drops every change and upload and reloads the seed files. */
    public synchronized void reset() {
        try {
            JSONObject d = new JSONObject(hostify(readSeed(SEED, true)));
            for (String area : Backend.AREAS) {
                String text = readSeed("/standin/backend/data-" + area.toLowerCase() + ".json", false);
                if (text != null) {
                    merge(d, new JSONObject(hostify(text)));
                }
            }
            if (!d.has("config")) {
                d.put("config", new JSONObject());
            }
            data = d;
            files.clear();
            fileTypes.clear();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in backend: cannot load seed data: " + e, e);
        }
    }

    private static void merge(JSONObject into, JSONObject add) throws Exception {
        Iterator<String> keys = add.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            Object v = add.get(k);
            Object old = into.opt(k);
            if (v instanceof JSONArray && old instanceof JSONArray) {
                JSONArray a = (JSONArray) v;
                for (int i = 0; i < a.length(); i++) {
                    ((JSONArray) old).put(a.get(i));
                }
            } else if (v instanceof JSONObject && old instanceof JSONObject) {
                Iterator<String> sub = ((JSONObject) v).keys();
                while (sub.hasNext()) {
                    String s = sub.next();
                    ((JSONObject) old).put(s, ((JSONObject) v).get(s));
                }
            } else {
                into.put(k, v);
            }
        }
    }

    private static final Pattern HOST_LINK = Pattern.compile("(https?:(?:\\\\/|/)(?:\\\\/|/))HOST\\b");

    private String hostify(String text) {
        return HOST_LINK.matcher(text).replaceAll("$1" + Matcher.quoteReplacement(host));
    }

    private static String readSeed(String resource, boolean required) throws Exception {
        InputStream in = Store.class.getResourceAsStream(resource);
        if (in == null) {
            // Plain-JVM runs without the resource root on the class path: try the source tree.
            String dir = System.getProperty("standin.data.dir", "stubs");
            File f = new File(dir + resource);
            if (f.isFile()) {
                in = new FileInputStream(f);
            }
        }
        if (in == null) {
            if (required) {
                throw new IllegalStateException("missing class-path resource " + resource);
            }
            return null;
        }
        try (InputStream is = in) {
            return new String(readAll(is), StandardCharsets.UTF_8);
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bo.write(buf, 0, n);
        }
        return bo.toByteArray();
    }

    // ------------------------------------------------------------------ links

    /** "127.0.0.1:port". */
    public String host() {
        return host;
    }

    /** "http://127.0.0.1:port". */
    public String baseUrl() {
        return "http://" + host;
    }

    /** Link served by GET /files/NAME of this server. */
    public String fileUrl(String name) {
        return baseUrl() + "/files/" + name;
    }

    // ------------------------------------------------------------------ collections

    /** The "config" object of the seed (server version, launch image, bottom tab styles, ...). */
    public synchronized JSONObject config() {
        return data.optJSONObject("config");
    }

    /** The live array of a collection; created empty when absent. */
    public synchronized JSONArray coll(String name) {
        JSONArray a = data.optJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            try {
                data.put(name, a);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return a;
    }

    /** Live rows of a collection, in stored order (non-object entries are skipped). */
    public synchronized List<JSONObject> all(String coll) {
        JSONArray a = coll(coll);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null) {
                out.add(o);
            }
        }
        return out;
    }

    /** Live rows matching a predicate, in stored order. */
    public synchronized List<JSONObject> where(String coll, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : all(coll)) {
            if (p.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Live rows whose field, as text, equals String.valueOf(value). */
    public synchronized List<JSONObject> findAll(String coll, String field, Object value) {
        return where(coll, o -> eq(o, field, value));
    }

    /** First live row whose field, as text, equals String.valueOf(value); null if none. */
    public synchronized JSONObject find(String coll, String field, Object value) {
        for (JSONObject o : all(coll)) {
            if (eq(o, field, value)) {
                return o;
            }
        }
        return null;
    }

    /** The user row for a phone, or null. */
    public synchronized JSONObject user(String phone) {
        return phone == null ? null : find("users", "phone", phone);
    }

    private static boolean eq(JSONObject o, String field, Object value) {
        Object v = o.opt(field);
        if (v == null || v == JSONObject.NULL) {
            return value == null;
        }
        return value != null && String.valueOf(v).equals(String.valueOf(value));
    }

    /**
     * Appends a row. Sets "ids" (next number in the collection, as text) and "createtime"
     * (epoch ms, as text) when the row lacks them. Returns the stored row.
     */
    public synchronized JSONObject insert(String coll, JSONObject row) {
        try {
            if (!row.has("ids")) {
                row.put("ids", nextId(coll));
            }
            if (!row.has("createtime")) {
                row.put("createtime", now());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        coll(coll).put(row);
        return row;
    }

    /** Removes the rows matching a predicate; returns how many. */
    public synchronized int removeWhere(String coll, Predicate<JSONObject> p) {
        JSONArray a = coll(coll);
        int n = 0;
        for (int i = a.length() - 1; i >= 0; i--) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && p.test(o)) {
                a.remove(i);
                n++;
            }
        }
        return n;
    }

    /** Removes the rows whose field equals value; returns how many. */
    public synchronized int remove(String coll, String field, Object value) {
        return removeWhere(coll, o -> eq(o, field, value));
    }

    /** One more than the largest numeric "ids" in the collection, as text ("1" when empty). */
    public synchronized String nextId(String coll) {
        long max = 0;
        for (JSONObject o : all(coll)) {
            try {
                max = Math.max(max, Long.parseLong(o.optString("ids", "0")));
            } catch (NumberFormatException ignored) {
                // non-numeric ids do not take part
            }
        }
        return String.valueOf(max + 1);
    }

    // ------------------------------------------------------------------ helpers

    /** Epoch milliseconds as text (the app's usual time format). */
    public static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** Deep copy, for replies that must not expose or alias a live row. */
    public static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Deep copies of rows into a new array. */
    public static JSONArray toArray(Collection<JSONObject> rows) {
        JSONArray a = new JSONArray();
        for (JSONObject o : rows) {
            a.put(copy(o));
        }
        return a;
    }

    /** {"code":"true","message":message}. */
    public static JSONObject ok(Object message) {
        return reply("true", message);
    }

    /** {"code":"false","message":message}. */
    public static JSONObject fail(String message) {
        return reply("false", message);
    }

    private static JSONObject reply(String code, Object message) {
        try {
            JSONObject r = new JSONObject();
            r.put("code", code);
            r.put("message", message);
            return r;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ uploaded files

    /** Keeps bytes under a name so GET /files/NAME serves them (contentType may be null). */
    public synchronized void putFile(String name, byte[] bytes, String contentType) {
        files.put(name, bytes);
        if (contentType != null) {
            fileTypes.put(name, contentType);
        } else {
            fileTypes.remove(name);
        }
    }

    /** Uploaded bytes for a name, or null. */
    public synchronized byte[] getFile(String name) {
        return files.get(name);
    }

    /** Content type given at upload, or null. */
    public synchronized String fileType(String name) {
        return fileTypes.get(name);
    }
}
