// Stand-in for the app's backend: operations of the courses, video and payment area.
package standin.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Course catalogue, course detail, favourites, video permission and viewing records, transcript,
 * coupons and coins at checkout, orders, payment (the order signed for the pay SDK and the pay
 * provider's notice), purchases, membership and group buying. Comments and the video's comment
 * bar are the home area's (ShouYeOps).
 *
 * <p>Collections (seed in data-kechen.json):
 * <ul>
 * <li>kechentype {kechentype}: the catalogue's tabs. kechen: courses {ids, createtime (the key),
 *     suoshu (publisher), title, kechenname (heading), tag (tab), subtag, oversell, movieimg,
 *     suoyue, shuoming, jiesao {jianjie, liangdian}, shopinfos (GetKeChenShopInfos: shoptype
 *     "0" free / "1" members / "2" paid, shopprice, vipprice, tuantype "1" = group buying,
 *     endtime (ms), tuanend (Y-M-D-H), tuanprice, tuanmainprice, tuanmodou, tuannum)}.</li>
 * <li>shipin: videos {ids, kechen (course key), the fields the app reads, cishu (views), wengao
 *     [{imgurl, wenzi}]}.</li>
 * <li>liulan: viewing records, one per user and course {phone, createtime (course), title,
 *     movieimg, suoshu, orshop, updatetime, videos [video + jindu (ms)]} (the me tab lists them).</li>
 * <li>shoucang {phone, shoucangtype "kechen", createtime (course), title, item (card), time}.</li>
 * <li>dingdan: orders {phone, createtime (key and order number), subject, total_amount, body,
 *     paytype wxpay/alipay, type (its name), payfor shop/vip, time (membership days), suoshu,
 *     status unpaid/paid, used "1" once it bought something, riqi, youhuijuan}.</li>
 * <li>goumai: purchases {phone, createtime (the item), type, title, suoshu, price, dingdanhao,
 *     pintuan, tuanend, modou}. tuan: groups {goodsid, type, suoshu, endtime, tuannum, leader,
 *     members [{phone, time}]}.</li>
 * <li>youhuijuan (coupons: isuse "0"/"1", suoshu "" = any seller) and modou (coin records) as the
 *     me tab keeps them; users.modou is the balance, users.vip the membership end (ms) or "false".</li>
 * <li>config.kechenpay: man, modou1 (coin unit), modou2 (yuan per unit), nomodou (sellers without
 *     coins), shuoming, jiangli / vipjiangli (reward coins), vipplans, vipinfos, tequans, wenti.</li>
 * </ul>
 * Every scalar of a reply is text, as the app reads it with getString.
 *
 * <p>Payment: createDingDan makes an unpaid order. getAliPayInfo / getWeiXinPayInfo sign it for the
 * pay SDK. Only the pay provider's notice (AliPayNotify, which the Alipay pay stand-in sends when a
 * test has set it to paid) marks it paid. GouMaiKeCheng and HuiYuanChongZhi take effect only for a
 * paid order of that user that has bought nothing yet.
 */
public final class KeChenOps {

    private KeChenOps() {
    }

    private static final int PAGE = 10;
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register(Backend b) {
        b.register("JLCYGONGJU", "GetTypeAndGenxin", KeChenOps::types);
        b.register("JLCY", "GetKeChen", KeChenOps::courses);
        b.register("JLCY", "GetWodeKeChen", KeChenOps::myCourses);
        b.register("JLCYGONGJU", "GetTuPianBuKeChen", KeChenOps::courseList);
        b.register("JLCY", "GetKeChenShopInfos", KeChenOps::shopInfos);
        b.register("JLCY", "GetKeChenXiang", KeChenOps::detail);
        b.register("JLCY", "GetKeChenByIds", KeChenOps::courseByIds);
        b.register("JLCYDATA", "AddKecheng", KeChenOps::addFavourite);
        b.register("JLCYDATA", "RemoveKecheng", KeChenOps::removeFavourite);
        b.register("JLCY", "GetShiPinByLiuLan", KeChenOps::videoOfComment);
        b.register("JLCY", "GetWenGao", KeChenOps::transcript);
        b.register("JLCYDATA", "WriteShiPingCiShu", KeChenOps::startWatching);
        b.register("JLCYDATA", "WriteShiPinJiLu", KeChenOps::writeProgress);
        b.register("JLCY", "GetYouHuiJuanByUser", KeChenOps::checkout);
        b.register("JLCY", "GetMoDouDiKou", KeChenOps::coinRule);
        b.register("JLCYDATA", "createDingDan", KeChenOps::createOrder);
        b.register("JLCYDATA", "getAliPayInfo", KeChenOps::aliPayOrder);
        b.register("JLCYDATA", "getWeiXinPayInfo", KeChenOps::weiXinPayOrder);
        b.register("JLCYDATA", "AliPayNotify", KeChenOps::aliPayNotify);
        b.register("JLCYDATA", "GouMaiKeCheng", KeChenOps::buy);
        b.register("JLCY", "GetVipChongZhiInfo", KeChenOps::vipInfo);
        b.register("JLCYDATA", "HuiYuanChongZhi", KeChenOps::vipBuy);
        b.register("JLCYSJ", "GetCanTuan", KeChenOps::groupInfo);
        b.register("JLCYSJ", "joinCanTuan", KeChenOps::joinGroup);
        b.register("JLCYSJ", "createCanTuan", KeChenOps::createGroup);
    }

