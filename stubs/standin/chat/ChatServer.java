// Stand-in for the app's chat socket server: a small local replacement that keeps each user's
// friends, groups and messages (in the backend stand-in's store) and relays chat messages.
package standin.chat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import standin.backend.Backend;
import standin.backend.ChatOps;
import standin.backend.Store;

/**
 * The chat socket stand-in: TCP on 127.0.0.1, sharing the {@link Store} of the backend stand-in.
 * <pre>
 *   ChatServer c = ChatServer.start(18081, backend.store());   // port 0 = any free port
 *   c.stop();
 * </pre>
 *
 * <h2>Wire</h2>
 * Each message either way is one complete gzip member of UTF-8 JSON, with no framing. Lock-step:
 * every client message gets exactly one reply, and the connection stays open. A reply is held
 * until there is news for the user or about {@link #HOLD_MS} has passed (soon after news, the
 * next one only {@link #FOLLOW_MS}), never less than {@link #MIN_MS}.
 *
 * <p>Client → server (one object the app keeps and resends): {@code phone} (who is asking; the
 * newest connection of a phone gets its messages, older ones are closed), {@code friends} (how
 * many contact rows the app holds; set only once the app's friends screen exists, which alone
 * handles replies: until then nothing is delivered, and each reply lacks the update keys, which
 * makes that screen report its count), {@code key}+{@code msg}+{@code type}+{@code fromphone}+
 * {@code tophone}+{@code sendtime} (a message to relay when key and msg are set),
 * {@code updateFriends}/{@code updateGroupFriends}+{@code friendsPhone} (the open chat's name and
 * avatar / group name and size as the app has them).
 *
 * <p>Server → client: {"code":"true","message":{friends, createtime, msgs, updateGroupFriends,
 * updateFriends}} with one kind of content at most: the full contact list (when the server has
 * more rows than the app), else a changed group or person of the open chat, else messages.
 * A message is relayed as {fromphone, tophone, sendtime, createtime, msg: {KEY: msg}}: a person's
 * to the receiver (and back to the sender from the receiver as its acknowledgement), a group's
 * (fromphone = group id) to every member, the sender's copy being its acknowledgement. The
 * acknowledgement goes in the reply to the request that carried the message; a resend of the same
 * sendtime is dropped. createtime values come from one increasing clock ({@link ChatOps#tick}).
 */
public final class ChatServer {

    public static final long HOLD_MS = 1000;
    public static final long FOLLOW_MS = 150;
    public static final long MIN_MS = 100;
    private static final long POLL_MS = 40;

    private static volatile ChatServer current;

    private final ServerSocket server;
    private final Store store;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private volatile boolean running = true;
    private final boolean log = Boolean.getBoolean("standin.log");

    /** Starts a server on 127.0.0.1:port (0 = a free port) over the given store. */
    public static synchronized ChatServer start(int port, Store store) throws IOException {
        ChatServer c = new ChatServer(port, store);
        current = c;
        return c;
    }

    /** The running server if it listens on this port over this store, else a new one (the old one stopped). */
    public static synchronized ChatServer ensure(int port, Store store) throws IOException {
        ChatServer c = current;
        if (c != null && c.running && c.port() == port && c.store == store) {
            return c;
        }
        if (c != null) {
            c.stop();
        }
        return start(port, store);
    }

    /** The most recently started server, or null. */
    public static ChatServer current() {
        return current;
    }

    /** {@code java standin.chat.ChatServer [port [backendPort]]}: the backend stand-in and this one. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18081;
        Backend b = Backend.ensure(args.length > 1 ? Integer.parseInt(args[1]) : 18080);
        start(port, b.store());
        System.out.println("chat stand-in on 127.0.0.1:" + port + ", backend " + b.baseUrl());
    }

    private Thread acceptor;

    private ChatServer(int port, Store store) throws IOException {
        this.store = store;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        acceptor = new Thread(this::accept, "standin-chat-" + port());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public Store store() {
        return store;
    }

    /** Closes the listening socket and every connection. */
    public void stop() {
        running = false;
        try {
            server.close();
            // The port is free only once the thread waiting in accept() has left it.
            acceptor.join(2000);
        } catch (IOException | InterruptedException ignored) {
            // already closed
        }
        for (Conn c : conns) {
            c.close();
        }
        synchronized (ChatServer.class) {
            if (current == this) {
                current = null;
            }
        }
    }

