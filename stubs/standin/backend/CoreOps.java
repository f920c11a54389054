// Stand-in for the app's backend: operations of the start-up and sign-in area.
package standin.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Start-up and sign-in operations (login, version, WeChat binding, SMS code, register, reset
 * password, launch image, share record) and the WeChat user-info lookup.
 *
 * <p>Collections used: users, wechat, yanzhengma, logins, lunch, shares; config keys: version,
 * downurl, bottom (login reply's tab-bar styles).
 */
public final class CoreOps {

    private CoreOps() {
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    /** User fields never sent back to the app. */
    private static final String[] PRIVATE_FIELDS = {"password"};

    public static void register(Backend b) {
        b.register("JLCY", "logonReuqest_new", CoreOps::logon);
        b.register("version", CoreOps::version);
        b.register("JLCY", "checkUser", CoreOps::checkUser);
        b.register("DH_yanzhengma", "GetYanZhengMa_hafc", CoreOps::yanZhengMa);
        b.register("JLCY", "register", CoreOps::registerUser);
        b.register("JLCY", "resetpassword", CoreOps::resetPassword);
        b.register("JLCYAdmin", "GetLunch", CoreOps::lunch);
        b.register("JLCYDATA", "FenXaingResult", CoreOps::shareResult);
    }

    // ------------------------------------------------------------------ logonReuqest_new

    /**
     * phone + password → message = the user (without password) plus push, pushinfo (object,
     * {} when none), isneiceuser, bottom (tab styles from config). A pending push ("push":"false"
     * with a pushinfo) is delivered once: the stored flag turns "true" after this reply.
     */
    static JSONObject logon(Store s, JSONObject req) throws Exception {
        String phone = req.optString("phone", "").trim();
        String password = req.optString("password", "");
        if (phone.isEmpty() || password.isEmpty()) {
            return Store.fail("请输入用户名密码");
        }
        JSONObject user = s.user(phone);
        if (user == null) {
            return Store.fail("该用户不存在，请先注册");
        }
        if (!password.equals(user.optString("password"))) {
            return Store.fail("密码错误");
        }

        JSONObject login = new JSONObject();
        login.put("phone", phone);
        copyFields(req, login, "userdevicetype", "userdevicetoken", "userosname", "userosversion",
                "userdevicename", "userdevicemode", "userosversionsub", "appname", "appversion",
                "appversionbuild", "platform", "carriername");
        s.insert("logins", login);
        user.put("lastlogin", login.getString("createtime"));

        JSONObject m = publicUser(user);
        m.put("push", user.optString("push", "true"));
        JSONObject pushinfo = user.optJSONObject("pushinfo");
        m.put("pushinfo", pushinfo == null ? new JSONObject() : Store.copy(pushinfo));
        m.put("isneiceuser", user.optString("isneiceuser", "false"));
        JSONArray bottom = s.config().optJSONArray("bottom");
        m.put("bottom", bottom == null ? new JSONArray() : new JSONArray(bottom.toString()));

        if ("false".equals(user.optString("push")) && pushinfo != null && pushinfo.has("type")) {
            user.put("push", "true"); // delivered
        }
        return Store.ok(m);
    }

    /** A copy of a user row with the fields the app reads filled in and private ones removed. */
    public static JSONObject publicUser(JSONObject user) throws Exception {
        JSONObject m = Store.copy(user);
        for (String f : PRIVATE_FIELDS) {
            m.remove(f);
        }
        for (String f : new String[] {"name", "touxiang", "xingbie", "job", "qq", "weixin", "zhifubao"}) {
            if (!m.has(f)) {
                m.put(f, "");
            }
        }
        if (!m.has("vip")) {
            m.put("vip", "false");
        }
        return m;
    }

    // ------------------------------------------------------------------ version

    /** {"code":0,"data":[{"version","downurl","miaoshu"}]} from config (the newest app version). */
    static JSONObject version(Store s, JSONObject req) throws Exception {
        JSONObject c = s.config();
        JSONObject v = new JSONObject();
        v.put("version", c.optString("version", "1.0"));
        v.put("downurl", c.optString("downurl", ""));
        v.put("miaoshu", c.optString("versioninfo", ""));
        JSONObject r = new JSONObject();
        r.put("code", 0);
        r.put("data", new JSONArray().put(v));
        return r;
    }

    // ------------------------------------------------------------------ checkUser

    /** WeChat user info → the user bound to its unionid (weixin field): message {phone, pass}. */
    static JSONObject checkUser(Store s, JSONObject req) throws Exception {
        String unionid = req.optString("unionid", "");
        if (unionid.isEmpty()) {
            unionid = req.optString("openid", "");
        }
        if (unionid.isEmpty()) {
            return Store.fail("缺少微信用户信息");
        }
        JSONObject user = s.find("users", "weixin", unionid);
        if (user == null) {
            return Store.fail("该微信尚未绑定手机号");
        }
        JSONObject m = new JSONObject();
        m.put("phone", user.getString("phone"));
        m.put("pass", user.optString("password"));
        return Store.ok(m);
    }

    // ------------------------------------------------------------------ GetYanZhengMa_hafc

    /**
     * Makes a fresh 6-digit code for the phone, keeps it (collection yanzhengma) and returns it as
     * message (the app compares it itself). The "SMS" is printed to standard output.
     */
    static JSONObject yanZhengMa(Store s, JSONObject req) throws Exception {
        String phone = req.optString("phone", "").trim();
        if (!phone.matches("1\\d{10}")) {
            return Store.fail("电话号码格式不正确");
        }
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        s.remove("yanzhengma", "phone", phone);
        JSONObject row = new JSONObject();
        row.put("phone", phone);
        row.put("code", code);
        s.insert("yanzhengma", row);
        System.out.println("standin.backend SMS to " + phone + ": 验证码 " + code);
        return Store.ok(code);
    }

    // ------------------------------------------------------------------ register

    /**
     * Creates a user from phone, password, name, sex (→ xingbie), touxiang, qq, weixin (WeChat
     * unionid, so checkUser later finds the user), zhifubao, yaoqingren.
     */
    static JSONObject registerUser(Store s, JSONObject req) throws Exception {
        String phone = req.optString("phone", "").trim();
        String password = req.optString("password", "");
        if (!phone.matches("1\\d{10}")) {
            return Store.fail("电话号码格式不正确");
        }
        if (password.isEmpty()) {
            return Store.fail("密码不能为空");
        }
        if (s.user(phone) != null) {
            return Store.fail("该手机号已注册");
        }
        String weixin = req.optString("weixin", "");
        if (!weixin.isEmpty() && s.find("users", "weixin", weixin) != null) {
            return Store.fail("该微信已绑定其他手机号");
        }
        String yaoqingren = req.optString("yaoqingren", "");
        JSONObject u = new JSONObject();
        u.put("phone", phone);
        u.put("password", password);
        u.put("name", req.optString("name", ""));
        u.put("xingbie", req.optString("sex", ""));
        u.put("touxiang", req.optString("touxiang", ""));
        u.put("qq", req.optString("qq", ""));
        u.put("weixin", weixin);
        u.put("zhifubao", req.optString("zhifubao", ""));
        u.put("yaoqingren", yaoqingren);
        u.put("vip", "false");
        u.put("job", "");
        u.put("isneiceuser", "false");
        u.put("push", "true");
        u.put("pushinfo", new JSONObject());
        u.put("modou", "0");
        copyFields(req, u, "userdevicetype", "userdevicename", "appversion");
        s.insert("users", u);
        return Store.ok("注册成功");
    }

    // ------------------------------------------------------------------ resetpassword

    static JSONObject resetPassword(Store s, JSONObject req) throws Exception {
        String phone = req.optString("phone", "").trim();
        String password = req.optString("password", "");
        if (password.isEmpty()) {
            return Store.fail("密码不能为空");
        }
        JSONObject user = s.user(phone);
        if (user == null) {
            return Store.fail("该手机号未注册");
        }
        user.put("password", password);
        return Store.ok("密码修改成功");
    }

    // ------------------------------------------------------------------ GetLunch

    /** The newest active launch image (collection lunch, status "1"): message {imgurl, title}. */
    static JSONObject lunch(Store s, JSONObject req) throws Exception {
        List<JSONObject> rows = s.findAll("lunch", "status", "1");
        if (rows.isEmpty()) {
            return Store.fail("暂无启动图");
        }
        JSONObject best = rows.get(0);
        for (JSONObject r : rows) {
            if (Long.parseLong(r.optString("createtime", "0")) >= Long.parseLong(best.optString("createtime", "0"))) {
                best = r;
            }
        }
        JSONObject m = new JSONObject();
        m.put("imgurl", best.getString("imgurl"));
        m.put("title", best.optString("title", ""));
        return Store.ok(m);
    }

    // ------------------------------------------------------------------ FenXaingResult

    /** Records a share (type "ap"/"wx", phone, kechensupids, jiangids, title, jiang). */
    static JSONObject shareResult(Store s, JSONObject req) throws Exception {
        JSONObject row = Store.copy(req);
        row.remove("ids");
        row.remove("createtime");
        s.insert("shares", row);
        return Store.ok("分享成功");
    }

    // ------------------------------------------------------------------ WeChat user info

    /**
     * WeChat user info for an authorisation code: the seed row of collection wechat with that
     * code, otherwise one derived from the code (openid "o_"+code, unionid "u_"+code, nickname
     * "微信用户"+last 4 chars, sex 1 or 2 from the code's hash, avatar /files/wx_CODE.png).
     */
    public static JSONObject wechatUser(Store s, String code) {
        try {
            JSONObject row = s.find("wechat", "code", code);
            JSONObject u = new JSONObject();
            if (row != null) {
                Iterator<String> keys = row.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    if (!k.equals("code") && !k.equals("ids") && !k.equals("createtime")) {
                        u.put(k, row.get(k));
                    }
                }
            } else {
                String safe = code.replaceAll("[^A-Za-z0-9_-]", "_");
                u.put("openid", "o_" + code);
                u.put("nickname", "微信用户" + (code.length() > 4 ? code.substring(code.length() - 4) : code));
                u.put("sex", (code.hashCode() & 1) == 0 ? 1 : 2);
                u.put("language", "zh_CN");
                u.put("city", "");
                u.put("province", "");
                u.put("country", "CN");
                u.put("headimgurl", s.fileUrl("wx_" + safe + ".png"));
                u.put("privilege", new JSONArray());
                u.put("unionid", "u_" + code);
            }
            return u;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static void copyFields(JSONObject from, JSONObject to, String... names) throws Exception {
        for (String n : names) {
            if (from.has(n)) {
                to.put(n, from.get(n));
            }
        }
    }
}