    // ------------------------------------------------------------------ course shapes

    /** A course by createtime or ids. */
    static JSONObject course(Store s, String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        JSONObject c = s.find("kechen", "createtime", id);
        return c != null ? c : s.find("kechen", "ids", id);
    }

    /** The live video rows of a course. */
    static List<JSONObject> videos(Store s, JSONObject course) {
        return s.findAll("shipin", "kechen", course.optString("createtime"));
    }

    /** {video, its course} for a video ids, or null. */
    static JSONObject[] findVideo(Store s, String ids) {
        JSONObject v = s.find("shipin", "ids", ids);
        JSONObject c = v == null ? null : course(s, v.optString("kechen"));
        return c == null ? null : new JSONObject[] {v, c};
    }

    /** The shop info of a course ({} when it has none). */
    static JSONObject shop(JSONObject course) {
        JSONObject o = course.optJSONObject("shopinfos");
        return o != null ? o : new JSONObject();
    }

    /** A purchase row (goumai: phone, createtime = the item bought, type) of the user, or null. */
    static JSONObject purchase(Store s, String phone, String goodsId) {
        List<JSONObject> r = s.where("goumai", o -> o.optString("phone").equals(phone)
                && o.optString("createtime").equals(goodsId));
        return r.isEmpty() ? null : r.get(0);
    }

    /** Bought, or free: every video of the course may be watched. */
    static boolean owns(Store s, String phone, JSONObject course) {
        return "0".equals(shop(course).optString("shoptype"))
                || purchase(s, phone, course.optString("createtime")) != null;
    }

    static boolean isVip(Store s, String phone) {
        JSONObject u = s.user(phone);
        String vip = u == null ? "false" : u.optString("vip", "false");
        try {
            return !vip.equals("false") && Long.parseLong(vip) > System.currentTimeMillis();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** A course card: the row's own fields (without the bulky ones) plus the computed ones. */
    static JSONObject card(Store s, JSONObject course) throws Exception {
        JSONObject c = Store.copy(course);
        c.remove("jiesao");
        c.remove("shopinfos");
        JSONObject shop = shop(course);
        c.put("infos", shop.toString());
        c.put("kechengnum", String.valueOf(videos(s, course).size()));
        c.put("pricesum", shop.optString("shopprice", "0"));
        c.put("vipprice", shop.optString("vipprice", "0"));
        // the purchase page's "标签：" (zhuanyetype) is the course type
        c.put("zhuanyetype", c.optString("tag"));
        return c;
    }

    /** A video as the app reads it (mulu element, mulusub). */
    static JSONObject video(JSONObject v) {
        JSONObject o = Store.copy(v);
        o.remove("wengao");
        o.remove("cishu");
        o.remove("kechen");
        return o;
    }

    /** The viewing record row (liulan: one per user and course, videos = [video + jindu]) or null. */
    static JSONObject liulan(Store s, String phone, String courseId) {
        List<JSONObject> r = s.where("liulan", o -> o.optString("phone").equals(phone)
                && o.optString("createtime").equals(courseId));
        return r.isEmpty() ? null : r.get(0);
    }

    /** The viewing record of a user for a course as the app reads it: "" when none and not owned. */
    static String record(Store s, String phone, JSONObject course) throws Exception {
        JSONObject row = liulan(s, phone, course.optString("createtime"));
        boolean own = owns(s, phone, course);
        if (row == null && !own) {
            return "";
        }
        JSONArray list = new JSONArray();
        JSONArray seen = row == null ? null : row.optJSONArray("videos");
        for (int i = 0; seen != null && i < seen.length(); i++) {
            list.put(seen.getJSONObject(i).toString());
        }
        JSONObject rec = new JSONObject();
        rec.put("orshop", own ? "true" : "false");
        rec.put("liulanjilu", list.toString());
        return rec.toString();
    }

    /** The user's record row of this video, made (with jindu 0) when absent. */
    static JSONObject progressRow(Store s, String phone, JSONObject course, JSONObject v) throws Exception {
        String cid = course.optString("createtime");
        JSONObject row = liulan(s, phone, cid);
        if (row == null) {
            row = new JSONObject();
            row.put("phone", phone);
            row.put("createtime", cid);
            row.put("title", course.optString("title"));
            row.put("movieimg", course.optString("movieimg"));
            row.put("suoshu", course.optString("suoshu"));
            row.put("videos", new JSONArray());
            s.insert("liulan", row);
        }
        row.put("orshop", owns(s, phone, course) ? "true" : "false");
        row.put("updatetime", Store.now());
        JSONArray vs = row.getJSONArray("videos");
        for (int i = 0; i < vs.length(); i++) {
            if (vs.getJSONObject(i).optString("ids").equals(v.optString("ids"))) {
                return vs.getJSONObject(i);
            }
        }
        JSONObject item = video(v);
        item.put("jindu", "0");
        vs.put(item);
        return item;
    }

    static JSONArray page(List<JSONObject> rows, JSONObject req) {
        return new JSONArray(ShouYeOps.page(rows, req, PAGE));
    }

    // ------------------------------------------------------------------ catalogue

    /** {kechentype: [{kechentype: title}]}. */
    static JSONObject types(Store s, JSONObject req) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject t : s.all("kechentype")) {
            a.put(new JSONObject().put("kechentype", t.optString("kechentype")));
        }
        return Store.ok(new JSONObject().put("kechentype", a));
    }

