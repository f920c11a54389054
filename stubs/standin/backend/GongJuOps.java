// Stand-in for the app's backend: operations of the query, calculator and picture tools.
package standin.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.HashMap;
import java.util.Set;

/**
 * Query, calculator and picture tools (seed: data-gongju.json).
 *
 * <p>Collections:
 * <ul>
 * <li>gj_leibie: left-column categories {kind chaxun/jisuan/tupian, title, gengxintype, ids}.</li>
 * <li>gj_tools: tool items {kind, leibie, suptitle, title, gengxintype, createtime (id), supids,
 *     type, shoucangtype, imgurl, suoshu} plus the detail of their kind: chaxun {cols (9 hidden +
 *     shown), jiansuorows, shopinfos, jiesao}; jisuan {imgs, gifinfo, guanlian (tool ids),
 *     tiaojian, jieguo [{bigtitle, smalltitle, gongshi}], jiesao}; tupian {leixing [names]}.</li>
 * <li>gj_records: query-table rows {tool, createtime, the cells named by the tool's cols, more
 *     (extra detail rows), pdfinfo?, d3info?}.</li>
 * <li>gj_pages: picture pages {tool, leixing, createtime, title, wenzi, mime, cw, ch, imgurl,
 *     gongjutype, type, d3yulaninfo, d3xiazaiinfo, shipininfo}, in page order.</li>
 * <li>liuyan: seed comments on tools (the home area's shape and operations).</li>
 * <li>Read here, written by the payment operations: goumai (purchases {phone, createtime (shop item
 *     id), pintuan}) and tuan (groups {goodsid, tuannum, members [{phone}]}). Nothing is paid
 *     unless a paid order is bought.</li>
 * </ul>
 * Calculations are done here: each result's {@code gongshi} is evaluated over the values sent
 * for the conditions ({bigtitle} in the formula).
 */
public final class GongJuOps {

    private GongJuOps() {
    }

    private static final int PAGE = 15;

    public static void register(Backend b) {
        b.register("JLCYGONGJU", "ChaxunAndSub", (s, r) -> catalogue(s, "chaxun"));
        b.register("JLCYGONGJU", "GongJuAndGongJuSub", (s, r) -> catalogue(s, "jisuan"));
        b.register("JLCYGONGJU", "tuPianAndSub", (s, r) -> catalogue(s, "tupian"));
        b.register("JLCYGONGJU", "GetChaXunSubSub", GongJuOps::chaXunRows);
        b.register("JLCYGONGJU", "GetKuaiSuJianSuo", GongJuOps::kuaiSuJianSuo);
        b.register("JLCYGONGJU", "GetChaXunSubXiang", GongJuOps::chaXunXiang);
        b.register("JLCYGONGJU", "GetChaXunJieSao", GongJuOps::chaXunJieSao);
        b.register("JLCYGONGJU", "GetGongjuJisuanSub", GongJuOps::jiSuanSub);
        b.register("JLCYGONGJU", "GetJiSuanJieGuo", GongJuOps::jiSuanJieGuo);
        b.register("JLCYGONGJU", "GetJiSuanJieGuoAll", GongJuOps::jiSuanJieGuoAll);
        b.register("JLCYGONGJU", "getGongjuLeiXingById", GongJuOps::leiXing);
        b.register("JLCYGONGJU", "getDataByLeiXingAnsId", GongJuOps::leiXingData);
        b.register("JLCYGONGJU", "getTuPianInfoDataBycreatetime", GongJuOps::tuPianInfo);
        b.register("JLCY", "checkGouMaiBuIds", GongJuOps::checkGouMai);
    }

    // ------------------------------------------------------------------ tools

    /** The tool item of an id, or null. */
    public static JSONObject tool(Store s, String createtime) {
        return s.find("gj_tools", "createtime", createtime);
    }