    private void accept() {
        while (running) {
            try {
                Conn c = new Conn(server.accept());
                conns.add(c);
                c.start();
            } catch (IOException e) {
                if (running) {
                    e.printStackTrace();
                }
            }
        }
    }

    // ------------------------------------------------------------------ one connection

    private final class Conn extends Thread {
        private final Socket socket;
        private volatile String phone = "";
        private boolean hadNews;
        private String lastSent = "";
        private long lastSentAt;

        Conn(Socket socket) {
            super("standin-chat-conn");
            setDaemon(true);
            this.socket = socket;
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }

        @Override
        public void run() {
            try {
                InputStream in = socket.getInputStream();
                OutputStream out = socket.getOutputStream();
                while (running) {
                    String text = readMember(in);
                    if (text == null) {
                        break;
                    }
                    JSONObject req;
                    try {
                        req = new JSONObject(text);
                    } catch (Exception e) {
                        req = new JSONObject();
                    }
                    String reply = answer(req).toString();
                    if (log) {
                        System.err.println("standin.chat " + phone + " <- " + text + "\n  -> " + reply);
                    }
                    out.write(gzip(reply));
                    out.flush();
                }
            } catch (Exception e) {
                // the peer went away or the connection was closed here
            } finally {
                conns.remove(this);
                close();
            }
        }

        private void claim(String p) {
            if (p.isEmpty() || p.equals(phone)) {
                return;
            }
            phone = p;
            for (Conn o : conns) {
                if (o != this && p.equals(o.phone)) {
                    o.close();
                }
            }
        }

        private JSONObject answer(JSONObject req) throws Exception {
            long arrived = System.currentTimeMillis();
            claim(req.optString("phone", ""));
            JSONObject m;
            synchronized (store) {
                m = take(req);
            }
            long hold = hadNews ? FOLLOW_MS : HOLD_MS;
            while (m == null && running && System.currentTimeMillis() - arrived < hold) {
                Thread.sleep(POLL_MS);
                synchronized (store) {
                    m = news(req);
                }
            }
            hadNews = m != null;
            if (m == null) {
                m = packet(new JSONArray(), new JSONArray(), "", "");
                if (!req.has("friends")) {
                    // without the update keys the app's list screen answers with its row count
                    m.remove("updateGroupFriends");
                    m.remove("updateFriends");
                }
            }
            long left = MIN_MS - (System.currentTimeMillis() - arrived);
            if (left > 0) {
                Thread.sleep(left);
            }
            m.put("createtime", String.valueOf(ChatOps.tick()));
            JSONObject r = new JSONObject();
            r.put("code", "true");
            r.put("message", m);
            return r;
        }

        /** Takes in the message the request carries; its reply then holds the acknowledgement. */
        private JSONObject take(JSONObject req) throws Exception {
            String key = req.optString("key", "");
            String msg = req.optString("msg", "");
            if (phone.isEmpty() || key.isEmpty() || msg.isEmpty() || !req.has("friends")) {
                return news(req);
            }
            JSONObject ack = relay(req, key, msg);
            if (ack == null) {
                return news(req);
            }
            JSONArray msgs = new JSONArray().put(ack);
            JSONArray queued = drain();
            for (int i = 0; i < queued.length(); i++) {
                msgs.put(queued.get(i));
            }
            return packet(new JSONArray(), msgs, "", "");
        }

        /** The one kind of news for this user, or null. */
        private JSONObject news(JSONObject req) throws Exception {
            if (phone.isEmpty() || !req.has("friends")) {
                return null; // the app's list screen is not there yet: it would drop what comes
            }
            long now = System.currentTimeMillis();
            JSONArray rows = ChatOps.friendRows(store, phone);
            if (rows.length() > number(req.optString("friends", "0")) && fresh("friends" + rows.length(), now)) {
                return packet(rows, new JSONArray(), "", "");
            }
            String fp = req.optString("friendsPhone", "");
            String group = changed(req.optString("updateGroupFriends", ""), fp, true, "friendsnum");
            if (group != null && fresh(group, now)) {
                return packet(new JSONArray(), new JSONArray(), group, "");
            }
            String person = changed(req.optString("updateFriends", ""), fp, false, "touxiang");
            if (person != null && fresh(person, now)) {
                return packet(new JSONArray(), new JSONArray(), "", person);
            }
            JSONArray msgs = drain();
            return msgs.length() > 0 ? packet(new JSONArray(), msgs, "", "") : null;
        }

