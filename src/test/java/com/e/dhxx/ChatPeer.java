package com.e.dhxx;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.chat.ChatServer;

/** Another person's chat client on the wire (as the app's HTAsyncSocket speaks it), run on its own thread. */
final class ChatPeer {
    private final Socket socket;
    private final JSONObject state = new JSONObject();
    /** Every message entry received, with its body parsed into "content". */
    final List<JSONObject> got = new CopyOnWriteArrayList<>();

    ChatPeer(String phone) throws Exception {
        socket = new Socket("127.0.0.1", ChatServer.current().port());
        state.put("phone", phone).put("friends", "999").put("key", "").put("msg", "");
        Thread t = new Thread(this::loop, "chat-peer-" + phone);
        t.setDaemon(true);
        t.start();
    }

    private void loop() {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            while (!socket.isClosed()) {
                synchronized (state) {
                    out.write(ChatServer.gzip(state.toString()));
                    state.put("key", "");
                }
                JSONObject m = new JSONObject(ChatServer.readMember(in)).getJSONObject("message");
                JSONArray msgs = m.getJSONArray("msgs");
                for (int i = 0; i < msgs.length(); i++) {
                    JSONObject e = msgs.getJSONObject(i);
                    e.put("content", new JSONObject(new JSONObject(e.getString("msg")).getString("qunfadangqian")));
                    got.add(e);
                }
            }
        } catch (Exception e) {
            // closed
        }
    }

    /** Sends a text to a person, or to a group ("1") by its id. */
    void say(String to, String type, String text) throws Exception {
        JSONObject body = new JSONObject().put("type", "txt").put("msg", text);
        send(to, type, body);
    }

    void send(String to, String type, JSONObject body) throws Exception {
        synchronized (state) {
            String me = state.getString("phone");
            if ("1".equals(type)) {
                body.put("groupsender", me);
            }
            state.put("type", type).put("fromphone", "1".equals(type) ? to : me).put("tophone", "1".equals(type) ? "3" : to)
                    .put("sendtime", String.valueOf(System.nanoTime())).put("msg", body.toString()).put("key", "qunfadangqian");
        }
    }

    /** Sends the last message once more, as a client's retry does (same sendtime). */
    void again() throws Exception {
        synchronized (state) {
            state.put("key", "qunfadangqian");
        }
    }

    /** The first message received whose body's msg is text, or null. */
    JSONObject find(String text) {
        for (JSONObject e : got) {
            if (text.equals(e.optJSONObject("content").optString("msg"))) {
                return e;
            }
        }
        return null;
    }

    void close() throws Exception {
        socket.close();
    }
}
