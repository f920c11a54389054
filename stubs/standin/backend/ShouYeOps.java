// Stand-in for the app's backend: operations of the home area (home feed, recent favourites,
// exchange circle and comments, likes, favourites, push messages, site search, knowledge base).
package standin.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Home-area operations, all working on the store.
 *
 * <p>Collections (seed: data-shouye.json):
 * <ul>
 * <li>sy_banner {imgurl, url}: url is a link, "" (inert), or an object {wai, url} sent as JSON text.</li>
 * <li>Read from the tool and course areas: gj_tools (tools {kind, title, imgurl, gengxintype,
 *     createtime (id), supids, type, shoucangtype, leixing [names] for pictures}), kechen (courses
 *     {ids, createtime, suoshu, title, movieimg, shuoming, oversell, shopinfos, ...}) and shipin
 *     (videos {ids, kechen (course createtime), jiang, movietitle, ...}).</li>
 * <li>sy_nav [{createtime}]: the tools on the home grid, in order.</li>
 * <li>sy_zhishiku: knowledge {createtime, header, shuoming, imgurl, suoshu, content [{neirong, total,
 *     cw, ch, mime, imgurl}], guanlian [{title, shoucangtype kechen/gongju, infos [createtime]}]}.</li>
 * <li>liuyan: comments on an item = exchange-circle posts {nowtime (key, ms), phone (author),
 *     shoucangtype, supids, ids (the item), title, jiang, mulusub, neirong, fujian [{type, url,
 *     width, height}], pingfen, jinghua "1"/"0", time (ms)}.</li>
 * <li>huifu: replies to a post {nowtime (key), fromtime (post key), phone, tophone, neirong, fujian,
 *     pingfen, supids, ids, title, jiang, time}; huifusub: short replies to a reply {fromtime (reply
 *     key), postkey, fromphone, tophone, neirong, time}.</li>
 * <li>dianzan: likes {fromphone, tophone, target (post/reply nowtime, or the item's ids), kind
 *     "post"/"item", time}; sy_jiangli {phone, target}: likes already rewarded.</li>
 * <li>shoucang: favourites {phone, shoucangtype zhishiku/chaxun/jisuan/tupian/kechen/shipin,
 *     createtime (the item: knowledge createtime, tool createtime, picture supids, course
 *     createtime, video ids), title, leixing (tupian), kechencreatetime and mulusub (shipin), time}.</li>
 * <li>sy_push {pid, phone ("" = everyone), type 系统公告/优惠劵/交流圈/自由动态, title, alert, date, ids,
 *     suoyue, time}; sy_pushread {phone, pid}: messages a user has seen.</li>
 * <li>sy_sousuo {title, count}: search words, the most searched are the hot words.</li>
 * </ul>
 * Replies carry nested values as JSON objects and arrays (the app reads them with getString and
 * parses them again). Post and reply times ("createtime", "huifucreatetime") are seconds elapsed.
 * A list page past the end answers code "false" (the app then shows its end-of-list mark).
 */
public final class ShouYeOps {

    private ShouYeOps() {
    }

    static final int POST_PAGE = 10;
    static final int REPLY_PAGE = 10;
    static final int LIST_PAGE = 5;
    static final int PUSH_PAGE = 10;
    static final String[] PUSH_TYPES = {"系统公告", "优惠劵", "交流圈", "自由动态"};
    /** Reward in modou for a first like of something, and for a comment. */
    static final int LIKE_REWARD = 1;
    static final int COMMENT_REWARD = 2;

    private static long lastKey;

    public static void register(Backend b) {
        reg(b, "JLCY", "GetShouYe", ShouYeOps::shouYe);
        reg(b, "JLCY", "GetKeChenByIds", ShouYeOps::keChenByIds);
        reg(b, "JLCY", "GetZuiJinShouCang", ShouYeOps::zuiJinShouCang);
        // exchange circle, comments, replies, likes
        reg(b, "JLCY", "GetLiuYanAll", ShouYeOps::liuYanAll);
        reg(b, "JLCY", "GetLiuYan", ShouYeOps::liuYan);
        reg(b, "JLCY", "GetHuiFu", ShouYeOps::huiFu);
        reg(b, "JLCYDATA", "WriteLiuYan", ShouYeOps::writeLiuYan);
        reg(b, "JLCYDATA", "WriteHuiFu", ShouYeOps::writeHuiFu);
        reg(b, "JLCYDATA", "WriteHuiFuSub", ShouYeOps::writeHuiFuSub);
        reg(b, "JLCYDATA", "WriteDianzan", ShouYeOps::writeDianzan);
        reg(b, "JLCYDATA", "RemoveDianzan", ShouYeOps::removeDianzan);
        // comment bar: counts and favourites
        reg(b, "JLCY", "GetLiuYanNumAndShouCang", (s, r) -> barState(s, r, r.optString("ids"), new String[] {"shipin"}));
        reg(b, "JLCY", "GetLiuYanNumAndZhiShiKuShouCang", (s, r) -> barState(s, r, r.optString("createtime"), new String[] {"zhishiku"}));
        reg(b, "JLCYGONGJU", "GetLiuYanNumAndGongJuShouCang", (s, r) -> barState(s, r, r.optString("createtime"), new String[] {"tupian", "jisuan", "chaxun"}));
        reg(b, "JLCYDATA", "AddShiPin", (s, r) -> addShouCang(s, r, "shipin", r.optString("shipincreatetime")));
        reg(b, "JLCYDATA", "RemoveShiPin", (s, r) -> removeShouCang(s, r, "shipin", r.optString("shipincreatetime")));
        reg(b, "JLCYDATA", "AddZhiShiKu", (s, r) -> addShouCang(s, r, "zhishiku", r.optString("createtime")));
        reg(b, "JLCYDATA", "RemoveZhiShiKu", (s, r) -> removeShouCang(s, r, "zhishiku", r.optString("createtime")));
        reg(b, "JLCYGONGJUDATA", "AddGongJuTuShouCang", (s, r) -> addShouCang(s, r, "tupian", r.optString("createtime")));
        reg(b, "JLCYGONGJUDATA", "RemoveGongJuTuShouCang", (s, r) -> removeShouCang(s, r, "tupian", r.optString("createtime")));
        reg(b, "JLCYGONGJUDATA", "AddGongJuJiSuanShouCang", (s, r) -> addShouCang(s, r, "jisuan", r.optString("createtime")));
        reg(b, "JLCYGONGJUDATA", "RemoveGongJuJisuanShouCang", (s, r) -> removeShouCang(s, r, "jisuan", r.optString("createtime")));
        reg(b, "JLCYGONGJUDATA", "AddGongJuChaxunShouCang", (s, r) -> addShouCang(s, r, "chaxun", r.optString("createtime")));
        reg(b, "JLCYGONGJUDATA", "RemoveGongJuChaxunShouCang", (s, r) -> removeShouCang(s, r, "chaxun", r.optString("createtime")));
        // push messages
        reg(b, "JLCY", "GetPush", ShouYeOps::getPush);
        reg(b, "JLCY", "PuShTongJi", ShouYeOps::pushTongJi);
        reg(b, "JLCY", "GetPushByPhone", ShouYeOps::pushByPhone);
        // site search
        reg(b, "JLCY", "GetZhuYeShouSuoSub", ShouYeOps::searchSuggest);
        reg(b, "JLCY", "GetZhuYeShouSuoSubOrInfo", ShouYeOps::searchInfo);
        reg(b, "JLCYGONGJU", "GetSuoSou", ShouYeOps::hotWords);
        reg(b, "JLCY", "GetShouSuoGongJu", ShouYeOps::searchGongJu);
        reg(b, "JLCY", "GetShouSuoKeChen", ShouYeOps::searchKeChen);
        reg(b, "JLCY", "GetShouSuoZhiShiKu", ShouYeOps::searchZhiShiKu);
        reg(b, "JLCY", "GetShouSuoShiPing", ShouYeOps::searchShiPing);
        // knowledge base
        reg(b, "JLCY", "GetZhiShiKu", ShouYeOps::zhiShiKu);
        reg(b, "JLCY", "GetZhiShiKuSub", ShouYeOps::zhiShiKuSub);
    }

    /** Registers an op that first brings comments seeded in another shape into this one. */
    private static void reg(Backend b, String service, String method, Op op) {
        b.register(service, method, (s, r) -> {
            normalize(s);
            return op.call(s, r);
        });
    }

    /**
     * Comments seeded in another shape (likes "dianzan" and replies "huifu" kept inside the row,
     * no "time") are moved into this one: likes to dianzan, replies to huifu, time from nowtime.
     */
    static void normalize(Store s) throws Exception {
        for (JSONObject p : s.all("liuyan")) {
            if (p.optString("nowtime").isEmpty()) {
                p.put("nowtime", newKey());
            }
            if (!p.has("time")) {
                p.put("time", p.optString("nowtime"));
            }
            String key = p.getString("nowtime");
            JSONArray likes = p.optJSONArray("dianzan");
            if (likes != null) {
                p.remove("dianzan");
                for (int i = 0; i < likes.length(); i++) {
                    JSONObject like = new JSONObject();
                    like.put("fromphone", likes.getString(i));
                    like.put("tophone", p.optString("phone"));
                    like.put("target", key);
                    like.put("kind", "post");
                    like.put("time", key);
                    s.insert("dianzan", like);
                }
            }
            JSONArray replies = p.optJSONArray("huifu");
            if (replies != null) {
                p.remove("huifu");
                for (int i = 0; i < replies.length(); i++) {
                    JSONObject h = replies.getJSONObject(i);
                    JSONObject r = new JSONObject();
                    String rk = h.optString("nowtime", newKey());
                    r.put("nowtime", rk);
                    r.put("fromtime", key);
                    r.put("phone", h.optString("fromphone", h.optString("phone")));
                    r.put("tophone", p.optString("phone"));
                    r.put("shoucangtype", "");
                    for (String f : new String[] {"supids", "ids", "title", "jiang"}) {
                        r.put(f, p.optString(f, ""));
                    }
                    r.put("neirong", h.optString("neirong"));
                    r.put("fujian", fujian(h.opt("fujian")));
                    r.put("pingfen", h.optString("pingfen", "0"));
                    r.put("time", rk);
                    r.put("createtime", rk);
                    s.insert("huifu", r);
                }
            }
        }
    }

    // ================================================================== home

    /** Banners, the tool grid, 3 courses, 3 knowledge cards, 3 newest posts, and the update offer. */
    static JSONObject shouYe(Store s, JSONObject req) throws Exception {
        String phone = req.optString("phone");
        JSONArray header = new JSONArray();
        for (JSONObject b : s.all("sy_banner")) {
            JSONObject o = new JSONObject();
            o.put("imgurl", b.optString("imgurl"));
            o.put("url", bannerUrl(b.opt("url")));
            header.put(o);
        }
        JSONArray nav = new JSONArray();
        for (JSONObject n : s.all("sy_nav")) {
            JSONObject t = tool(s, null, n.optString("createtime"));
            if (t != null) {
                nav.put(toolOut(t));
            }
        }
        JSONArray kechen = new JSONArray();
        for (JSONObject c : first(s.all("kechen"), 3)) {
            kechen.put(courseOut(s, c, false));
        }
        JSONArray zhishi = new JSONArray();
        for (JSONObject z : first(s.all("sy_zhishiku"), 3)) {
            zhishi.put(zhiShiOut(s, z));
        }
        JSONArray posts = new JSONArray();
        for (JSONObject p : first(newest(s.all("liuyan")), 3)) {
            posts.put(postOut(s, p, phone));
        }
        JSONObject m = new JSONObject();
        m.put("header", header);
        m.put("nav", nav);
        m.put("kechen", kechen);
        m.put("zhishi", zhishi);
        m.put("jiaoliuquan", posts);
        String latest = s.config().optString("version", "1.0");
        if (compareVersion(latest, req.optString("version", "")) > 0) {
            JSONObject v = new JSONObject();
            v.put("chooser", s.config().optString("versionchooser", "0"));
            v.put("version", latest);
            v.put("downurl", s.config().optString("downurl", ""));
            m.put("version", v);
        } else {
            m.put("version", "none");
        }
        return Store.ok(m);
    }

    /** A banner link as the app reads it: the text itself, or {wai, url} with an object url as JSON text. */
    static String bannerUrl(Object url) throws Exception {
        if (!(url instanceof JSONObject)) {
            return url == null ? "" : String.valueOf(url);
        }
        JSONObject o = Store.copy((JSONObject) url);
        Object inner = o.opt("url");
        if (inner instanceof JSONObject) {
            o.put("url", inner.toString());
        }
        return o.toString();
    }

    /** The course with this ids (or createtime), for a push card. */
    static JSONObject keChenByIds(Store s, JSONObject req) throws Exception {
        JSONObject c = KeChenOps.course(s, req.optString("ids"));
        if (c == null) {
            return Store.fail("该课程不存在");
        }
        return Store.ok(courseOut(s, c, true));
    }

    // ================================================================== recent favourites

    /** The user's favourites, newest first, in four sections (at most 8 each). */
    static JSONObject zuiJinShouCang(Store s, JSONObject req) throws Exception {
        String phone = req.optString("phone");
        if (s.user(phone) == null) {
            return Store.fail("请先登录");
        }
        JSONArray gongju = new JSONArray(), kechen = new JSONArray(), shipin = new JSONArray(), zhishiku = new JSONArray();
        for (JSONObject f : newest(s.findAll("shoucang", "phone", phone))) {
            String type = f.optString("shoucangtype");
            String key = f.optString("createtime");
            if (type.equals("chaxun") || type.equals("jisuan") || type.equals("tupian")) {
                JSONObject t = tool(s, type, key);
                JSONObject o = t != null ? toolOut(t) : new JSONObject();
                if (t == null) {
                    o.put("shoucangtype", type);
                    o.put("title", f.optString("title"));
                    o.put("createtime", key);
                    o.put("supids", key);
                    o.put("ids", key);
                    o.put("type", type);
                    o.put("leixing", f.optString("leixing"));
                }
                add(gongju, o);
            } else if (type.equals("kechen")) {
                JSONObject c = KeChenOps.course(s, key);
                JSONObject o = c != null ? courseOut(s, c, false) : new JSONObject();
                if (c == null) {
                    o.put("title", f.optString("title"));
                    o.put("createtime", key);
                    o.put("suoshu", "");
                }
                add(kechen, o);
            } else if (type.equals("shipin")) {
                add(shipin, videoInfo(s, f));
            } else if (type.equals("zhishiku")) {
                JSONObject z = s.find("sy_zhishiku", "createtime", key);
                JSONObject o = z != null ? zhiShiOut(s, z) : new JSONObject();
                if (z == null) {
                    o.put("header", f.optString("title"));
                    o.put("title", f.optString("title"));
                    o.put("createtime", key);
                    o.put("neirong", "");
                }
                add(zhishiku, o);
            }
        }
        JSONObject m = new JSONObject();
        m.put("gongju", gongju);
        m.put("kechen", kechen);
        m.put("shipin", shipin);
        m.put("zhishiku", zhishiku);
        return Store.ok(m);
    }

    private static void add(JSONArray a, JSONObject o) {
        if (a.length() < 8) {
            a.put(o);
        }
    }

    /** What the video page needs for a favourite video: its course, the video as mulusub, no record. */
    static JSONObject videoInfo(Store s, JSONObject f) throws Exception {
        JSONObject c = KeChenOps.course(s, f.optString("kechencreatetime"));
        JSONObject o = c != null ? courseOut(s, c, false) : new JSONObject();
        if (c == null) {
            o.put("title", f.optString("title"));
            o.put("createtime", f.optString("kechencreatetime"));
            o.put("suoshu", "");
        }
        String mulusub = f.optString("mulusub", "");
        if (mulusub.isEmpty() && c != null) {
            JSONObject v = s.find("shipin", "ids", f.optString("createtime"));
            mulusub = v == null ? "" : videoOut(v).toString();
        }
        o.put("mulusub", mulusub);
        o.put("shipinjilu", "");
        o.put("nowtime", Store.now());
        return o;
    }

    // ================================================================== posts and comments

    /**
     * The exchange circle: with "type" ("all" / "jinghua"), every post (or the featured ones),
     * only those on item "ids" when given; without "type", the posts of "phone" (my comments).
     * Newest first, 5 a page.
     */
    static JSONObject liuYanAll(Store s, JSONObject req) throws Exception {
        String viewer = req.optString("userphone", req.optString("phone"));
        List<JSONObject> rows;
        if (req.has("type")) {
            boolean jinghua = req.optString("type").equals("jinghua");
            String ids = req.optString("ids", "");
            rows = s.where("liuyan", p -> (!jinghua || p.optString("jinghua").equals("1"))
                    && (ids.isEmpty() || p.optString("ids").equals(ids)));
        } else {
            rows = s.findAll("liuyan", "phone", req.optString("phone"));
        }
        return postPage(s, newest(rows), req, viewer);
    }

    /** The comments on one item (its ids), newest first: message {arr}. */
    static JSONObject liuYan(Store s, JSONObject req) throws Exception {
        String phone = req.optString("phone");
        List<JSONObject> rows = newest(s.findAll("liuyan", "ids", req.optString("ids")));
        JSONArray arr = new JSONArray();
        for (JSONObject p : page(rows, req, POST_PAGE)) {
            arr.put(postOut(s, p, phone));
        }
        JSONObject m = new JSONObject();
        m.put("arr", arr);
        return Store.ok(m);
    }

    private static JSONObject postPage(Store s, List<JSONObject> rows, JSONObject req, String viewer) throws Exception {
        List<JSONObject> pg = page(rows, req, POST_PAGE);
        if (pg.isEmpty() && pageOf(req) > 1) {
            return Store.fail("没有更多了");
        }
        JSONArray a = new JSONArray();
        for (JSONObject p : pg) {
            a.put(postOut(s, p, viewer));
        }
        return Store.ok(a);
    }

    /** A post and its replies (10 a page, oldest first), each reply with its short replies. */
    static JSONObject huiFu(Store s, JSONObject req) throws Exception {
        String phone = req.optString("phone");
        JSONObject post = s.find("liuyan", "nowtime", req.optString("fromtime"));
        if (post == null) {
            return Store.fail("该留言不存在");
        }
        List<JSONObject> replies = oldest(s.findAll("huifu", "fromtime", post.optString("nowtime")));
        JSONArray user = new JSONArray();
        for (JSONObject r : page(replies, req, REPLY_PAGE)) {
            user.put(replyOut(s, r, phone));
        }
        JSONObject m = new JSONObject();
        m.put("admin", postOut(s, post, phone));
        m.put("user", user);
        return Store.ok(m);
    }

    /** A comment on an item (video, knowledge, tool): stored as a post; the author earns modou. */
    static JSONObject writeLiuYan(Store s, JSONObject req) throws Exception {
        String phone = req.optString("phone");
        JSONObject user = s.user(phone);
        if (user == null) {
            return Store.fail("请先登录");
        }
        JSONArray fujian = fujian(req.opt("fujian"));
        String neirong = req.optString("neirong", "");
        if (neirong.trim().isEmpty() && fujian.length() == 0) {
            return Store.fail("留言内容不能为空");
        }
        if (req.optString("ids").isEmpty()) {
            return Store.fail("留言对象不存在");
        }
        JSONObject p = new JSONObject();
        String key = newKey();
        p.put("nowtime", key);
        p.put("phone", phone);
        for (String f : new String[] {"shoucangtype", "supids", "ids", "title", "jiang", "mulusub"}) {
            p.put(f, req.optString(f, ""));
        }
        p.put("neirong", neirong);
        p.put("fujian", fujian);
        p.put("pingfen", rating(req));
        p.put("jinghua", "0");
        p.put("time", key);
        p.put("createtime", key);
        s.insert("liuyan", p);
        return Store.ok(reward(user, COMMENT_REWARD));
    }

    /** A reply (with rating and attachments) to a post; the post's author gets a circle message. */
    static JSONObject writeHuiFu(Store s, JSONObject req) throws Exception {
        String phone = req.optString("fromphone");
        JSONObject user = s.user(phone);
        if (user == null) {
            return Store.fail("请先登录");
        }
        JSONObject post = s.find("liuyan", "nowtime", req.optString("fromtime"));
        if (post == null) {
            return Store.fail("该留言不存在");
        }
        JSONArray fujian = fujian(req.opt("fujian"));
        String neirong = req.optString("neirong", "");
        if (neirong.trim().isEmpty() && fujian.length() == 0) {
            return Store.fail("回复内容不能为空");
        }
        String key = newKey();
        JSONObject r = new JSONObject();
        r.put("nowtime", key);
        r.put("fromtime", post.getString("nowtime"));
        r.put("phone", phone);
        r.put("tophone", post.optString("phone"));
        r.put("shoucangtype", "");
        for (String f : new String[] {"supids", "ids", "title", "jiang"}) {
            r.put(f, post.optString(f, ""));
        }
        r.put("neirong", neirong);
        r.put("fujian", fujian);
        r.put("pingfen", rating(req));
        r.put("time", key);
        r.put("createtime", key);
        s.insert("huifu", r);
        if (!post.optString("phone").equals(phone)) {
            push(s, post.optString("phone"), "交流圈", "有人回复了你的留言",
                    user.optString("name", phone) + "：" + neirong, post.getString("nowtime"));
        }
        return Store.ok("回复成功");
    }

    /** A short text reply to a reply (fromtime = the reply's key). */
    static JSONObject writeHuiFuSub(Store s, JSONObject req) throws Exception {
        String phone = req.optString("fromphone");
        JSONObject user = s.user(phone);
        if (user == null) {
            return Store.fail("请先登录");
        }
        JSONObject reply = s.find("huifu", "nowtime", req.optString("fromtime"));
        if (reply == null) {
            return Store.fail("该回复不存在");
        }
        String neirong = req.optString("neirong", "");
        if (neirong.trim().isEmpty()) {
            return Store.fail("回复内容不能为空");
        }
        JSONObject sub = new JSONObject();
        String key = newKey();
        sub.put("fromtime", reply.getString("nowtime"));
        sub.put("postkey", reply.optString("fromtime"));
        sub.put("fromphone", phone);
        sub.put("tophone", req.optString("tophone", reply.optString("phone")));
        sub.put("neirong", neirong);
        sub.put("time", key);
        sub.put("createtime", key);
        s.insert("huifusub", sub);
        if (!reply.optString("phone").equals(phone)) {
            push(s, reply.optString("phone"), "交流圈", "有人回复了你",
                    user.optString("name", phone) + "：" + neirong, reply.optString("fromtime"));
        }
        return Store.ok("回复成功");
    }

    /**
     * A like. fromtime naming a post or reply likes that; otherwise the item "ids" is liked (the
     * comment bar of a video, knowledge or tool page). The first like of a thing earns modou.
     */
    static JSONObject writeDianzan(Store s, JSONObject req) throws Exception {
        String phone = req.optString("fromphone");
        JSONObject user = s.user(phone);
        if (user == null) {
            return Store.fail("请先登录");
        }
        String[] t = likeTarget(s, req);
        if (t[0].isEmpty()) {
            return Store.fail("点赞对象不存在");
        }
        if (liked(s, phone, t[0])) {
            return Store.fail("已经点过赞了");
        }
        JSONObject like = new JSONObject();
        like.put("fromphone", phone);
        like.put("tophone", req.optString("tophone"));
        like.put("target", t[0]);
        like.put("kind", t[1]);
        like.put("time", Store.now());
        s.insert("dianzan", like);
        int modou = 0;
        if (s.where("sy_jiangli", o -> o.optString("phone").equals(phone) && o.optString("target").equals(t[0])).isEmpty()) {
            JSONObject j = new JSONObject();
            j.put("phone", phone);
            j.put("target", t[0]);
            s.insert("sy_jiangli", j);
            modou = LIKE_REWARD;
        }
        return Store.ok(reward(user, modou));
    }

    static JSONObject removeDianzan(Store s, JSONObject req) throws Exception {
        String phone = req.optString("fromphone");
        String[] t = likeTarget(s, req);
        int n = s.removeWhere("dianzan", o -> o.optString("fromphone").equals(phone) && o.optString("target").equals(t[0]));
        if (n == 0) {
            return Store.fail("还没有点赞");
        }
        return Store.ok("取消点赞");
    }

    /** {target, kind}: a post or reply by its key in fromtime, else the item ids. */
    private static String[] likeTarget(Store s, JSONObject req) {
        String from = req.optString("fromtime", "");
        if (!from.isEmpty() && (s.find("liuyan", "nowtime", from) != null || s.find("huifu", "nowtime", from) != null)) {
            return new String[] {from, "post"};
        }
        return new String[] {req.optString("ids", ""), "item"};
    }

    private static boolean liked(Store s, String phone, String target) {
        return !s.where("dianzan", o -> o.optString("fromphone").equals(phone) && o.optString("target").equals(target)).isEmpty();
    }

    private static int likes(Store s, String target) {
        return s.findAll("dianzan", "target", target).size();
    }

    /** Adds modou to the user's balance; message {modou}. */
    private static JSONObject reward(JSONObject user, int modou) throws Exception {
        if (modou > 0) {
            long have = 0;
            try {
                have = Long.parseLong(user.optString("modou", "0"));
            } catch (NumberFormatException ignored) {
                // a bad balance starts again from 0
            }
            user.put("modou", String.valueOf(have + modou));
        }
        JSONObject m = new JSONObject();
        m.put("modou", String.valueOf(modou));
        return m;
    }

    // ================================================================== comment bar, favourites

    /** Comment count, like count, and whether this user favourited / liked the item. */
    static JSONObject barState(Store s, JSONObject req, String key, String[] types) throws Exception {
        String phone = req.optString("phone");
        if (key.isEmpty()) {
            return Store.fail("参数错误");
        }
        JSONObject m = new JSONObject();
        m.put("last", s.findAll("liuyan", "ids", key).size());
        m.put("zannum", likes(s, key));
        m.put("shoucang", String.valueOf(favourite(s, phone, types, key) != null));
        m.put("zan", String.valueOf(liked(s, phone, key)));
        return Store.ok(m);
    }

    private static JSONObject favourite(Store s, String phone, String[] types, String key) {
        for (JSONObject f : s.findAll("shoucang", "phone", phone)) {
            for (String t : types) {
                if (f.optString("shoucangtype").equals(t) && f.optString("createtime").equals(key)) {
                    return f;
                }
            }
        }
        return null;
    }

    static JSONObject addShouCang(Store s, JSONObject req, String type, String key) throws Exception {
        String phone = req.optString("phone");
        if (s.user(phone) == null) {
            return Store.fail("请先登录");
        }
        if (key.isEmpty()) {
            return Store.fail("收藏对象不存在");
        }
        if (favourite(s, phone, new String[] {type}, key) != null) {
            return Store.fail("已经收藏过了");
        }
        JSONObject f = new JSONObject();
        f.put("phone", phone);
        f.put("shoucangtype", type);
        f.put("createtime", key);
        String title = req.optString("title", "");
        if (type.equals("zhishiku")) {
            JSONObject z = s.find("sy_zhishiku", "createtime", key);
            title = z == null ? title : z.optString("header");
        } else if (type.equals("tupian")) {
            JSONObject t = tool(s, type, key);
            title = t == null ? title : t.optString("title");
            f.put("leixing", req.optString("leixing", ""));
        } else if (type.equals("shipin")) {
            f.put("kechencreatetime", req.optString("kechencreatetime", ""));
            f.put("mulusub", req.optString("mulusub", ""));
        }
        f.put("title", title);
        f.put("time", newKey());
        s.insert("shoucang", f);
        return Store.ok("收藏成功");
    }

    static JSONObject removeShouCang(Store s, JSONObject req, String type, String key) throws Exception {
        String phone = req.optString("phone");
        int n = s.removeWhere("shoucang", f -> f.optString("phone").equals(phone)
                && f.optString("shoucangtype").equals(type) && f.optString("createtime").equals(key));
        if (n == 0) {
            return Store.fail("还没有收藏");
        }
        return Store.ok("取消收藏");
    }

    // ================================================================== push messages

    private static List<JSONObject> pushesFor(Store s, String phone, String type) {
        return newest(s.where("sy_push", p -> (p.optString("phone").isEmpty() || p.optString("phone").equals(phone))
                && (type == null || p.optString("type").equals(type))));
    }

    private static boolean seen(Store s, String phone, JSONObject push) {
        return !s.where("sy_pushread", r -> r.optString("phone").equals(phone)
                && r.optString("pid").equals(push.optString("pid"))).isEmpty();
    }

    /** One page (10) of a type's messages for the user; yikan tells which were unread, and they are read now. */
    static JSONObject getPush(Store s, JSONObject req) throws Exception {
        String phone = req.optString("phone");
        String type = req.optString("type");
        List<JSONObject> pg = page(pushesFor(s, phone, type), req, PUSH_PAGE);
        if (pg.isEmpty()) {
            return Store.fail(pageOf(req) > 1 ? "没有更多了" : "暂无消息");
        }
        JSONArray a = new JSONArray();
        for (JSONObject p : pg) {
            JSONObject o = new JSONObject();
            for (String f : new String[] {"title", "alert", "date", "ids", "suoyue", "type"}) {
                o.put(f, p.optString(f, ""));
            }
            o.put("yikan", String.valueOf(seen(s, phone, p)));
            a.put(o);
            markSeen(s, phone, p);
        }
        return Store.ok(a);
    }

    private static void markSeen(Store s, String phone, JSONObject p) throws Exception {
        if (!phone.isEmpty() && !seen(s, phone, p)) {
            JSONObject r = new JSONObject();
            r.put("phone", phone);
            r.put("pid", p.optString("pid"));
            s.insert("sy_pushread", r);
        }
    }

    /** Unread messages of each type: message {type: count}. */
    static JSONObject pushTongJi(Store s, JSONObject req) throws Exception {
        String phone = req.optString("phone");
        JSONObject m = new JSONObject();
        for (String type : PUSH_TYPES) {
            int n = 0;
            for (JSONObject p : pushesFor(s, phone, type)) {
                if (!seen(s, phone, p)) {
                    n++;
                }
            }
            m.put(type, n);
        }
        return Store.ok(m);
    }

    /** The user's newest message with this title (a notification opened the app); it is read now. */
    static JSONObject pushByPhone(Store s, JSONObject req) throws Exception {
        String phone = req.optString("phone");
        String title = req.optString("title");
        for (JSONObject p : pushesFor(s, phone, null)) {
            if (p.optString("title").equals(title) || p.optString("alert").equals(title)) {
                markSeen(s, phone, p);
                JSONObject o = new JSONObject();
                for (String f : new String[] {"title", "alert", "date", "ids", "suoyue", "type"}) {
                    o.put(f, p.optString(f, ""));
                }
                return Store.ok(o);
            }
        }
        return Store.fail("没有找到该消息");
    }

    /** Adds a message for one user. */
    static void push(Store s, String phone, String type, String title, String alert, String ids) throws Exception {
        JSONObject p = new JSONObject();
        String key = newKey();
        p.put("pid", "p" + key);
        p.put("phone", phone);
        p.put("type", type);
        p.put("title", title);
        p.put("alert", alert);
        p.put("date", new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new java.util.Date(Long.parseLong(key))));
        p.put("ids", ids);
        p.put("suoyue", "");
        p.put("time", key);
        s.insert("sy_push", p);
    }

    // ================================================================== site search

    private static boolean hit(String q, String... texts) {
        String l = q.toLowerCase(Locale.ROOT);
        for (String t : texts) {
            if (t != null && t.toLowerCase(Locale.ROOT).contains(l)) {
                return true;
            }
        }
        return false;
    }

    private static List<JSONObject> tools(Store s, String q) {
        return s.where("gj_tools", t -> hit(q, t.optString("title")));
    }

    private static List<JSONObject> courses(Store s, String q) {
        return s.where("kechen", c -> hit(q, c.optString("title"), c.optString("shuoming")));
    }

    private static List<JSONObject> knowledge(Store s, String q) {
        return s.where("sy_zhishiku", z -> hit(q, z.optString("header"), z.optString("shuoming")));
    }

    /** Courses with the videos that match (all of them when the course title matches). */
    private static List<JSONObject> videoGroups(Store s, String q) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : s.all("kechen")) {
            JSONArray hits = new JSONArray();
            boolean all = hit(q, c.optString("title"));
            for (JSONObject v : s.findAll("shipin", "kechen", c.optString("createtime"))) {
                if (all || hit(q, v.optString("movietitle"))) {
                    hits.put(videoOut(v));
                }
            }
            if (hits.length() > 0) {
                JSONObject g = courseOut(s, c, false);
                g.put("mulu", hits);
                out.add(g);
            }
        }
        return out;
    }

    private static String query(JSONObject req) {
        return req.optString("title", "").trim();
    }

    /** Titles that match while typing, 5 per group: message {gongju, kechen, shiping, zhishiku}. */
    static JSONObject searchSuggest(Store s, JSONObject req) throws Exception {
        String q = query(req);
        if (q.isEmpty()) {
            return Store.fail("请输入搜索内容");
        }
        JSONArray g = new JSONArray(), k = new JSONArray(), v = new JSONArray(), z = new JSONArray();
        for (JSONObject t : first(tools(s, q), 5)) {
            g.put(title(t.optString("title")));
        }
        for (JSONObject c : first(courses(s, q), 5)) {
            k.put(title(c.optString("title")));
        }
        for (JSONObject o : first(s.where("shipin", x -> hit(q, x.optString("movietitle"))), 5)) {
            v.put(title(o.optString("movietitle")));
        }
        for (JSONObject o : first(knowledge(s, q), 5)) {
            z.put(title(o.optString("header")));
        }
        JSONObject m = new JSONObject();
        m.put("gongju", g);
        m.put("kechen", k);
        m.put("shiping", v);
        m.put("zhishiku", z);
        return Store.ok(m);
    }

    private static JSONObject title(String t) throws Exception {
        JSONObject o = new JSONObject();
        o.put("title", t);
        return o;
    }

    /** The results of a search, 3 per group with the group's total; the word counts towards the hot words. */
    static JSONObject searchInfo(Store s, JSONObject req) throws Exception {
        String q = query(req);
        if (q.isEmpty()) {
            return Store.fail("请输入搜索内容");
        }
        JSONObject w = s.find("sy_sousuo", "title", q);
        if (w == null) {
            w = new JSONObject();
            w.put("title", q);
            w.put("count", "0");
            s.insert("sy_sousuo", w);
        }
        w.put("count", String.valueOf(Long.parseLong(w.optString("count", "0")) + 1));
        List<JSONObject> t = tools(s, q), c = courses(s, q), z = knowledge(s, q), v = videoGroups(s, q);
        JSONArray g = new JSONArray(), k = new JSONArray(), zs = new JSONArray(), sp = new JSONArray();
        for (JSONObject o : first(t, 3)) {
            g.put(toolOut(o));
        }
        for (JSONObject o : first(c, 3)) {
            k.put(courseOut(s, o, false));
        }
        for (JSONObject o : first(z, 3)) {
            zs.put(zhiShiOut(s, o));
        }
        for (JSONObject o : first(v, 3)) {
            sp.put(o);
        }
        JSONObject m = new JSONObject();
        m.put("gongju", g);
        m.put("gongjunum", String.valueOf(t.size()));
        m.put("kechen", k);
        m.put("kechennum", String.valueOf(c.size()));
        m.put("zhishiku", zs);
        m.put("zhishikunum", String.valueOf(z.size()));
        m.put("shiping", sp);
        m.put("shipingnum", String.valueOf(v.size()));
        return Store.ok(m);
    }

    /** The 8 most searched words (the request carries the app's own search history, not used). */
    static JSONObject hotWords(Store s, JSONObject req) throws Exception {
        List<JSONObject> words = new ArrayList<>(s.all("sy_sousuo"));
        words.sort(Comparator.comparingLong((JSONObject o) -> Long.parseLong(o.optString("count", "0"))).reversed());
        JSONArray a = new JSONArray();
        for (JSONObject o : first(words, 8)) {
            a.put(o.optString("title"));
        }
        return Store.ok(a);
    }

    static JSONObject searchGongJu(Store s, JSONObject req) throws Exception {
        List<JSONObject> t = tools(s, query(req));
        if (query(req).isEmpty() || t.isEmpty()) {
            return Store.fail("没有找到相关工具");
        }
        JSONArray a = new JSONArray();
        for (JSONObject o : t) {
            a.put(toolOut(o));
        }
        return Store.ok(a);
    }

    static JSONObject searchKeChen(Store s, JSONObject req) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject o : page(courses(s, query(req)), req, LIST_PAGE)) {
            a.put(courseOut(s, o, false));
        }
        return listReply(a, req);
    }

    static JSONObject searchZhiShiKu(Store s, JSONObject req) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject o : page(knowledge(s, query(req)), req, LIST_PAGE)) {
            a.put(zhiShiOut(s, o));
        }
        return listReply(a, req);
    }

    static JSONObject searchShiPing(Store s, JSONObject req) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject o : page(videoGroups(s, query(req)), req, LIST_PAGE)) {
            a.put(o);
        }
        return listReply(a, req);
    }

    private static JSONObject listReply(JSONArray a, JSONObject req) {
        if (a.length() == 0) {
            return Store.fail(pageOf(req) > 1 ? "没有更多了" : "没有找到相关内容");
        }
        return Store.ok(a);
    }

    // ================================================================== knowledge base

    /** Knowledge cards, 5 a page ("suoshu" "" = all). */
    static JSONObject zhiShiKu(Store s, JSONObject req) throws Exception {
        String suoshu = req.optString("suoshu", "");
        List<JSONObject> rows = s.where("sy_zhishiku", z -> suoshu.isEmpty() || z.optString("suoshu").equals(suoshu));
        JSONArray a = new JSONArray();
        for (JSONObject o : page(rows, req, LIST_PAGE)) {
            a.put(zhiShiOut(s, o));
        }
        return listReply(a, req);
    }

    /** A knowledge item's body (text and images) and its related courses and tools. */
    static JSONObject zhiShiKuSub(Store s, JSONObject req) throws Exception {
        JSONObject z = s.find("sy_zhishiku", "createtime", req.optString("createtime"));
        if (z == null) {
            return Store.fail("该知识不存在");
        }
        JSONArray guanlian = new JSONArray();
        JSONArray g = z.optJSONArray("guanlian");
        for (int i = 0; g != null && i < g.length(); i++) {
            JSONObject grp = g.getJSONObject(i);
            JSONArray infos = new JSONArray();
            JSONArray refs = grp.optJSONArray("infos");
            for (int j = 0; refs != null && j < refs.length(); j++) {
                String ref = refs.getString(j);
                if (grp.optString("shoucangtype").equals("kechen")) {
                    JSONObject c = KeChenOps.course(s, ref);
                    if (c != null) {
                        infos.put(courseOut(s, c, false));
                    }
                } else {
                    JSONObject t = tool(s, null, ref);
                    if (t != null) {
                        infos.put(toolOut(t));
                    }
                }
            }
            JSONObject o = new JSONObject();
            o.put("title", grp.optString("title"));
            o.put("shoucangtype", grp.optString("shoucangtype"));
            o.put("infos", infos);
            guanlian.put(o);
        }
        JSONObject m = new JSONObject();
        m.put("neirong", z.optJSONArray("content") == null ? new JSONArray() : new JSONArray(z.getJSONArray("content").toString()));
        m.put("guanlian", guanlian);
        return Store.ok(m);
    }

    // ================================================================== shapes

    /** A post as the app draws it, for viewer: author, seconds elapsed, counts and the viewer's like. */
    static JSONObject postOut(Store s, JSONObject p, String viewer) throws Exception {
        JSONObject o = Store.copy(p);
        String key = p.optString("nowtime");
        author(s, o, p.optString("phone"));
        o.put("fromphone", p.optString("phone"));
        o.put("fromtime", key);
        o.put("createtime", String.valueOf(elapsed(p)));
        o.put("dianzannum", String.valueOf(likes(s, key)));
        o.put("zan", String.valueOf(liked(s, viewer, key)));
        o.put("huinum", String.valueOf(s.findAll("huifu", "fromtime", key).size()));
        o.put("dns", s.fileUrl(""));
        if (!o.has("fujian")) {
            o.put("fujian", new JSONArray());
        }
        o.remove("time");
        return o;
    }

    /** A reply row: like a post, plus its short replies in huifusub. */
    static JSONObject replyOut(Store s, JSONObject r, String viewer) throws Exception {
        JSONObject o = Store.copy(r);
        String key = r.optString("nowtime");
        author(s, o, r.optString("phone"));
        o.put("fromphone", r.optString("phone"));
        o.put("createtime", String.valueOf(elapsed(r)));
        o.put("dianzannum", String.valueOf(likes(s, key)));
        o.put("zan", String.valueOf(liked(s, viewer, key)));
        JSONArray subs = new JSONArray();
        for (JSONObject sub : oldest(s.findAll("huifusub", "fromtime", key))) {
            JSONObject x = new JSONObject();
            JSONObject from = s.user(sub.optString("fromphone"));
            x.put("fromname", from == null || from.optString("name").isEmpty() ? sub.optString("fromphone") : from.optString("name"));
            x.put("huifucreatetime", String.valueOf(elapsed(sub)));
            x.put("neirong", sub.optString("neirong"));
            subs.put(x);
        }
        o.put("huifusub", subs);
        o.put("huinum", String.valueOf(subs.length()));
        o.put("dns", s.fileUrl(""));
        if (!o.has("fujian")) {
            o.put("fujian", new JSONArray());
        }
        o.remove("time");
        return o;
    }

    private static void author(Store s, JSONObject o, String phone) throws Exception {
        JSONObject u = s.user(phone);
        String name = u == null ? "" : u.optString("name");
        o.put("name", name.isEmpty() ? maskPhone(phone) : name);
        o.put("touxiang", u == null ? "" : u.optString("touxiang"));
    }

    private static String maskPhone(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private static long elapsed(JSONObject row) {
        try {
            return Math.max(0, (System.currentTimeMillis() - Long.parseLong(row.optString("time"))) / 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A knowledge card: neirong always set (the detail page reads it), with its counts. */
    static JSONObject zhiShiOut(Store s, JSONObject z) throws Exception {
        JSONObject o = new JSONObject();
        String key = z.optString("createtime");
        for (String f : new String[] {"createtime", "header", "shuoming", "imgurl", "suoshu"}) {
            o.put(f, z.optString(f, ""));
        }
        o.put("neirong", z.optString("shuoming", ""));
        o.put("title", z.optString("header", ""));
        o.put("shoucangtype", "zhishiku");
        o.put("plsum", String.valueOf(s.findAll("liuyan", "ids", key).size()));
        o.put("scsum", String.valueOf(s.where("shoucang", f -> f.optString("shoucangtype").equals("zhishiku")
                && f.optString("createtime").equals(key)).size()));
        o.put("dzsum", String.valueOf(likes(s, key)));
        return o;
    }

    /**
     * A tool tile and what its page opens with: title, imgurl, gengxintype, shoucangtype,
     * createtime, supids, type; a picture tool also ids (= createtime) and its first leixing.
     */
    static JSONObject toolOut(JSONObject t) throws Exception {
        JSONObject o = new JSONObject();
        for (String f : new String[] {"title", "imgurl", "gengxintype", "shoucangtype", "createtime", "supids", "type", "suoshu"}) {
            o.put(f, t.optString(f, ""));
        }
        if (o.optString("shoucangtype").isEmpty()) {
            o.put("shoucangtype", t.optString("kind"));
        }
        if (o.optString("shoucangtype").equals("tupian")) {
            o.put("ids", t.optString("createtime"));
            JSONArray names = t.optJSONArray("leixing");
            o.put("leixing", names != null ? names.optString(0, "") : t.optString("leixing", ""));
        }
        return o;
    }

    /**
     * A course card as the course area's own lists give it: without the bulky fields, infos = its
     * shop info as JSON text, kechengnum = its videos; with videos also the catalogue (mulu).
     * nowtime and shipinjilu as the video rows need them.
     */
    static JSONObject courseOut(Store s, JSONObject c, boolean videos) throws Exception {
        JSONObject o = Store.copy(c);
        o.remove("jiesao");
        o.remove("shopinfos");
        JSONObject shop = c.optJSONObject("shopinfos");
        o.put("infos", shop == null ? "{}" : shop.toString());
        List<JSONObject> vs = s.findAll("shipin", "kechen", c.optString("createtime"));
        o.put("kechengnum", String.valueOf(vs.size()));
        // the purchase page's "标签：" (zhuanyetype) is the course type, as on the course list
        o.put("zhuanyetype", c.optString("tag"));
        if (videos) {
            JSONArray mulu = new JSONArray();
            for (JSONObject v : vs) {
                mulu.put(videoOut(v));
            }
            o.put("mulu", mulu);
        }
        o.put("shipinjilu", "");
        o.put("nowtime", Store.now());
        return o;
    }

    /** A video as a catalogue row (mulu element, mulusub). */
    static JSONObject videoOut(JSONObject v) {
        JSONObject o = Store.copy(v);
        o.remove("wengao");
        o.remove("cishu");
        return o;
    }

    /** A tool by its createtime; type null = any kind. */
    static JSONObject tool(Store s, String type, String key) {
        for (JSONObject t : s.findAll("gj_tools", "createtime", key)) {
            if (type == null || type.equals(t.optString("shoucangtype", t.optString("kind")))) {
                return t;
            }
        }
        return null;
    }

    // ================================================================== helpers

    /** The attachments the app sent: a JSON array (or its text) of objects or JSON texts. */
    static JSONArray fujian(Object raw) throws Exception {
        JSONArray out = new JSONArray();
        if (raw == null || String.valueOf(raw).trim().isEmpty()) {
            return out;
        }
        JSONArray a = raw instanceof JSONArray ? (JSONArray) raw : new JSONArray(String.valueOf(raw));
        for (int i = 0; i < a.length(); i++) {
            Object e = a.get(i);
            JSONObject f = e instanceof JSONObject ? (JSONObject) e : new JSONObject(String.valueOf(e));
            JSONObject o = new JSONObject();
            for (String k : new String[] {"type", "url", "width", "height", "length"}) {
                if (f.has(k)) {
                    o.put(k, f.getString(k));
                }
            }
            out.put(o);
        }
        return out;
    }

    private static String rating(JSONObject req) {
        try {
            int p = Integer.parseInt(req.optString("pingfen", "0"));
            return String.valueOf(Math.max(0, Math.min(5, p)));
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    /** A unique epoch-ms key (never equal to an earlier one). */
    static synchronized String newKey() {
        long k = Math.max(System.currentTimeMillis(), lastKey + 1);
        lastKey = k;
        return String.valueOf(k);
    }

    static int pageOf(JSONObject req) {
        try {
            return Math.max(1, Integer.parseInt(req.optString("page", "1").trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    static <T> List<T> page(List<T> rows, JSONObject req, int size) {
        int from = (pageOf(req) - 1) * size;
        if (from >= rows.size()) {
            return Collections.emptyList();
        }
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    static <T> List<T> first(List<T> rows, int n) {
        return rows.subList(0, Math.min(n, rows.size()));
    }

    private static long time(JSONObject o) {
        try {
            return Long.parseLong(o.optString("time", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static List<JSONObject> newest(List<JSONObject> rows) {
        List<JSONObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingLong(ShouYeOps::time).reversed());
        return out;
    }

    static List<JSONObject> oldest(List<JSONObject> rows) {
        List<JSONObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingLong(ShouYeOps::time));
        return out;
    }

    /** Compares dotted version numbers ("1.10" > "1.9"); non-numbers count as 0. */
    static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