    /** phone, page, tag, subtag → {arrs: [card], subs: [sub-tags of the tag]}. */
    static JSONObject courses(Store s, JSONObject req) throws Exception {
        String tag = req.optString("tag");
        String subtag = req.optString("subtag");
        Set<String> subs = new LinkedHashSet<>();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : s.findAll("kechen", "tag", tag)) {
            if (!c.optString("subtag").isEmpty()) {
                subs.add(c.optString("subtag"));
            }
            if (subtag.isEmpty() || subtag.equals(c.optString("subtag"))) {
                rows.add(card(s, c));
            }
        }
        return Store.ok(new JSONObject().put("arrs", page(rows, req)).put("subs", new JSONArray(subs)));
    }

    /** "我的课程": the courses the user bought or has watched. */
    static JSONObject myCourses(Store s, JSONObject req) throws Exception {
        String phone = req.optString("phone");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : s.all("kechen")) {
            String cid = c.optString("createtime");
            if (purchase(s, phone, cid) != null || liulan(s, phone, cid) != null) {
                rows.add(card(s, c));
            }
        }
        return Store.ok(new JSONObject().put("arrs", page(rows, req)).put("subs", new JSONArray()));
    }

    /**
     * A tool's course list ({shipin: JSON array of course createtimes or of objects with
     * createtime/ids, title}) or a publisher's courses ({suoshu, page}) → [card].
     */
    static JSONObject courseList(Store s, JSONObject req) throws Exception {
        JSONArray out = new JSONArray();
        if (req.has("shipin")) {
            JSONArray ids = new JSONArray(req.optString("shipin", "[]"));
            List<JSONObject> rows = new ArrayList<>();
            for (int i = 0; i < ids.length(); i++) {
                Object o = ids.get(i);
                String id = o instanceof JSONObject
                        ? ((JSONObject) o).optString("createtime", ((JSONObject) o).optString("ids"))
                        : String.valueOf(o);
                JSONObject c = course(s, id);
                if (c != null) {
                    rows.add(card(s, c));
                }
            }
            return Store.ok(page(rows, req).toString());
        }
        String suoshu = req.optString("suoshu");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : s.findAll("kechen", "suoshu", suoshu)) {
            rows.add(card(s, c));
        }
        return Store.ok(page(rows, req).toString());
    }

    static JSONObject shopInfos(Store s, JSONObject req) throws Exception {
        JSONObject c = course(s, req.optString("createtime"));
        if (c == null) {
            return Store.fail("课程不存在");
        }
        return Store.ok(Store.copy(shop(c)));
    }

    static boolean favourite(Store s, String phone, String cid) {
        return !s.where("shoucang", o -> o.optString("phone").equals(phone)
                && o.optString("shoucangtype").equals("kechen") && o.optString("createtime").equals(cid)).isEmpty();
    }

    /** Course detail for a user: description, favourite, record, group state, intro, videos. */
    static JSONObject detail(Store s, JSONObject req) throws Exception {
        String phone = req.optString("phone");
        JSONObject c = course(s, req.optString("createtime"));
        if (c == null) {
            return Store.fail("课程不存在");
        }
        String cid = c.optString("createtime");
        JSONObject shop = shop(c);
        boolean own = owns(s, phone, c);
        boolean groupOpen = "1".equals(shop.optString("tuantype"))
                && System.currentTimeMillis() < Long.parseLong(shop.optString("endtime", "0"));
        JSONArray mulu = new JSONArray();
        for (JSONObject v : videos(s, c)) {
            mulu.put(video(v).toString());
        }
        JSONObject jiesao = c.optJSONObject("jiesao");
        if (jiesao == null) {
            JSONObject none = new JSONObject().put("title", "课程简介").put("content", c.optString("shuoming"));
            jiesao = new JSONObject().put("jianjie", none).put("liangdian", new JSONObject().put("title", "").put("content", ""));
        }
        JSONObject m = new JSONObject();
        m.put("createtime", cid);
        m.put("title", c.optString("title"));
        m.put("shuoming", c.optString("shuoming"));
        m.put("oversell", c.optString("oversell", "0"));
        m.put("shoucang", favourite(s, phone, cid) ? "true" : "false");
        m.put("shipinjilu", record(s, phone, c));
        m.put("cantuan", groupOpen && !own ? "showyes" : "showno");
        m.put("jiesao", jiesao.toString());
        m.put("mulu", mulu.toString());
        m.put("nowtime", Store.now());
        return Store.ok(m);
    }

    static JSONObject courseByIds(Store s, JSONObject req) throws Exception {
        JSONObject c = course(s, req.optString("ids"));
        if (c == null) {
            return Store.fail("该课程不存在");
        }
        return Store.ok(card(s, c));
    }

    /** The course (kechen = the course JSON as text) becomes a favourite (shoucang, kechen). */
    static JSONObject addFavourite(Store s, JSONObject req) throws Exception {
        String phone = req.optString("phone");
        JSONObject k = new JSONObject(req.optString("kechen", "{}"));
        JSONObject c = course(s, k.optString("createtime"));
        if (s.user(phone) == null || c == null) {
            return Store.fail("收藏失败");
        }
        String cid = c.optString("createtime");
        s.removeWhere("shoucang", o -> o.optString("phone").equals(phone)
                && o.optString("shoucangtype").equals("kechen") && o.optString("createtime").equals(cid));
        JSONObject row = new JSONObject();
        row.put("phone", phone);
        row.put("shoucangtype", "kechen");
        row.put("createtime", cid);
        row.put("title", c.optString("title"));
        row.put("suoshu", req.optString("suoshu"));
        row.put("item", card(s, c));
        row.put("time", Store.now());
        s.insert("shoucang", row);
        return Store.ok("收藏成功");
    }

    static JSONObject removeFavourite(Store s, JSONObject req) throws Exception {
        String phone = req.optString("phone");
        String cid = req.optString("createtime");
        if (s.removeWhere("shoucang", o -> o.optString("phone").equals(phone)
                && o.optString("shoucangtype").equals("kechen") && o.optString("createtime").equals(cid)) == 0) {
            return Store.fail("未收藏该课程");
        }
        return Store.ok("取消收藏");
    }

    // ------------------------------------------------------------------ video

    /** createtime (course), ids (video) → {mulusub, shipinjilu, suoshu, createtime, title}. */
    static JSONObject videoOfComment(Store s, JSONObject req) throws Exception {
        JSONObject[] vc = findVideo(s, req.optString("ids"));
        if (vc == null || !vc[1].optString("createtime").equals(req.optString("createtime"))) {
            return Store.fail("视频不存在");
        }
        JSONObject m = new JSONObject();
        m.put("mulusub", video(vc[0]).toString());
        m.put("shipinjilu", "");
        m.put("suoshu", vc[1].optString("suoshu"));
        m.put("createtime", vc[1].optString("createtime"));
        m.put("title", vc[1].optString("title"));
        return Store.ok(m);
    }

    /** The transcript blocks of a video {arr: [{imgurl, wenzi}]} (all on page 1). */
    static JSONObject transcript(Store s, JSONObject req) throws Exception {
        JSONObject[] vc = findVideo(s, req.optString("ids"));
        JSONArray arr = new JSONArray();
        JSONArray w = vc == null ? null : vc[0].optJSONArray("wengao");
        for (int i = 0; w != null && ShouYeOps.pageOf(req) == 1 && i < w.length(); i++) {
            arr.put(Store.copy(w.getJSONObject(i)));
        }
        return Store.ok(new JSONObject().put("arr", arr));
    }

    /** Bought or free course, a trial video, or a members' video for a member. */
    static boolean mayWatch(Store s, String phone, JSONObject course, JSONObject v) {
        if (owns(s, phone, course)) {
            return true;
        }
        if ("false".equals(v.optString("vip"))) {
            return "true".equals(v.optString("shikan"));
        }
        return isVip(s, phone);
    }

    /**
     * Play request: message "false" without the right to watch; otherwise the video's view count
     * (cishu) goes up, a first video of the course counts one more learner (oversell), and the
     * viewing record is opened; message "true".
     */
    static JSONObject startWatching(Store s, JSONObject req) throws Exception {
        String phone = req.optString("phone");
        JSONObject[] vc = findVideo(s, req.optString("ids"));
        if (s.user(phone) == null || vc == null) {
            return Store.fail("视频不存在");
        }
        JSONObject v = vc[0];
        JSONObject c = vc[1];
        if (!mayWatch(s, phone, c, v)) {
            return Store.ok("false");
        }
        v.put("cishu", String.valueOf(Long.parseLong(v.optString("cishu", "0")) + 1));
        if (liulan(s, phone, c.optString("createtime")) == null) {
            c.put("oversell", String.valueOf(Long.parseLong(c.optString("oversell", "0")) + 1));
        }
        progressRow(s, phone, c, v);
        return Store.ok("true");
    }

    /** Progress (liulanjilu.jindu, ms) of a video the user may watch, kept in the record. */
    static JSONObject writeProgress(Store s, JSONObject req) throws Exception {
        String phone = req.optString("phone");
        JSONObject[] vc = findVideo(s, req.optString("ids"));
        if (s.user(phone) == null || vc == null || !mayWatch(s, phone, vc[1], vc[0])) {
            return Store.fail("没有观看此视频的权限");
        }
        JSONObject jilu = new JSONObject(req.optString("liulanjilu", "{}"));
        long jindu;
        try {
            jindu = Math.max(0, Long.parseLong(jilu.optString("jindu", "0")));
        } catch (NumberFormatException e) {
            return Store.fail("进度不正确");
        }
        progressRow(s, phone, vc[1], vc[0]).put("jindu", String.valueOf(jindu));
        return Store.ok("true");
    }

    // ------------------------------------------------------------------ checkout

    static JSONObject payConfig(Store s) {
        JSONObject p = s.config().optJSONObject("kechenpay");
        return p != null ? p : new JSONObject();
    }

    /** Changes the user's coin balance and keeps a coin record (modou). */
    static void addCoins(Store s, JSONObject user, long n, String title, String shuoming) throws Exception {
        if (n == 0) {
            return;
        }
        long have = Long.parseLong(user.optString("modou", "0"));
        user.put("modou", String.valueOf(Math.max(0, have + n)));
        JSONObject rec = new JSONObject();
        rec.put("phone", user.optString("phone"));
        rec.put("title", title);
        rec.put("shuoming", shuoming);
        rec.put("number", String.valueOf(n));
        s.insert("modou", rec);
    }

    static boolean coinsAllowed(Store s, String suoshu) {
        JSONArray no = payConfig(s).optJSONArray("nomodou");
        for (int i = 0; no != null && i < no.length(); i++) {
            if (no.optString(i).equals(suoshu)) {
                return false;
            }
        }
        return true;
    }

    static boolean usable(JSONObject y, String suoshu, long now) {
        String ys = y.optString("suoshu");
        return "0".equals(y.optString("isuse")) && (ys.isEmpty() || ys.equals(suoshu))
                && now >= Long.parseLong(y.optString("starttime", "0"))
                && now <= Long.parseLong(y.optString("endtime", "0"));
    }

    /** The user's usable coupon of most value for a seller, or {"jiazhi":"0"}. */
    static JSONObject bestCoupon(Store s, String phone, String suoshu) throws Exception {
        long now = System.currentTimeMillis();
        JSONObject best = null;
        for (JSONObject y : s.findAll("youhuijuan", "phone", phone)) {
            if (usable(y, suoshu, now) && (best == null
                    || Float.parseFloat(y.optString("jiazhi")) > Float.parseFloat(best.optString("jiazhi")))) {
                best = y;
            }
        }
        return best == null ? new JSONObject().put("jiazhi", "0") : Store.copy(best);
    }

    /** phone, suoshu → {youhuijuan, modou1 ("0" = no coins here), modou, man, shuoming}. */
    static JSONObject checkout(Store s, JSONObject req) throws Exception {
        JSONObject u = s.user(req.optString("phone"));
        if (u == null) {
            return Store.fail("请先登录");
        }
        String suoshu = req.optString("suoshu");
        JSONObject p = payConfig(s);
        JSONObject m = new JSONObject();
        m.put("youhuijuan", bestCoupon(s, u.optString("phone"), suoshu));
        m.put("modou1", coinsAllowed(s, suoshu) ? p.optString("modou1", "100") : "0");
        m.put("modou", u.optString("modou", "0"));
        m.put("man", p.optString("man", "100"));
        m.put("shuoming", p.optString("shuoming"));
        return Store.ok(m);
    }

    /** suoshu, phone → {man, modou1, modou2, modou}. */
    static JSONObject coinRule(Store s, JSONObject req) throws Exception {
        JSONObject u = s.user(req.optString("phone"));
        if (u == null) {
            return Store.fail("请先登录");
        }
        if (!coinsAllowed(s, req.optString("suoshu"))) {
            return Store.fail("该商品不支持画币抵扣");
        }
        JSONObject p = payConfig(s);
        JSONObject m = new JSONObject();
        m.put("man", p.optString("man", "100"));
        m.put("modou1", p.optString("modou1", "100"));
        m.put("modou2", p.optString("modou2", "1"));
        m.put("modou", u.optString("modou", "0"));
        return Store.ok(m);
    }

    // ------------------------------------------------------------------ orders and payment

    /**
     * phone, payinfo {subject, total_amount, body, type wxpay/alipay, payfor shop/vip, time}, time,
     * suoshu → an unpaid order (dingdan); message = its key (createtime, also the order number).
     */
    static JSONObject createOrder(Store s, JSONObject req) throws Exception {
        String phone = req.optString("phone");
        JSONObject pay = new JSONObject(req.optString("payinfo", "{}"));
        if (s.user(phone) == null) {
            return Store.fail("请先登录");
        }
        if (pay.optString("subject").isEmpty() || pay.optString("payfor").isEmpty()) {
            return Store.fail("订单信息不完整");
        }
        float amount;
        try {
            amount = Float.parseFloat(pay.optString("total_amount"));
        } catch (NumberFormatException e) {
            return Store.fail("订单金额不正确");
        }
        if (amount < 0) {
            return Store.fail("订单金额不正确");
        }
        long key = System.currentTimeMillis();
        while (s.find("dingdan", "createtime", String.valueOf(key)) != null) {
            key++;
        }
        JSONObject row = new JSONObject();
        row.put("phone", phone);
        row.put("createtime", String.valueOf(key));
        row.put("subject", pay.optString("subject"));
        row.put("total_amount", String.valueOf(amount));
        row.put("body", pay.optString("body"));
        row.put("paytype", pay.optString("type"));
        row.put("type", "wxpay".equals(pay.optString("type")) ? "微信支付" : "支付宝支付");
        row.put("payfor", pay.optString("payfor"));
        row.put("time", req.optString("time", pay.optString("time")));
        row.put("suoshu", req.optString("suoshu"));
        row.put("status", "unpaid");
        row.put("used", "0");
        row.put("riqi", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(key)));
        row.put("youhuijuan", new JSONObject());
        s.insert("dingdan", row);
        return Store.ok(String.valueOf(key));
    }

    static JSONObject order(Store s, String phone, String key) {
        List<JSONObject> r = s.where("dingdan", o -> o.optString("phone").equals(phone) && o.optString("createtime").equals(key));
        return r.isEmpty() ? null : r.get(0);
    }

    static String nonce() {
        return Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
    }

    /** An unpaid order of the user, signed for the Alipay SDK: {orderinfo, dingdanhao}. */
    static JSONObject aliPayOrder(Store s, JSONObject req) throws Exception {
        JSONObject o = order(s, req.optString("phone"), req.optString("createtime"));
        if (o == null) {
            return Store.fail("订单不存在");
        }
        if ("paid".equals(o.optString("status"))) {
            return Store.fail("订单已支付");
        }
        String sign = nonce();
        o.put("sign", sign);
        String info = "app_id=" + req.optString("appid") + "&method=alipay.trade.app.pay&out_trade_no="
                + o.optString("createtime") + "&subject=" + o.optString("subject") + "&total_amount="
                + o.optString("total_amount") + "&notify_url=" + s.baseUrl() + "/axis2/services/JLCYDATA"
                + "&sign=" + sign;
        return Store.ok(new JSONObject().put("orderinfo", info).put("dingdanhao", o.optString("createtime")));
    }

    /** An unpaid order of the user, placed for WeChat Pay: the PayReq fields plus dingdanhao. */
    static JSONObject weiXinPayOrder(Store s, JSONObject req) throws Exception {
        JSONObject o = order(s, req.optString("phone"), req.optString("createtime"));
        if (o == null) {
            return Store.fail("订单不存在");
        }
        if ("paid".equals(o.optString("status"))) {
            return Store.fail("订单已支付");
        }
        String sign = nonce();
        o.put("sign", sign);
        JSONObject m = new JSONObject();
        m.put("appid", "wx_standin_app");
        m.put("partnerid", "1900000109");
        m.put("prepayid", "wx" + o.optString("createtime"));
        m.put("noncestr", nonce());
        m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        m.put("package", "Sign=WXPay");
        m.put("sign", sign);
        m.put("dingdanhao", o.optString("createtime"));
        return Store.ok(m);
    }

    /** The pay provider's notice {out_trade_no, trade_status, sign}: TRADE_SUCCESS marks it paid. */
    static JSONObject aliPayNotify(Store s, JSONObject req) throws Exception {
        JSONObject o = s.find("dingdan", "createtime", req.optString("out_trade_no"));
        if (o == null || o.optString("sign").isEmpty() || !o.optString("sign").equals(req.optString("sign"))) {
            return Store.fail("fail");
        }
        if ("TRADE_SUCCESS".equals(req.optString("trade_status"))) {
            o.put("status", "paid");
        }
        return Store.ok("success");
    }

    /** A paid, not yet used order of the user for payfor, or an error text. */
    static Object paidOrder(Store s, String phone, JSONObject pay, String payfor) {
        JSONObject o = order(s, phone, pay.optString("createtime"));
        if (o == null || !payfor.equals(o.optString("payfor"))) {
            return "订单不存在";
        }
        if (!"paid".equals(o.optString("status"))) {
            return "订单未支付";
        }
        if ("1".equals(o.optString("used"))) {
            return "订单已使用";
        }
        return o;
    }

    static long number(String text) {
        try {
            return text.isEmpty() ? 0 : Long.parseLong(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Records a paid purchase (goumai): the coupon is used, the coins are taken, a group buyer
     * joins the group, the course's record turns bought, and the reward coins are given (message).
     */
    static JSONObject buy(Store s, JSONObject req) throws Exception {
        String phone = req.optString("phone");
        JSONObject u = s.user(phone);
        if (u == null) {
            return Store.fail("请先登录");
        }
        Object po = paidOrder(s, phone, new JSONObject(req.optString("payinfo", "{}")), "shop");
        if (po instanceof String) {
            return Store.fail((String) po);
        }
        JSONObject o = (JSONObject) po;
        String goodsid = req.optString("createtime");
        long coins = number(req.optString("modou", "0"));
        if (coins < 0 || coins > Long.parseLong(u.optString("modou", "0"))) {
            return Store.fail("画币不足");
        }
        if (purchase(s, phone, goodsid) != null) {
            return Store.fail("已购买过该商品");
        }
        JSONObject coupon = new JSONObject(req.optString("youhuijuan", "{}"));
        if (coupon.has("ids") && Float.parseFloat(coupon.optString("jiazhi", "0")) != 0) {
            List<JSONObject> c = s.where("youhuijuan", y -> y.optString("ids").equals(coupon.optString("ids"))
                    && y.optString("phone").equals(phone) && usable(y, req.optString("suoshu"), System.currentTimeMillis()));
            if (c.isEmpty()) {
                return Store.fail("优惠券不可用");
            }
            c.get(0).put("isuse", "1");
        }
        addCoins(s, u, -coins, "画币抵扣", "购买" + req.optString("title"));
        boolean pintuan = "true".equals(req.optString("pintuan"));
        JSONObject row = new JSONObject();
        row.put("phone", phone);
        row.put("createtime", goodsid);
        row.put("type", req.optString("type"));
        row.put("title", req.optString("title"));
        row.put("suoshu", req.optString("suoshu"));
        row.put("price", o.optString("total_amount"));
        row.put("dingdanhao", o.optString("createtime"));
        row.put("pintuan", pintuan ? "true" : "false");
        row.put("tuanend", req.optString("tuanend"));
        row.put("modou", String.valueOf(coins));
        row.put("time", Store.now());
        s.insert("goumai", row);
        o.put("used", "1");
        o.put("youhuijuan", coupon);
        JSONObject course = "kechen".equals(req.optString("type")) ? course(s, goodsid) : null;
        JSONObject rec = course == null ? null : liulan(s, phone, course.optString("createtime"));
        if (rec != null) {
            rec.put("orshop", "true");
        }
        long reward = Long.parseLong(payConfig(s).optString("jiangli", "10"));
        if (pintuan) {
            JSONObject g = openGroup(s, goodsid, req.optString("tuanend"));
            if (g != null && !isMember(g, phone)) {
                g.getJSONArray("members").put(new JSONObject().put("phone", phone).put("time", Store.now()));
            }
            reward += Math.max(0, number(req.optString("tuanmodou", "0")));
        }
        addCoins(s, u, reward, "购买奖励", "购买" + req.optString("title"));
        return Store.ok(String.valueOf(reward));
    }

    // ------------------------------------------------------------------ membership

    static JSONObject vipInfo(Store s, JSONObject req) throws Exception {
        JSONObject p = payConfig(s);
        JSONObject m = new JSONObject();
        m.put("viptime", Store.now());
        for (String[] k : new String[][] {{"arr", "vipplans"}, {"infos", "vipinfos"}, {"tequans", "tequans"}}) {
            JSONArray a = p.optJSONArray(k[1]);
            m.put(k[0], new JSONArray(a == null ? "[]" : a.toString()));
        }
        m.put("wenti", p.optString("wenti"));
        return Store.ok(m);
    }

    /** A paid membership order: its time (days) is added to the membership → {vip, jiangli}. */
    static JSONObject vipBuy(Store s, JSONObject req) throws Exception {
        String phone = req.optString("phone");
        JSONObject u = s.user(phone);
        if (u == null) {
            return Store.fail("请先登录");
        }
        Object po = paidOrder(s, phone, new JSONObject(req.optString("payinfo", "{}")), "vip");
        if (po instanceof String) {
            return Store.fail((String) po);
        }
        JSONObject o = (JSONObject) po;
        long days = number(o.optString("time"));
        if (days <= 0) {
            return Store.fail("会员时长不正确");
        }
        long now = System.currentTimeMillis();
        long from = now;
        try {
            from = Math.max(now, Long.parseLong(u.optString("vip", "false")));
        } catch (NumberFormatException e) {
            // not a member yet
        }
        String vip = String.valueOf(from + days * DAY);
        u.put("vip", vip);
        o.put("used", "1");
        String jiangli = payConfig(s).optString("vipjiangli", "50");
        addCoins(s, u, Long.parseLong(jiangli), "会员奖励", o.optString("subject"));
        return Store.ok(new JSONObject().put("vip", vip).put("jiangli", jiangli));
    }

    // ------------------------------------------------------------------ group buying

    static boolean isMember(JSONObject g, String phone) {
        JSONArray m = g.optJSONArray("members");
        for (int i = 0; m != null && i < m.length(); i++) {
            if (phone.equals(m.optJSONObject(i).optString("phone"))) {
                return true;
            }
        }
        return false;
    }

    /** The item's group of this period that is still short of members, or null. */
    static JSONObject openGroup(Store s, String goodsid, String endtime) {
        for (JSONObject g : s.findAll("tuan", "goodsid", goodsid)) {
            JSONArray m = g.optJSONArray("members");
            if (g.optString("endtime").equals(endtime)
                    && (m == null ? 0 : m.length()) < Integer.parseInt(g.optString("tuannum", "0"))) {
                return g;
            }
        }
        return null;
    }

    static long endOf(JSONObject req) {
        try {
            return Long.parseLong(req.optString("endtime"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The item's open group: members, leader, size, missing, time left; "none" when there is none. */
    static JSONObject groupInfo(Store s, JSONObject req) throws Exception {
        long left = endOf(req) - System.currentTimeMillis();
        if (left <= 0) {
            return Store.fail("团购已结束");
        }
        JSONObject g = openGroup(s, req.optString("ids"), req.optString("endtime"));
        if (g == null) {
            return Store.fail("none");
        }
        JSONArray infos = new JSONArray();
        JSONArray m = g.getJSONArray("members");
        for (int i = 0; i < m.length(); i++) {
            String p = m.getJSONObject(i).optString("phone");
            JSONObject u = s.user(p);
            infos.put(new JSONObject().put("phone", p).put("name", u == null ? p : u.optString("name"))
                    .put("touxiang", u == null ? "" : u.optString("touxiang")));
        }
        long sec = left / 1000;
        JSONObject msg = new JSONObject();
        msg.put("infos", infos);
        msg.put("phone", g.optString("leader"));
        msg.put("tuannum", g.optString("tuannum"));
        msg.put("cha", String.valueOf(Integer.parseInt(g.optString("tuannum")) - m.length()));
        msg.put("day", String.valueOf(sec / 86400));
        msg.put("hour", String.valueOf(sec % 86400 / 3600));
        msg.put("min", String.valueOf(sec % 3600 / 60));
        msg.put("sce", String.valueOf(sec % 60));
        return Store.ok(msg);
    }

    /** Whether the item's open group can still take a buyer (who joins when the purchase is paid). */
    static JSONObject joinGroup(Store s, JSONObject req) throws Exception {
        if (endOf(req) <= System.currentTimeMillis()) {
            return Store.fail("团购已结束");
        }
        if (openGroup(s, req.optString("ids"), req.optString("endtime")) == null) {
            return Store.fail("该团已满员");
        }
        return Store.ok("true");
    }

    /** Starts a group led by phone; "timeout" after the group-buy end. */
    static JSONObject createGroup(Store s, JSONObject req) throws Exception {
        String phone = req.optString("phone");
        if (s.user(phone) == null) {
            return Store.fail("请先登录");
        }
        if (endOf(req) <= System.currentTimeMillis()) {
            return Store.fail("timeout");
        }
        if (openGroup(s, req.optString("ids"), req.optString("endtime")) != null) {
            return Store.fail("已有人发起拼团");
        }
        int num;
        try {
            num = Integer.parseInt(req.optString("tuannum"));
        } catch (NumberFormatException e) {
            return Store.fail("拼团人数不正确");
        }
        JSONObject g = new JSONObject();
        g.put("goodsid", req.optString("ids"));
        g.put("type", req.optString("type"));
        g.put("suoshu", req.optString("suoshu"));
        g.put("endtime", req.optString("endtime"));
        g.put("tuannum", String.valueOf(Math.max(2, num)));
        g.put("leader", phone);
        g.put("members", new JSONArray().put(new JSONObject().put("phone", phone).put("time", Store.now())));
        s.insert("tuan", g);
        return Store.ok("true");
    }
}
