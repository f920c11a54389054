// Stand-in for the app's backend: operations of the friends and chat area, and the friends/groups
// model that the chat socket stand-in (standin.chat.ChatServer) reports from the same store.
package standin.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Friends and chat operations: searchFriend, searchGroupFriend, addFriend, addGroupFriend,
 * addGroupToFriend (JLCYSJ) and GetAccessKey_SecretKey (JLCY, upload credentials for comments,
 * avatars and chat media).
 *
 * <p>Collections:
 * <ul>
 * <li>chat_friends — one row per owner and contact: {owner, otherphone, type ("0" person, "1"
 *     group), status ("1" listed in the chat list), decription (first line shown), createtime}.
 *     A friendship is two rows, a group one row per member.</li>
 * <li>chat_groups — {groupid, name, members: [phone...], creator, createtime}.</li>
 * <li>chat_msgs — messages waiting for their receiver: {owner, fromphone, tophone, sendtime,
 *     createtime, msg} (filled and drained by the chat socket stand-in).</li>
 * <li>chat_seen — {key} of every message already taken in (a resend is not relayed twice).</li>
 * </ul>
 * Names and avatars are read live from users, so a renamed user shows renamed to every friend.
 */
public final class ChatOps {

    private ChatOps() {
    }

    static final String WELCOME = "我们已经是画友了，现在开始聊天吧";

    private static long lastTick;

    public static void register(Backend b) {
        b.register("JLCYSJ", "searchFriend", ChatOps::searchFriend);
        b.register("JLCYSJ", "searchGroupFriend", ChatOps::searchGroupFriend);
        b.register("JLCYSJ", "addFriend", ChatOps::addFriend);
        b.register("JLCYSJ", "addGroupFriend", ChatOps::addGroupFriend);
        b.register("JLCYSJ", "addGroupToFriend", ChatOps::addGroupToFriend);
        b.register("JLCY", "GetAccessKey_SecretKey", ChatOps::accessKey);
    }

    // ------------------------------------------------------------------ operations

    /** By phone, e-mail or 画画号: the profile, with status "1" when already a friend. */
    static JSONObject searchFriend(Store s, JSONObject req) throws Exception {
        String q = req.optString("search", "").trim();
        String me = req.optString("phone", "");
        JSONObject u = q.isEmpty() ? null : s.user(q);
        for (String f : new String[] {"email", "huahua"}) {
            if (u == null && !q.isEmpty()) {
                u = s.find("users", f, q);
            }
        }
        if (u == null) {
            return Store.fail("该画友不存在");
        }
        String phone = u.getString("phone");
        JSONObject m = new JSONObject();
        m.put("phone", phone);
        m.put("name", name(s, phone));
        m.put("touxiang", u.optString("touxiang", ""));
        m.put("huahua", u.optString("huahua", ""));
        String vip = u.optString("vip", "false");
        m.put("vip", isExpired(vip) ? "false" : vip);
        m.put("zhishiku", images(s, phone, "zhishiku"));
        m.put("kechen", images(s, phone, "kechen"));
        m.put("status", phone.equals(me) || row(s, me, phone) != null ? "1" : "0");
        return Store.ok(m);
    }

    /** A group the asker belongs to: {groupname, otherphone, group: [{phone,name,touxiang}]}. */
    static JSONObject searchGroupFriend(Store s, JSONObject req) throws Exception {
        JSONObject g = s.find("chat_groups", "groupid", req.optString("search", ""));
        if (g == null || !members(g).contains(req.optString("phone", ""))) {
            return Store.fail("该群聊不存在");
        }
        JSONObject m = new JSONObject();
        m.put("groupname", g.optString("name"));
        m.put("otherphone", g.getString("groupid"));
        JSONArray list = new JSONArray();
        for (String p : members(g)) {
            JSONObject one = new JSONObject();
            one.put("phone", p);
            one.put("name", name(s, p));
            one.put("touxiang", touxiang(s, p));
            list.put(one);
        }
        m.put("group", list);
        return Store.ok(m);
    }

    /** Makes selfphone and otherphone friends of each other at once (no confirmation step). */
    static JSONObject addFriend(Store s, JSONObject req) throws Exception {
        String a = req.optString("selfphone", "");
        String b = req.optString("otherphone", "");
        if (s.user(a) == null || s.user(b) == null) {
            return Store.fail("该画友不存在");
        }
        if (a.equals(b)) {
            return Store.fail("不能添加自己为画友");
        }
        addRow(s, a, b, "0", WELCOME);
        addRow(s, b, a, "0", WELCOME);
        return Store.ok("添加成功");
    }

