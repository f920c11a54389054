// Stand-in for the app's backend: operations of the me tab (profile, orders, favourites, coupons,
// check-in, own posts and likes, viewing records, coins, invites, update check).
package standin.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The me tab's operations. Lists are paged {@link #PAGE} rows a page ("page" arrives as text);
 * a page past the end answers code "false" (the app then shows its end-of-list mark).
 *
 * <p>Collections, shared with the areas that write them:
 * <ul>
 * <li>shoucang (favourites, home area's shape): {phone, shoucangtype chaxun/jisuan/tupian/kechen/
 *     shipin/zhishiku, createtime = the item, title, time; optional item = the card as listed,
 *     kechencreatetime and mulusub for a video, leixing for a picture}. Without item the card is
 *     made from the items (gj_tools, sy_gongju, kechen, sy_kechen, shipin, sy_zhishiku).</li>
 * <li>liulan (viewing records, one per user and course): {phone, createtime (the course), title,
 *     movieimg, suoshu, orshop, updatetime, videos [video + jindu]}.</li>
 * <li>dingdan (orders): {phone, createtime (order number), subject, total_amount, type (shown),
 *     status "paid"/"unpaid", riqi, youhuijuan (object or its text)}; paid ones are listed.</li>
 * <li>youhuijuan (coupons): {ids, phone, title, jiazhi, suoshu, starttime, endtime (ms), isuse
 *     "0"/"1"}: unused and not ended = tab 0, used = tab 1, unused and ended = tab 2.</li>
 * <li>modou (coin records): {phone, title, shuoming, number (signed), createtime}; users.modou is
 *     the balance, {@link #addCoins} changes both.</li>
 * <li>qiandao (check-ins, one a day): {phone, day yyyy-MM-dd, jiangli}.</li>
 * <li>liuyan (posts, by phone), users (yaoqingren = who invited the user).</li>
 * </ul>
 * Config keys: wode.miaoshu / wode.miaoshu_vip, version, downurl, chooser, qiandao_jiangli,
 * upload {ak, sk, bucket}, tuijian {android, apple, cw, color, bgcolor, tuijianurl, erweiurl, jiangli}.
 */
public final class WodeOps {

    private WodeOps() {
    }

    static final int PAGE = 10;

    public static void register(Backend b) {
        b.register("JLCY", "GetWodeOtherInfo", WodeOps::otherInfo);
        b.register("JLCYAdmin", "GetVersionByApp", WodeOps::versionByApp);
        b.register("JLCY", "resettouxiang", WodeOps::resetTouxiang);
        b.register("JLCYDATA", "WriteGeRenZiLiao", WodeOps::writeZiLiao);
        b.register("JLCY", "GetUserpay", WodeOps::orders);
        b.register("JLCY", "GetGongJuShouCang", (s, r) -> favourites(s, r, "gongju"));
        b.register("JLCY", "GetKeChenShouCang", (s, r) -> favourites(s, r, "kechen"));
        b.register("JLCY", "GetShiPingShouCang", (s, r) -> favourites(s, r, "shipin"));
        b.register("JLCY", "GetZhiShiKuShouCang", (s, r) -> favourites(s, r, "zhishiku"));
        b.register("JLCY", "GetYouHuiJuanByUserAll", WodeOps::coupons);
        b.register("JLCYSJDATA", "GetQianDao", (s, r) -> qianDao(s, r, false));
        b.register("JLCYSJDATA", "SetQianDao", (s, r) -> qianDao(s, r, true));
        b.register("JLCY", "GetHuanCun", WodeOps::records);
        b.register("JLCY", "GetHuanCunSub", WodeOps::recordVideos);
        b.register("JLCY", "GetMoDouByUser", WodeOps::coins);
        b.register("JLCYAdmin", "GetTuiJianSheZhi", WodeOps::inviteSettings);
        b.register("JLCY", "GetTuiJianJiLu", WodeOps::invites);
    }

    // ------------------------------------------------------------------ me home

    /** {miaoshu (by membership), liuyan (own posts), shipin (videos in the viewing records)}. */
    static JSONObject otherInfo(Store s, JSONObject req) throws Exception {
        JSONObject user = s.user(req.optString("phone"));
        if (user == null) {
            return Store.fail("用户不存在");
        }
        String phone = user.getString("phone");
        JSONObject texts = s.config().optJSONObject("wode");
        JSONObject m = new JSONObject();
        m.put("miaoshu", texts == null ? "" : texts.optString(KeChenOps.isVip(s, user.optString("phone")) ? "miaoshu_vip" : "miaoshu"));
        m.put("liuyan", String.valueOf(s.findAll("liuyan", "phone", phone).size()));
        int videos = 0;
        for (JSONObject r : s.findAll("liulan", "phone", phone)) {
            videos += r.optJSONArray("videos") == null ? 0 : r.getJSONArray("videos").length();
        }
        m.put("shipin", String.valueOf(videos));
        return Store.ok(m);
    }

    /** A newer version than the app's: {chooser, version, downurl}; else "已是最新版本". */
    static JSONObject versionByApp(Store s, JSONObject req) throws Exception {
        JSONObject c = s.config();
        String newest = c.optString("version", "1.0");
        if (ShouYeOps.compareVersion(req.optString("version", ""), newest) >= 0) {
            return Store.fail("当前已是最新版本");
        }
        JSONObject m = new JSONObject();
        m.put("chooser", c.optString("chooser", "0"));
        m.put("version", newest);
        m.put("downurl", c.optString("downurl", ""));
        return Store.ok(m);
    }

    // ------------------------------------------------------------------ profile

    /** key = an uploaded file's key (or a full avatar URL) → the user's new avatar URL, as text. */
    static JSONObject resetTouxiang(Store s, JSONObject req) throws Exception {
        JSONObject user = s.user(req.optString("phone"));
        String key = req.optString("key", "");
        if (user == null) {
            return Store.fail("用户不存在");
        }
        String url;
        if (key.startsWith("http://") || key.startsWith("https://")) {
            url = key;
        } else if (!key.isEmpty() && s.getFile(key) != null) {
            url = s.fileUrl(key);
        } else {
            return Store.fail("头像文件不存在");
        }
        user.put("touxiang", url);
        return Store.ok(url);
    }

    /** Saves name ("" = none: the phone shows instead), xingbie and job of the user. */
    static JSONObject writeZiLiao(Store s, JSONObject req) throws Exception {
        JSONObject user = s.user(req.optString("phone"));
        if (user == null) {
            return Store.fail("用户不存在");
        }
        user.put("name", req.optString("name", user.optString("name")).trim());
        user.put("xingbie", req.optString("xingbie", user.optString("xingbie")));
        user.put("job", req.optString("job", user.optString("job")));
        return Store.ok("修改成功");
    }

    // ------------------------------------------------------------------ lists

    /** The user's paid orders, newest first: subject, youhuijuan, riqi, createtime, total_amount, type. */
    static JSONObject orders(Store s, JSONObject req) throws Exception {
        String phone = req.optString("phone");
        List<JSONObject> rows = s.where("dingdan", o -> phone.equals(o.optString("phone")) && "paid".equals(o.optString("status")));
        rows.sort(newestFirst("createtime"));
        JSONArray out = new JSONArray();
        for (JSONObject o : ShouYeOps.page(rows, req, PAGE)) {
            JSONObject m = new JSONObject();
            m.put("subject", o.optString("subject"));
            Object y = o.opt("youhuijuan");
            m.put("youhuijuan", y instanceof JSONObject ? Store.copy((JSONObject) y) : new JSONObject(y == null || "".equals(y) ? "{}" : y.toString()));
            m.put("riqi", o.has("riqi") ? o.optString("riqi") : format(o.optString("createtime"), "yyyy-MM-dd"));
            m.put("createtime", o.optString("createtime"));
            m.put("total_amount", o.optString("total_amount"));
            String type = o.optString("type");
            m.put("type", type.equals("alipay") ? "支付宝支付" : type.equals("wxpay") ? "微信支付" : type);
            out.put(m);
        }
        return out.length() == 0 ? Store.fail("没有更多订单") : Store.ok(out);
    }

    /**
     * The user's favourites of one tab (gongju = chaxun/jisuan/tupian), newest first, each the card
     * its list draws and opens: a tool, a course card, a video with its course, a knowledge card.
     */
    static JSONObject favourites(Store s, JSONObject req, String tab) throws Exception {
        String phone = req.optString("phone");
        List<JSONObject[]> found = new ArrayList<>(); // {time holder, card}
        List<String> seen = new ArrayList<>();
        for (JSONObject f : s.findAll("shoucang", "phone", phone)) {
            String type = f.optString("shoucangtype");
            boolean tool = type.equals("chaxun") || type.equals("jisuan") || type.equals("tupian");
            if (!(tool ? "gongju" : type).equals(tab) || seen.contains(type + f.optString("createtime"))) {
                continue;
            }
            seen.add(type + f.optString("createtime"));
            JSONObject card;
            if (f.optJSONObject("item") != null) {
                card = Store.copy(f.getJSONObject("item"));
            } else if (tool) {
                card = toolCard(s, type, f);
            } else if (type.equals("kechen")) {
                card = courseCard(s, f.optString("createtime"), f.optString("title"));
            } else if (type.equals("shipin")) {
                card = videoCard(s, phone, f.optString("createtime"), f.optString("kechencreatetime"), f.optString("mulusub"), f.optString("title"));
            } else {
                card = zhiShiCard(s, f.optString("createtime"), f.optString("title"));
            }
            found.add(new JSONObject[] {f, card});
        }
        found.sort((a, b) -> Long.compare(favTime(b[0]), favTime(a[0])));
        List<JSONObject> cards = new ArrayList<>();
        for (JSONObject[] x : found) {
            cards.add(x[1]);
        }
        JSONArray out = new JSONArray();
        for (JSONObject c : ShouYeOps.page(cards, req, PAGE)) {
            out.put(c);
        }
        return out.length() == 0 ? Store.fail("没有收藏") : Store.ok(out);
    }

    private static long favTime(JSONObject f) {
        try {
            return Long.parseLong(f.optString("time", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A tool from the tool area's list (or the home grid's): title, imgurl, shoucangtype, createtime... */
    static JSONObject toolCard(Store s, String type, JSONObject f) throws Exception {
        String key = f.optString("createtime");
        for (String coll : new String[] {"gj_tools", "sy_gongju"}) {
            for (JSONObject t : s.findAll(coll, "shoucangtype", type)) {
                if (key.equals(t.optString("createtime")) || key.equals(t.optString("ids"))
                        || (type.equals("tupian") && key.equals(t.optString("supids")))) {
                    JSONObject o = Store.copy(t);
                    o.remove("nav");
                    if (type.equals("tupian")) {
                        o.put("ids", key);
                        o.put("leixing", f.optString("leixing", o.optString("leixing")));
                    }
                    return o;
                }
            }
        }
        JSONObject o = new JSONObject();
        o.put("shoucangtype", type);
        o.put("type", type);
        o.put("title", f.optString("title"));
        o.put("imgurl", "");
        o.put("createtime", key);
        o.put("supids", key);
        o.put("ids", key);
        o.put("leixing", f.optString("leixing"));
        return o;
    }

    /** A course card as the course area lists it (infos = its shop info text, kechengnum = its videos). */
    static JSONObject courseCard(Store s, String key, String title) throws Exception {
        JSONObject c = find(s, "kechen", key);
        JSONObject o;
        if (c != null) {
            o = Store.copy(c);
            o.remove("jiesao");
            JSONObject shop = c.optJSONObject("shopinfos") == null ? new JSONObject() : c.getJSONObject("shopinfos");
            o.remove("shopinfos");
            o.put("infos", shop.toString());
            o.put("kechengnum", String.valueOf(s.findAll("shipin", "kechen", c.optString("createtime")).size()));
            o.put("pricesum", shop.optString("shopprice", "0"));
            o.put("vipprice", shop.optString("vipprice", "0"));
        } else if ((c = find(s, "sy_kechen", key)) != null) {
            o = Store.copy(c);
            o.remove("mulu");
        } else {
            o = new JSONObject();
            o.put("createtime", key);
            o.put("suoshu", "");
            o.put("title", title);
            o.put("movieimg", "");
            o.put("neirong", "");
            o.put("kechengnum", "0");
            o.put("oversell", "0");
        }
        return o;
    }

    private static JSONObject find(Store s, String coll, String key) {
        JSONObject c = s.find(coll, "createtime", key);
        return c != null ? c : s.find(coll, "ids", key);
    }

    /** A favourite video: its course (title, createtime, suoshu, nowtime, shipinjilu) with the video as mulusub. */
    static JSONObject videoCard(Store s, String phone, String ids, String courseKey, String mulusub, String title) throws Exception {
        JSONObject v = s.find("shipin", "ids", ids);
        JSONObject c = find(s, "kechen", v != null ? v.optString("kechen") : courseKey);
        JSONObject o = new JSONObject();
        if (c != null) {
            o.put("createtime", c.optString("createtime"));
            o.put("suoshu", c.optString("suoshu"));
            o.put("title", c.optString("title"));
            o.put("shipinjilu", KeChenOps.record(s, phone, c));
        } else {
            JSONObject h = find(s, "sy_kechen", courseKey);
            o.put("createtime", h != null ? h.optString("createtime") : courseKey);
            o.put("suoshu", h != null ? h.optString("suoshu") : "");
            o.put("title", h != null ? h.optString("title") : title);
            o.put("shipinjilu", "");
            JSONArray mulu = h == null ? null : h.optJSONArray("mulu");
            for (int i = 0; mulusub.isEmpty() && mulu != null && i < mulu.length(); i++) {
                if (ids.equals(mulu.getJSONObject(i).optString("ids"))) {
                    mulusub = mulu.getJSONObject(i).toString();
                }
            }
        }
        o.put("nowtime", Store.now());
        o.put("mulusub", v != null ? KeChenOps.video(v).toString() : mulusub);
        return o;
    }

    /** A knowledge card: header, imgurl, shuoming, neirong (the detail page reads it), counts. */
    static JSONObject zhiShiCard(Store s, String key, String title) throws Exception {
        JSONObject z = s.find("sy_zhishiku", "createtime", key);
        JSONObject o = new JSONObject();
        o.put("createtime", key);
        o.put("header", z != null ? z.optString("header") : title);
        o.put("title", o.getString("header"));
        o.put("shuoming", z != null ? z.optString("shuoming") : "");
        o.put("neirong", o.getString("shuoming"));
        o.put("imgurl", z != null ? z.optString("imgurl") : "");
        o.put("suoshu", z != null ? z.optString("suoshu") : "");
        o.put("shoucangtype", "zhishiku");
        o.put("plsum", String.valueOf(s.findAll("liuyan", "ids", key).size()));
        o.put("scsum", String.valueOf(s.where("shoucang", f -> "zhishiku".equals(f.optString("shoucangtype")) && key.equals(f.optString("createtime"))).size()));
        o.put("dzsum", String.valueOf(s.where("dianzan", d -> key.equals(d.optString("target"))).size()));
        return o;
    }

    /** isuse "0" unused and not ended, "1" used, "2" unused and ended; soonest ending first. */
    static JSONObject coupons(Store s, JSONObject req) throws Exception {
        String phone = req.optString("phone");
        String isuse = req.optString("isuse", "0");
        long now = System.currentTimeMillis();
        List<JSONObject> rows = s.where("youhuijuan", o -> {
            if (!phone.equals(o.optString("phone"))) {
                return false;
            }
            boolean used = "1".equals(o.optString("isuse"));
            boolean ended = Long.parseLong(o.optString("endtime", "0")) < now;
            return "1".equals(isuse) ? used : !used && ("2".equals(isuse) == ended);
        });
        rows.sort(Comparator.comparingLong(o -> Long.parseLong(o.optString("endtime", "0"))));
        JSONArray out = new JSONArray();
        for (JSONObject o : ShouYeOps.page(rows, req, PAGE)) {
            out.put(coupon(o));
        }
        return out.length() == 0 ? Store.fail("没有优惠劵") : Store.ok(out);
    }

    private static JSONObject coupon(JSONObject o) throws Exception {
        JSONObject m = new JSONObject();
        for (String k : new String[] {"ids", "title", "jiazhi", "starttime", "endtime"}) {
            m.put(k, o.optString(k));
        }
        return m;
    }

    // ------------------------------------------------------------------ check-in

    /** Week tiles, total days, coins from check-ins; with sign, checks in today (once a day). */
    static JSONObject qianDao(Store s, JSONObject req, boolean sign) throws Exception {
        JSONObject user = s.user(req.optString("phone"));
        if (user == null) {
            return Store.fail("用户不存在");
        }
        String phone = user.getString("phone");
        LocalDate today = LocalDate.now(ZoneId.systemDefault());
        String jiangli = s.config().optString("qiandao_jiangli", "5");
        if (sign) {
            if (s.where("qiandao", o -> phone.equals(o.optString("phone")) && today.toString().equals(o.optString("day"))).size() > 0) {
                return Store.fail("今天已经签到过了");
            }
            JSONObject row = new JSONObject();
            row.put("phone", phone);
            row.put("day", today.toString());
            row.put("jiangli", jiangli);
            s.insert("qiandao", row);
            KeChenOps.addCoins(s, user, Long.parseLong(jiangli), "签到奖励", "每日签到");
        }
        List<JSONObject> rows = s.findAll("qiandao", "phone", phone);
        JSONObject days = new JSONObject();
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        boolean signedToday = false;
        int coins = 0;
        for (int i = 0; i < 7; i++) {
            days.put(String.valueOf(i + 1), "0");
        }
        for (JSONObject r : rows) {
            coins += Integer.parseInt(r.optString("jiangli", "0"));
            LocalDate d = LocalDate.parse(r.getString("day"));
            if (!d.isBefore(monday) && !d.isAfter(monday.plusDays(6))) {
                days.put(String.valueOf(d.getDayOfWeek().getValue()), "1");
            }
            signedToday |= d.equals(today);
        }
        JSONObject m = new JSONObject();
        m.put("leiji", String.valueOf(rows.size()));
        m.put("days", days);
        m.put("jiangli", jiangli);
        m.put("modou", String.valueOf(coins));
        m.put("can", signedToday ? "0" : "1");
        return Store.ok(m);
    }

    /** {number: the user's coins, arrs: coin records of the page, newest first}. */
    static JSONObject coins(Store s, JSONObject req) throws Exception {
        String phone = req.optString("phone");
        JSONObject user = s.user(phone);
        if (user == null) {
            return Store.fail("用户不存在");
        }
        List<JSONObject> rows = s.findAll("modou", "phone", phone);
        rows.sort(newestFirst("createtime"));
        JSONArray arrs = new JSONArray();
        for (JSONObject r : ShouYeOps.page(rows, req, PAGE)) {
            JSONObject m = new JSONObject();
            int n = Integer.parseInt(r.optString("number", "0"));
            m.put("title", r.optString("title"));
            m.put("shuoming", r.optString("shuoming"));
            m.put("nowtime", format(r.optString("createtime"), "yyyy-MM-dd HH:mm"));
            m.put("number", (n > 0 ? "+" : "") + n);
            arrs.put(m);
        }
        JSONObject m = new JSONObject();
        m.put("number", user.optString("modou", "0"));
        m.put("arrs", arrs);
        return Store.ok(m);
    }

    // ------------------------------------------------------------------ viewing records

    /** One row per course watched, latest first: movieimg, title, liulanjilu, ids (= the course). */
    static JSONObject records(Store s, JSONObject req) throws Exception {
        List<JSONObject> rows = s.findAll("liulan", "phone", req.optString("phone"));
        rows.sort(newestFirst("updatetime"));
        JSONArray out = new JSONArray();
        for (JSONObject r : ShouYeOps.page(rows, req, PAGE)) {
            JSONObject m = new JSONObject();
            m.put("ids", r.optString("createtime"));
            m.put("title", r.optString("title"));
            m.put("movieimg", r.optString("movieimg"));
            m.put("liulanjilu", r.optJSONArray("videos") == null ? new JSONArray() : r.getJSONArray("videos"));
            out.put(m);
        }
        return out.length() == 0 ? Store.fail("没有记录") : Store.ok(out);
    }

    /** The watched videos of one course (ids = the course), each with its course and record. */
    static JSONObject recordVideos(Store s, JSONObject req) throws Exception {
        String phone = req.optString("phone");
        JSONObject r = KeChenOps.liulan(s, phone, req.optString("ids"));
        JSONArray videos = r == null ? null : r.optJSONArray("videos");
        if (videos == null || videos.length() == 0) {
            return Store.fail("没有找到记录");
        }
        JSONObject c = find(s, "kechen", r.optString("createtime"));
        String rec = c != null ? KeChenOps.record(s, phone, c)
                : new JSONObject().put("orshop", r.optString("orshop", "false")).put("liulanjilu", videos.toString()).toString();
        JSONArray out = new JSONArray();
        for (int i = 0; i < videos.length(); i++) {
            JSONObject v = Store.copy(videos.getJSONObject(i));
            v.remove("jindu");
            JSONObject m = new JSONObject();
            m.put("createtime", r.optString("createtime"));
            m.put("suoshu", r.optString("suoshu"));
            m.put("title", r.optString("title"));
            m.put("nowtime", Store.now());
            m.put("shipinjilu", rec);
            m.put("mulusub", v.toString());
            out.put(m);
        }
        return Store.ok(out);
    }

    // ------------------------------------------------------------------ invites

    static JSONObject inviteSettings(Store s, JSONObject req) throws Exception {
        JSONObject t = s.config().optJSONObject("tuijian");
        return t == null ? Store.fail("推荐活动未开启") : Store.ok(Store.copy(t));
    }

    /** The users this user invited, newest first: touxiang, name (or masked phone), ct. */
    static JSONObject invites(Store s, JSONObject req) throws Exception {
        String phone = req.optString("phone");
        List<JSONObject> rows = s.findAll("users", "yaoqingren", phone);
        rows.sort(newestFirst("createtime"));
        JSONArray out = new JSONArray();
        for (JSONObject u : ShouYeOps.page(rows, req, PAGE)) {
            String p = u.optString("phone");
            String name = u.optString("name");
            JSONObject m = new JSONObject();
            m.put("touxiang", u.optString("touxiang"));
            m.put("name", name.isEmpty() && p.length() >= 11 ? p.substring(0, 3) + "****" + p.substring(7) : name);
            m.put("ct", format(u.optString("createtime"), "yyyy-MM-dd"));
            out.put(m);
        }
        return out.length() == 0 ? Store.fail("还没有邀请记录") : Store.ok(out);
    }

    // ------------------------------------------------------------------ helpers

    private static Comparator<JSONObject> newestFirst(String field) {
        return (a, b) -> Long.compare(Long.parseLong(b.optString(field, "0")), Long.parseLong(a.optString(field, "0")));
    }

    static String format(String ms, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(Long.parseLong(ms)));
        } catch (NumberFormatException e) {
            return ms;
        }
    }
}