        /** False when the same news went out less than HOLD_MS ago (the app has not applied it yet). */
        private boolean fresh(String what, long now) {
            if (what.equals(lastSent) && now - lastSentAt < HOLD_MS) {
                return false;
            }
            lastSent = what;
            lastSentAt = now;
            return true;
        }

        /** The server's values of the open chat when they differ from what the app sent, else null. */
        private String changed(String sent, String fp, boolean group, String second) throws Exception {
            if (sent.isEmpty()) {
                return null;
            }
            JSONObject app = new JSONObject(sent);
            String other = app.optString("friendsPhone", fp);
            JSONObject row = ChatOps.row(store, phone, other);
            if (row == null || group != "1".equals(row.optString("type"))) {
                return null;
            }
            JSONObject now = ChatOps.current(store, other, group);
            if (now == null || (now.getString("name").equals(app.optString("name"))
                    && now.getString(second).equals(app.optString(second)))) {
                return null;
            }
            return now.toString();
        }

        /** Relays a message; returns the sender's acknowledgement, or null for a resend. */
        private JSONObject relay(JSONObject req, String key, String msg) throws Exception {
            String from = req.optString("fromphone", "");
            String to = req.optString("tophone", "");
            String sendtime = req.optString("sendtime", "");
            String seen = phone + "|" + from + "|" + to + "|" + sendtime;
            if (store.find("chat_seen", "key", seen) != null) {
                return null;
            }
            store.insert("chat_seen", new JSONObject().put("key", seen));
            String wrapped = new JSONObject().put(key, msg).toString();
            JSONObject g = "1".equals(req.optString("type")) ? store.find("chat_groups", "groupid", from) : null;
            if (g != null && ChatOps.members(g).contains(phone)) {
                JSONObject ack = null;
                for (String member : ChatOps.members(g)) {
                    JSONObject e = entry(from, member, sendtime, wrapped);
                    if (member.equals(phone)) {
                        ack = e;
                    } else {
                        queue(member, e);
                    }
                }
                return ack;
            }
            if (g == null && !to.equals(phone) && store.user(to) != null) {
                queue(to, entry(phone, to, sendtime, wrapped));
            }
            return entry(g != null ? from : to, phone, sendtime, wrapped);
        }

        /** This user's waiting messages, oldest first, taken off the queue. */
        private JSONArray drain() {
            JSONArray out = new JSONArray();
            List<JSONObject> rows = store.findAll("chat_msgs", "owner", phone);
            for (JSONObject r : rows) {
                JSONObject e = Store.copy(r);
                e.remove("owner");
                e.remove("ids");
                out.put(e);
            }
            if (!rows.isEmpty()) {
                store.removeWhere("chat_msgs", rows::contains);
            }
            return out;
        }
    }

    // ------------------------------------------------------------------ helpers

    private void queue(String owner, JSONObject entry) throws Exception {
        JSONObject row = Store.copy(entry);
        row.put("owner", owner);
        store.insert("chat_msgs", row);
    }

    private static JSONObject entry(String from, String to, String sendtime, String wrapped) throws Exception {
        JSONObject e = new JSONObject();
        e.put("fromphone", from);
        e.put("tophone", to);
        e.put("sendtime", sendtime);
        e.put("createtime", String.valueOf(ChatOps.tick()));
        e.put("msg", wrapped);
        return e;
    }

    private static JSONObject packet(JSONArray friends, JSONArray msgs, String group, String person) throws Exception {
        JSONObject m = new JSONObject();
        m.put("friends", friends);
        m.put("msgs", msgs);
        m.put("updateGroupFriends", group);
        m.put("updateFriends", person);
        return m;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** One gzip member of UTF-8 text. */
    public static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bo)) {
            gz.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bo.toByteArray();
    }

    /** The text of the next gzip member on the stream; null when the stream ends before one starts. */
    public static String readMember(InputStream in) throws IOException {
        GZIPInputStream gz;
        try {
            gz = new GZIPInputStream(in);
        } catch (EOFException e) {
            return null;
        }
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = gz.read(buf)) != -1) {
            bo.write(buf, 0, n);
        }
        return new String(bo.toByteArray(), StandardCharsets.UTF_8);
    }
}