    /** A new group of the phones in "group" (the creator included); at least three people. */
    static JSONObject addGroupFriend(Store s, JSONObject req) throws Exception {
        String me = req.optString("selfphone", "");
        List<String> phones = users(s, new JSONArray(req.optString("group", "[]")));
        if (s.user(me) == null) {
            return Store.fail("该画友不存在");
        }
        phones.remove(me);
        phones.add(0, me);
        if (phones.size() < 3) {
            return Store.fail("群聊至少需要3人");
        }
        StringBuilder name = new StringBuilder();
        for (String p : phones) {
            name.append(name.length() == 0 ? "" : "、").append(name(s, p));
        }
        String id = "qun" + s.nextId("chat_groups");
        JSONObject g = new JSONObject();
        g.put("groupid", id);
        g.put("name", name.length() > 20 ? name.substring(0, 20) + "…" : name.toString());
        g.put("members", new JSONArray(phones));
        g.put("creator", me);
        g.put("createtime", String.valueOf(tick()));
        s.insert("chat_groups", g);
        for (String p : phones) {
            addRow(s, p, id, "1", p.equals(me) ? "你创建了群聊" : name(s, me) + "邀请你加入了群聊");
        }
        JSONObject m = new JSONObject();
        m.put("otherphone", id);
        m.put("groupname", g.getString("name"));
        return Store.ok(m);
    }

    /** Adds the phones in "group" to the group groupPhone; the asker must be a member. */
    static JSONObject addGroupToFriend(Store s, JSONObject req) throws Exception {
        String me = req.optString("selfphone", "");
        JSONObject g = s.find("chat_groups", "groupid", req.optString("groupPhone", ""));
        if (g == null || !members(g).contains(me)) {
            return Store.fail("该群聊不存在");
        }
        JSONArray list = g.getJSONArray("members");
        for (String p : users(s, new JSONArray(req.optString("group", "[]")))) {
            if (!members(g).contains(p)) {
                list.put(p);
                addRow(s, p, g.getString("groupid"), "1", name(s, me) + "邀请你加入了群聊");
            }
        }
        return Store.ok("添加成功");
    }