    /** What a catalogue tile carries to the tool page (no detail). */
    public static JSONObject item(JSONObject t) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : new String[] {"title", "gengxintype", "suptitle", "createtime", "supids", "type", "imgurl",
                "shoucangtype", "suoshu"}) {
            o.put(k, t.optString(k, ""));
        }
        return o;
    }

    /** [{title, gengxintype, sub:[item]}] of one kind, items grouped by suptitle. */
    static JSONObject catalogue(Store s, String kind) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject l : s.findAll("gj_leibie", "kind", kind)) {
            List<JSONObject> tools = s.where("gj_tools", t -> kind.equals(t.optString("kind"))
                    && l.optString("title").equals(t.optString("leibie")));
            Set<String> sups = new LinkedHashSet<>();
            for (JSONObject t : tools) {
                sups.add(t.optString("suptitle"));
            }
            JSONArray sub = new JSONArray();
            for (String sup : sups) {
                for (JSONObject t : tools) {
                    if (sup.equals(t.optString("suptitle"))) {
                        sub.put(item(t));
                    }
                }
            }
            JSONObject c = new JSONObject();
            c.put("title", l.optString("title"));
            c.put("gengxintype", l.optString("gengxintype", "通常"));
            c.put("sub", sub);
            out.put(c);
        }
        return Store.ok(out);
    }

    private static JSONObject needTool(Store s, String id, String kind) {
        JSONObject t = tool(s, id);
        return t != null && kind.equals(t.optString("kind")) ? t : null;
    }

    // ------------------------------------------------------------------ query tools

    private static List<String> shownCols(JSONObject t) {
        JSONArray cols = t.optJSONArray("cols");
        List<String> out = new ArrayList<>();
        for (int i = 9; cols != null && i < cols.length(); i++) {
            out.add(cols.optString(i));
        }
        return out;
    }

    /**
     * One page of a query table. Filters: search (a shown cell contains it), tupian (the row's
     * picture), jiansuo + jiansuocol (that cell equals the value). Rows keep the order of cols, so
     * the first nine keys are the hidden ones.
     */
    static JSONObject chaXunRows(Store s, JSONObject req) throws Exception {
        JSONObject t = needTool(s, req.optString("createtime"), "chaxun");
        if (t == null) {
            return Store.fail("该查询工具不存在");
        }
        List<String> shown = shownCols(t);
        String search = req.optString("search", "").trim();
        String tupian = req.optString("tupian", "");
        String col = req.optString("jiansuocol", "");
        String val = req.optString("jiansuo", "");
        List<JSONObject> rows = s.where("gj_records", r -> {
            if (!t.optString("createtime").equals(r.optString("tool"))) {
                return false;
            }
            if (!tupian.isEmpty() && !tupian.equals(r.optString("imgurl"))) {
                return false;
            }
            if (!col.isEmpty() && !val.equals(r.optString(col))) {
                return false;
            }
            if (search.isEmpty()) {
                return true;
            }
            for (String c : shown) {
                if (r.optString(c).toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) {
                    return true;
                }
            }
            return false;
        });
        int page = Math.max(1, parseInt(req.optString("page", "1")));
        JSONArray cols = t.getJSONArray("cols");
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * PAGE; i < rows.size() && i < page * PAGE; i++) {
            JSONObject r = rows.get(i);
            JSONObject o = new JSONObject();
            for (int c = 0; c < cols.length(); c++) {
                o.put(cols.getString(c), r.optString(cols.getString(c)).replace("<", "&lt;"));
            }
            out.put(o);
        }
        Set<String> pics = new LinkedHashSet<>();
        JSONArray turows = new JSONArray();
        for (JSONObject r : s.findAll("gj_records", "tool", t.optString("createtime"))) {
            if (pics.add(r.optString("imgurl"))) {
                JSONObject p = new JSONObject();
                p.put("imgurl", r.optString("imgurl"));
                p.put("suoyue", r.optString("suoyue"));
                turows.put(p);
            }
        }
        JSONObject m = new JSONObject();
        m.put("turows", turows);
        m.put("shopinfos", t.optJSONObject("shopinfos") == null ? new JSONObject() : t.getJSONObject("shopinfos"));
        m.put("suoshu", t.optString("suoshu"));
        m.put("sumrows", String.valueOf(rows.size()));
        m.put("cols", cols);
        m.put("rows", out);
        m.put("jiansuorows", t.optJSONArray("jiansuorows") == null ? new JSONArray() : t.getJSONArray("jiansuorows"));
        return Store.ok(m);
    }

    /** The distinct values of one column (jiansuo) of a query table, in row order. */
    static JSONObject kuaiSuJianSuo(Store s, JSONObject req) throws Exception {
        JSONObject t = needTool(s, req.optString("createtime"), "chaxun");
        String col = req.optString("jiansuo", "");
        if (t == null || !shownCols(t).contains(col)) {
            return Store.fail("没有可筛选的数据");
        }
        Set<String> vals = new LinkedHashSet<>();
        for (JSONObject r : s.findAll("gj_records", "tool", t.optString("createtime"))) {
            vals.add(r.optString(col));
        }
        return Store.ok(new JSONArray(vals));
    }

    /** One record: picture, pdf, 3d, the title/content table, suoshu and its shop infos. */
    static JSONObject chaXunXiang(Store s, JSONObject req) throws Exception {
        JSONObject t = needTool(s, req.optString("createtime"), "chaxun");
        JSONObject r = s.find("gj_records", "createtime", req.optString("subcreatetime"));
        if (t == null || r == null || !t.optString("createtime").equals(r.optString("tool"))) {
            return Store.fail("该数据不存在");
        }
        JSONArray title = new JSONArray();
        JSONArray content = new JSONArray();
        for (String c : shownCols(t)) {
            title.put(c);
            content.put(r.optString(c));
        }
        JSONObject more = r.optJSONObject("more");
        for (Iterator<String> it = more == null ? null : more.keys(); it != null && it.hasNext(); ) {
            String k = it.next();
            title.put(k);
            content.put(more.optString(k));
        }
        JSONObject m = new JSONObject();
        m.put("imgurl", r.optString("imgurl"));
        m.put("3d", r.optString("3d"));
        m.put("pdf", r.optString("pdf"));
        m.put("title", title);
        m.put("content", content);
        m.put("suoshu", t.optString("suoshu"));
        for (String k : new String[] {"pdfinfo", "d3info"}) {
            if (r.has(k)) {
                m.put(k, r.get(k));
            }
        }
        return Store.ok(m);
    }

    /** The intro of a query tool: {jiesao, createtime, imgurl}. */
    static JSONObject chaXunJieSao(Store s, JSONObject req) throws Exception {
        JSONObject t = needTool(s, req.optString("createtime"), "chaxun");
        if (t == null) {
            return Store.fail("该查询工具不存在");
        }
        JSONObject m = new JSONObject();
        m.put("jiesao", t.optJSONObject("jiesao") == null ? new JSONObject() : t.getJSONObject("jiesao"));
        m.put("createtime", t.optString("createtime"));
        m.put("imgurl", t.optString("imgurl"));
        return Store.ok(m);
    }

    // ------------------------------------------------------------------ calculators

    /** A calculator's detail: {suoshu, jisuan {imgs, gifinfo, guanlian, tiaojian, jieguo}, jiesao}. */
    static JSONObject jiSuanSub(Store s, JSONObject req) throws Exception {
        JSONObject t = needTool(s, req.optString("createtime"), "jisuan");
        if (t == null) {
            return Store.fail("该计算工具不存在");
        }
        JSONArray guanlian = new JSONArray();
        JSONArray ids = t.optJSONArray("guanlian");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject g = tool(s, ids.getString(i));
            if (g != null) {
                guanlian.put(item(g));
            }
        }
        JSONArray jieguo = new JSONArray();
        JSONArray jg = t.getJSONArray("jieguo");
        for (int i = 0; i < jg.length(); i++) {
            JSONObject o = new JSONObject();
            o.put("bigtitle", jg.getJSONObject(i).getString("bigtitle"));
            o.put("smalltitle", jg.getJSONObject(i).optString("smalltitle"));
            jieguo.put(o);
        }
        JSONObject j = new JSONObject();
        j.put("imgs", t.getJSONArray("imgs"));
        j.put("gifinfo", t.getJSONObject("gifinfo"));
        j.put("guanlian", guanlian);
        j.put("tiaojian", t.getJSONArray("tiaojian"));
        j.put("jieguo", jieguo);
        JSONObject m = new JSONObject();
        m.put("suoshu", t.optString("suoshu"));
        m.put("jisuan", j);
        m.put("jiesao", t.getJSONObject("jiesao"));
        return Store.ok(m);
    }

    /** The results for one set of condition values: [{bigtitle, smalltitle, jieguo}]. */
    static JSONObject jiSuanJieGuo(Store s, JSONObject req) throws Exception {
        JSONObject t = needTool(s, req.optString("createtime"), "jisuan");
        if (t == null) {
            return Store.fail("该计算工具不存在");
        }
        Map<String, Double> vars = new HashMap<>();
        JSONArray tj = t.getJSONArray("tiaojian");
        for (int i = 0; i < tj.length(); i++) {
            String big = tj.getJSONObject(i).getString("bigtitle");
            Double v = number(req.optString(big, ""));
            if (v == null) {
                return Store.fail("请输入正确的" + big);
            }
            vars.put(big, v);
        }
        JSONArray out = compute(t, vars, true);
        return out == null ? Store.fail("计算结果无效，请检查输入") : Store.ok(out);
    }

    /**
     * A batch: arr is the text of an array of row texts {bigtitle: "{val, dizeng}" text}; each row
     * is computed; message = one [{jieguo}] per row, in the same order.
     */
    static JSONObject jiSuanJieGuoAll(Store s, JSONObject req) throws Exception {
        JSONObject t = needTool(s, req.optString("createtime"), "jisuan");
        if (t == null) {
            return Store.fail("该计算工具不存在");
        }
        JSONArray rows = new JSONArray(req.optString("arr", "[]"));
        JSONArray tj = t.getJSONArray("tiaojian");
        JSONArray out = new JSONArray();
        for (int r = 0; r < rows.length(); r++) {
            JSONObject row = new JSONObject(rows.getString(r));
            Map<String, Double> vars = new HashMap<>();
            for (int i = 0; i < tj.length(); i++) {
                String big = tj.getJSONObject(i).getString("bigtitle");
                Double v = row.has(big) ? number(new JSONObject(row.getString(big)).optString("val")) : null;
                if (v == null) {
                    return Store.fail("第" + (r + 1) + "行缺少" + big);
                }
                vars.put(big, v);
            }
            JSONArray res = compute(t, vars, false);
            if (res == null) {
                return Store.fail("第" + (r + 1) + "行计算结果无效");
            }
            out.put(res);
        }
        return Store.ok(out);
    }

    private static JSONArray compute(JSONObject t, Map<String, Double> vars, boolean titled) throws Exception {
        JSONArray jg = t.getJSONArray("jieguo");
        JSONArray out = new JSONArray();
        for (int i = 0; i < jg.length(); i++) {
            JSONObject f = jg.getJSONObject(i);
            double v = new Formula(f.getString("gongshi"), vars).eval();
            if (Double.isNaN(v) || Double.isInfinite(v)) {
                return null;
            }
            JSONObject o = new JSONObject();
            if (titled) {
                o.put("bigtitle", f.getString("bigtitle"));
                o.put("smalltitle", f.optString("smalltitle"));
            }
            o.put("jieguo", new BigDecimal(v).round(new MathContext(12)).stripTrailingZeros().toPlainString());
            out.put(o);
        }
        return out;
    }

    private static Double number(String text) {
        try {
            double d = Double.parseDouble(text.trim());
            return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 1;
        }
    }

    /** Arithmetic over numbers and {name} variables: + - * / ^, parentheses, pi, sqrt/sin/cos/tan. */
    static final class Formula {
        private final String src;
        private final Map<String, Double> vars;
        private int pos;

        Formula(String src, Map<String, Double> vars) {
            this.src = src.replace(" ", "");
            this.vars = vars;
        }

        double eval() {
            double v = sum();
            if (pos != src.length()) {
                throw new IllegalArgumentException("bad formula at " + pos + ": " + src);
            }
            return v;
        }

        private boolean eat(char c) {
            if (pos < src.length() && src.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        private double sum() {
            double v = product();
            while (true) {
                if (eat('+')) {
                    v += product();
                } else if (eat('-')) {
                    v -= product();
                } else {
                    return v;
                }
            }
        }

        private double product() {
            double v = power();
            while (true) {
                if (eat('*')) {
                    v *= power();
                } else if (eat('/')) {
                    v /= power();
                } else {
                    return v;
                }
            }
        }

        private double power() {
            double v = unary();
            return eat('^') ? Math.pow(v, power()) : v;
        }

        private double unary() {
            if (eat('-')) {
                return -unary();
            }
            if (eat('(')) {
                double v = sum();
                if (!eat(')')) {
                    throw new IllegalArgumentException("missing ) in " + src);
                }
                return v;
            }
            if (eat('{')) {
                int end = src.indexOf('}', pos);
                String name = src.substring(pos, end);
                pos = end + 1;
                Double v = vars.get(name);
                if (v == null) {
                    throw new IllegalArgumentException("unknown condition " + name);
                }
                return v;
            }
            int start = pos;
            while (pos < src.length() && (Character.isLetterOrDigit(src.charAt(pos)) || src.charAt(pos) == '.')) {
                pos++;
            }
            String word = src.substring(start, pos);
            if (word.isEmpty()) {
                throw new IllegalArgumentException("bad formula at " + start + ": " + src);
            }
            if (Character.isDigit(word.charAt(0)) || word.charAt(0) == '.') {
                return Double.parseDouble(word);
            }
            if (word.equals("pi")) {
                return Math.PI;
            }
            double a = unary();
            switch (word) {
                case "sqrt": return Math.sqrt(a);
                case "sin": return Math.sin(a);
                case "cos": return Math.cos(a);
                case "tan": return Math.tan(a);
                default: throw new IllegalArgumentException("unknown function " + word);
            }
        }
    }

    // ------------------------------------------------------------------ picture tools

    /** The leixing names (tabs) of a picture tool. */
    static JSONObject leiXing(Store s, JSONObject req) throws Exception {
        JSONObject t = needTool(s, req.optString("createtime"), "tupian");
        if (t == null || t.optJSONArray("leixing") == null || t.getJSONArray("leixing").length() == 0) {
            return Store.fail("暂无图片分类");
        }
        return Store.ok(t.getJSONArray("leixing"));
    }

    private static JSONArray pages(Store s, String tool, String leixing) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject p : s.findAll("gj_pages", "tool", tool)) {
            if (leixing.equals(p.optString("leixing"))) {
                JSONObject o = Store.copy(p);
                o.remove("tool");
                o.put("ids", tool);
                a.put(o);
            }
        }
        return a;
    }

    /** The pictures of one leixing of a tool: {infos: {leixing: [item]}} (no paging: all on page 1). */
    static JSONObject leiXingData(Store s, JSONObject req) throws Exception {
        JSONObject t = needTool(s, req.optString("ids"), "tupian");
        if (t == null) {
            return Store.fail("该图片工具不存在");
        }
        String lx = req.optString("leixing");
        JSONObject infos = new JSONObject();
        infos.put(lx, parseInt(req.optString("page", "1")) > 1 ? new JSONArray() : pages(s, t.optString("createtime"), lx));
        JSONObject m = new JSONObject();
        m.put("infos", infos);
        return Store.ok(m);
    }

    /** All pages of a picture tool by leixing: {ids, title, suoshu, infos}. */
    static JSONObject tuPianInfo(Store s, JSONObject req) throws Exception {
        JSONObject t = needTool(s, req.optString("createtime"), "tupian");
        if (t == null) {
            return Store.fail("该图片工具不存在");
        }
        JSONObject infos = new JSONObject();
        JSONArray names = t.getJSONArray("leixing");
        for (int i = 0; i < names.length(); i++) {
            infos.put(names.getString(i), pages(s, t.optString("createtime"), names.getString(i)));
        }
        JSONObject m = new JSONObject();
        m.put("ids", t.optString("createtime"));
        m.put("title", t.optString("title"));
        m.put("suoshu", t.optString("suoshu"));
        m.put("infos", infos);
        return Store.ok(m);
    }

    // ------------------------------------------------------------------ purchases

    /** The shop info (pdfinfo, d3info, gifinfo, shipininfo, ...) whose createtime is ids, or null. */
    public static JSONObject shopInfo(Store s, String ids) {
        List<JSONObject> holders = new ArrayList<>();
        for (JSONObject t : s.all("gj_tools")) {
            holders.add(t);
            if (t.optJSONObject("shopinfos") != null) {
                holders.add(t.optJSONObject("shopinfos"));
            }
        }
        holders.addAll(s.all("gj_records"));
        holders.addAll(s.all("gj_pages"));
        for (JSONObject h : holders) {
            for (String k : new String[] {"pdfinfo", "d3info", "gifinfo", "shipininfo", "d3yulaninfo", "d3xiazaiinfo"}) {
                JSONObject info = h.optJSONObject(k);
                if (info != null && ids.equals(info.optString("createtime"))) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Whether the user may use a paid item. Bought (a goumai row) → canshop "false"; bought into a
     * group that is still short of members → cantuan "showyes" (only the group can be followed).
     * Not bought → canshop "true". createtime echoes the item id for the purchase views. suoshu
     * and endtime are optional (the PDF check sends neither).
     */
    static JSONObject checkGouMai(Store s, JSONObject req) throws Exception {
        String phone = req.optString("phone", "");
        String ids = req.optString("ids", "");
        if (s.user(phone) == null) {
            return Store.fail("请先登录");
        }
        if (shopInfo(s, ids) == null) {
            return Store.fail("该商品不存在");
        }
        JSONObject mine = null;
        for (JSONObject g : s.findAll("goumai", "createtime", ids)) {
            if (phone.equals(g.optString("phone"))) {
                mine = g;
            }
        }
        boolean waiting = false;
        for (JSONObject g : mine == null || !"true".equals(mine.optString("pintuan")) ? new ArrayList<JSONObject>() : s.findAll("tuan", "goodsid", ids)) {
            JSONArray m = g.optJSONArray("members");
            boolean member = false;
            for (int i = 0; m != null && i < m.length(); i++) {
                member |= phone.equals(m.optJSONObject(i).optString("phone"));
            }
            waiting |= member && m.length() < parseInt(g.optString("tuannum", "0"));
        }
        JSONObject m = new JSONObject();
        m.put("canshop", mine == null ? "true" : "false");
        m.put("cantuan", waiting ? "showyes" : "showno");
        m.put("createtime", ids);
        return Store.ok(m);
    }
}