    /** Upload credentials: a token in the upload service's shape and the prefix of stored files. */
    static JSONObject accessKey(Store s, JSONObject req) throws Exception {
        if (s.user(req.optString("phone", "")) == null) {
            return Store.fail("该画友不存在");
        }
        JSONObject policy = new JSONObject();
        policy.put("scope", "chat");
        policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
        Base64.Encoder b64 = Base64.getUrlEncoder();
        String sign = b64.encodeToString(("standin-" + req.getString("phone")).getBytes(StandardCharsets.UTF_8));
        JSONObject m = new JSONObject();
        m.put("auth", "standin:" + sign + ":" + b64.encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8)));
        m.put("url", s.baseUrl() + "/files/");
        return Store.ok(m);
    }

    // ------------------------------------------------------------------ model shared with the chat socket

    /** A strictly increasing epoch-ms clock (message times and ids must never repeat). */
    public static synchronized long tick() {
        lastTick = Math.max(System.currentTimeMillis(), lastTick + 1);
        return lastTick;
    }

    /** The owner's contact rows in the client's friend-table shape. */
    public static JSONArray friendRows(Store s, String owner) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject r : s.findAll("chat_friends", "owner", owner)) {
            String other = r.getString("otherphone");
            boolean group = "1".equals(r.optString("type"));
            JSONObject g = group ? s.find("chat_groups", "groupid", other) : null;
            if (group && g == null) {
                continue;
            }
            String name = group ? g.optString("name") : name(s, other);
            JSONObject f = new JSONObject();
            f.put("selfphone", group ? String.valueOf(members(g).size()) : owner);
            f.put("otherphone", other);
            f.put("createtime", r.getString("createtime"));
            f.put("name", name);
            f.put("touxiang", group ? memberMap(s, g) : touxiang(s, other));
            f.put("decription", r.optString("decription", ""));
            f.put("status", r.optString("status", "1"));
            f.put("py", py(name));
            f.put("search", name + other);
            f.put("num", "0");
            f.put("type", group ? "1" : "0");
            out.put(f);
        }
        return out;
    }

    /** The owner's row for a contact, or null. */
    public static JSONObject row(Store s, String owner, String other) {
        return s.where("chat_friends", r -> owner.equals(r.optString("owner")) && other.equals(r.optString("otherphone")))
                .stream().findFirst().orElse(null);
    }

    /** The current {name, touxiang} of a person, or {name, friendsnum, touxiang} of a group. */
    public static JSONObject current(Store s, String other, boolean group) throws Exception {
        JSONObject m = new JSONObject();
        m.put("friendsPhone", other);
        if (group) {
            JSONObject g = s.find("chat_groups", "groupid", other);
            if (g == null) {
                return null;
            }
            m.put("name", g.optString("name"));
            m.put("touxiang", memberMap(s, g));
            m.put("friendsnum", String.valueOf(members(g).size()));
        } else {
            if (s.user(other) == null) {
                return null;
            }
            m.put("name", name(s, other));
            m.put("touxiang", touxiang(s, other));
        }
        return m;
    }

    /** Member phones of a group row. */
    public static List<String> members(JSONObject g) {
        List<String> out = new ArrayList<>();
        JSONArray a = g.optJSONArray("members");
        for (int i = 0; a != null && i < a.length(); i++) {
            out.add(a.optString(i));
        }
        return out;
    }

    /** The shown name: the user's name, or the phone when the name is empty. */
    public static String name(Store s, String phone) {
        JSONObject u = s.user(phone);
        String n = u == null ? "" : u.optString("name", "");
        return n.isEmpty() ? phone : n;
    }

    private static String touxiang(Store s, String phone) {
        JSONObject u = s.user(phone);
        return u == null ? "" : u.optString("touxiang", "");
    }

    /** JSON text {phone: "{\"name\":…,\"touxiang\":…}"} of a group's members (the group avatar). */
    private static String memberMap(Store s, JSONObject g) throws Exception {
        JSONObject o = new JSONObject();
        for (String p : members(g)) {
            JSONObject one = new JSONObject();
            one.put("name", name(s, p));
            one.put("touxiang", touxiang(s, p));
            o.put(p, one.toString());
        }
        return o.toString();
    }

    private static void addRow(Store s, String owner, String other, String type, String decription) throws Exception {
        if (row(s, owner, other) != null) {
            return;
        }
        JSONObject r = new JSONObject();
        r.put("owner", owner);
        r.put("otherphone", other);
        r.put("type", type);
        r.put("status", "1");
        r.put("decription", decription);
        r.put("createtime", String.valueOf(tick()));
        s.insert("chat_friends", r);
    }

    private static List<String> users(Store s, JSONArray phones) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < phones.length(); i++) {
            String p = phones.optString(i);
            if (s.user(p) != null && !out.contains(p)) {
                out.add(p);
            }
        }
        return out;
    }

    private static boolean isExpired(String vip) {
        try {
            return Long.parseLong(vip) < System.currentTimeMillis();
        } catch (NumberFormatException e) {
            return "false".equals(vip) || vip.isEmpty();
        }
    }

    /** Picture links of what a user published in a collection (rows with suoshu or phone = user). */
    private static JSONArray images(Store s, String phone, String coll) {
        JSONArray out = new JSONArray();
        for (JSONObject r : s.where(coll, r -> phone.equals(r.optString("suoshu")) || phone.equals(r.optString("phone")))) {
            for (String f : new String[] {"imgurl", "movieimg", "img"}) {
                String v = r.optString(f, "");
                if (v.startsWith("http")) {
                    out.put(v);
                    break;
                }
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ index letters

    private static final int[] GB_LETTER_START = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
        3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final String GB_LETTERS = "abcdefghjklmnopqrstwxyz";

    /** Initials of a name ("张小明" → "zxm"): ASCII kept in lower case, common hanzi by GB2312 order. */
    public static String py(String name) {
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            if (c < 128) {
                sb.append(Character.toLowerCase(c));
                continue;
            }
            byte[] b = String.valueOf(c).getBytes(java.nio.charset.Charset.forName("GB2312"));
            char letter = '#';
            if (b.length == 2) {
                int code = ((b[0] & 0xff) - 160) * 100 + ((b[1] & 0xff) - 160);
                for (int i = 0; i < GB_LETTERS.length(); i++) {
                    if (code >= GB_LETTER_START[i] && code < GB_LETTER_START[i + 1]) {
                        letter = GB_LETTERS.charAt(i);
                    }
                }
            }
            sb.append(letter);
        }
        return sb.length() == 0 ? "#" : sb.toString();
    }
}
