/*
 * Drives the app's query, calculator and picture tools end to end under Robolectric. Host logs in
 * through the real screens, then each test taps, types and swipes on the real views and checks
 * three things: texts on screen, records in the backend's store and intents the activity started.
 * The helpers find views by text or type and poll with waitFor; await and has put the texts now on
 * screen into their failure message. login sets ma and root, so every helper that reads them must
 * run after it, while setUp sets backend for paid and the store checks.
 */
package com.e.dhxx;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.e.dhxx.http.ImageRequest;
import com.e.dhxx.http.RoundImageView;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.sql.SqlLiuLan;
import com.e.dhxx.sql.SqliteObj;
import com.e.dhxx.view.DH_fangwen;
import com.e.dhxx.view.PdfPane;
import com.e.dhxx.view.UpView;
import com.e.dhxx.view.gongju.chaxun.ChaXunJieSaoPane;
import com.e.dhxx.view.gongju.chaxun.ChaXunPane;
import com.e.dhxx.view.gongju.chaxun.ChaXunSubSubView;
import com.e.dhxx.view.gongju.chaxun.ChaXunSubView;
import com.e.dhxx.view.gongju.chaxun.ChaXunView;
import com.e.dhxx.view.gongju.jisuan.JiSuanPane;
import com.e.dhxx.view.gongju.jisuan.JiSuanSubView;
import com.e.dhxx.view.gongju.jisuan.JiSuanView;
import com.e.dhxx.view.gongju.tupian.TuPianSubSubView;
import com.e.dhxx.view.gongju.tupian.TuPianSubView;
import com.e.dhxx.view.gongju.tupian.TuPianView;
import com.e.dhxx.view.kechen.TuKeChenView;
import com.e.dhxx.view.shouye.ShouYeView;
import com.e.dhxx.view.shouye.TeachView;
import com.e.dhxx.view.shouye.jiaoliuquan.LiuYanBottomView;
import com.e.dhxx.view.shouye.jiaoliuquan.PingLunView;
import com.e.dhxx.view.zhifu.ChooserShopView;
import com.e.dhxx.view.zhifu.GouMaiView;
import com.e.dhxx.view.zhifu.HuiYuanZhiFuView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.function.Supplier;

import standin.backend.Backend;

import static com.e.dhxx.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The query, calculator and picture tools, from the program's start through the real views. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi", instrumentedPackages = "pl.droidsonroids.gif", shadows = GongJuToolsTest.StillGif.class)
public class GongJuToolsTest {
    /** This host has no native GIF decoder: a GIF shows as a still picture, as ImageView shows it. */
    @Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
    public static class StillGif {
        /**
         * Matched by class name, so the GIF library has to be instrumented, which the class's
         * Config does; every call answers false whatever the uri.
         */
        @Implementation
        protected static boolean setGifImageUri(ImageView view, android.net.Uri uri) {
            return false;
        }
    }

    /**
     * Set by login; the activity whose views, clipboard, started intents and window every helper
     * reads.
     */
    private MainActivity ma;
    /**
     * The window's decor view: the search root of page and the bottom bound used by seen.
     */
    private View root;
    /**
     * Taken fresh before each test; paid writes to its store, has reads it, and the tests build
     * expected file URLs from its baseUrl.
     */
    private Backend backend;

    @Before
    public void setUp() {
        // Must come before login, which goes through Host and so may depend on the backend being
        // ready.
        backend = backend();
    }

    /** Stops the carousels' timer threads, which would post into the next test. */
    @After
    public void tearDown() {
        Host.stop();
    }

    /** The start, a login through the real screens, the welcome push card closed. */
    private void login(String phone, String password) {
        // The returned activity replaces any earlier one, so each test works on its own screens.
        ma = Host.login(phone, password);
        root = ma.getWindow().getDecorView();
        settle();
        ShouYeView home = ma.shouYeView;
        // The welcome card is detected by shape: the home page's last child is an ImageView and
        // its third child from the end sits at alpha 0.8; otherwise nothing is tapped.
        View last = home.getChildAt(home.getChildCount() - 1);
        if (last instanceof ImageView && home.getChildAt(home.getChildCount() - 3).getAlpha() == 0.8f) {
            tap(last);
        }
        // Settles again so the card's closing animation has finished before the test looks at the
        // home page.
        settle();
    }

    /**
     * A view counts as seen only if shown, if it has a visible rectangle more than 1 px wide and
     * high, and if that rectangle starts above the bottom of the window. A 1 px divider or a row
     * pushed below the window therefore does not count.
     */
    private boolean seen(View v) {
        Rect r = new Rect();
        return shown(v) && v.getGlobalVisibleRect(r) && r.width() > 1 && r.height() > 1 && r.top < root.getHeight();
    }

    /** The last TextView under in showing s with a part on the screen, or null. */
    private TextView see(View in, String s) {
        // contentEquals compares the whole text, so "170" does not match "1700"; when several
        // views match, the last in all's order wins.
        return (TextView) last(in, v -> v instanceof TextView && s.contentEquals(((TextView) v).getText()) && seen(v));
    }

    /**
     * Joins every seen text as [a][b]...; used only to make wait and assert messages show what was
     * on screen.
     */
    private String screen(View in) {
        StringBuilder sb = new StringBuilder();
        all(in).stream().filter(v -> v instanceof TextView && seen(v)).forEach(v -> sb.append('[').append(((TextView) v).getText()).append(']'));
        return sb.toString();
    }

    private TextView await(View in, String s) {
        // Polls until the text is on screen. The message is built once, before waiting, so it
        // shows the screen as it was when the wait began.
        waitFor("\"" + s + "\" in " + screen(in), () -> see(in, s) != null);
        // Looks the view up again, because the one found while polling may have been replaced
        // since.
        return see(in, s);
    }

    /** Waits for s under in, on the screen or scrolled off it. */
    private TextView has(View in, String s) {
        // Unlike await, text(in, s) ignores visibility, so rows scrolled out of a list still
        // satisfy it.
        waitFor("\"" + s + "\" in " + screen(in), () -> text(in, s) != null);
        return text(in, s);
    }

    private void awaitAll(View in, String... s) {
        // Waits for the texts in the given order; a failure names the first one missing.
        for (String x : s) {
            await(in, x);
        }
    }

    private void hasAll(View in, String... s) {
        for (String x : s) {
            has(in, x);
        }
    }

    /** Waits for s under in, then taps it, then lets the animations run. */
    private void press(View in, String s) {
        // await guarantees the target is on screen before the tap, so a tap never lands on a
        // hidden copy of the text.
        tap(await(in, s));
        settle();
    }

    /** The last view under in that p accepts, or null. */
    private View last(View in, java.util.function.Predicate<View> p) {
        // reduce keeps the last element, so the result is the match latest in all's order, or null
        // when nothing matches.
        return all(in).stream().filter(p).reduce((a, b) -> b).orElse(null);
    }

    /** The newest attached view of a type. */
    private <T extends View> T page(Class<T> type) {
        // Requiring isAttachedToWindow skips views of pages that were closed and detached but are
        // still referenced.
        return type.cast(last(root, v -> type.isInstance(v) && v.isAttachedToWindow()));
    }

    private <T extends View> T opened(Class<T> type) {
        // A page counts as open when it exists, its translationX is back to 0 (the slide-in is
        // over) and it is shown. page is re-evaluated on each poll because a newer page of the
        // same type may appear.
        waitFor(type.getSimpleName() + " opens", () -> page(type) != null && page(type).getTranslationX() == 0 && shown(page(type)));
        settle();
        return page(type);
    }

    /** Scrolls in by finger until the tile s shows (a text on a view that takes taps), then taps it. */
    private void scrollTap(View in, String s) {
        // The parent must take taps so that a label alone is not chosen, and findFirst picks the
        // first such tile in all's order.
        Supplier<View> tile = () -> all(in).stream().filter(v -> v instanceof TextView && s.contentEquals(((TextView) v).getText())
                && seen(v) && ((View) v.getParent()).hasOnClickListeners()).findFirst().orElse(null);
        // At most 8 swipes, each a third of mainh upward. If the tile still is not seen,
        // tile.get() yields null and the tap below gets null.
        for (int i = 0; i < 8 && tile.get() == null; i++) {
            swipe(in, 0, -ma.mainh / 3f);
        }
        tap(tile.get());
        settle();
    }

    /** The tool s of the home page's 参考 grid (which also holds copies of its tiles). */
    private void homeTool(String s) {
        scrollTap(ma.shouYeView.sy_shouyescroll, s);
    }

    /** A tool catalogue, reached by taps: the tools tab, its "+" menu, then the catalogue's row. */
    private <T extends ViewGroup> T catalogue(Class<T> type) {
        // The tab is found by text anywhere in the window, so "工具" must be unique enough that
        // tapText picks the tab.
        tapText(root, "工具");
        settle();
        // The "+" button is the last clickable ImageView that is a direct child of the tools tab.
        tap(last(ma.gongJuView, v -> v.getParent() == ma.gongJuView && v instanceof ImageView && v.hasOnClickListeners()));
        // The catalogue type picks the menu row: ChaXunView gives "查询", JiSuanView gives "计算", and
        // any other type gives "图片".
        press(ma.gongJuView, type == ChaXunView.class ? "查询" : type == JiSuanView.class ? "计算" : "图片");
        // The catalogue lives on a TeachView page, so that page must finish opening before
        // page(type) can find an attached catalogue.
        opened(TeachView.class);
        return page(type);
    }

    /** Back from an opened tool to its catalogue, then from the catalogue's page to the tools tab. */
    private void backToTools(View tool, View cat) {
        // The first back closes the tool, so the catalogue must be seen again; the second back
        // closes the page holding the catalogue, which is the catalogue's parent.
        back(tool);
        assertTrue("the catalogue shows again", seen(cat));
        back((View) cat.getParent());
        assertFalse("the page is closed", seen(cat));
        assertTrue(seen(ma.gongJuView));
    }

    /** Taps the back arrow of the page's title bar. */
    private void back(View page) {
        // Takes the first UpView under the page, which is its title bar.
        UpView up = Host.first(page, UpView.class);
        // Taps every view under the title bar that has a click listener, not only the first one.
        for (View v : all(up)) {
            if (v.hasOnClickListeners()) {
                tap(v);
            }
        }
        settle();
    }

    /** Taps the first view of the row holding s that reacts to a tap (the row's right edge). */
    private void tapRowEdge(View in, String s) {
        // The row is the parent of the visible text, so the text must be on screen first.
        ViewGroup row = (ViewGroup) await(in, s).getParent();
        for (View v : all(row)) {
            // Skips the row itself and any TextView, so the first clickable non-text view in all's
            // order is tapped.
            if (v != row && v.hasOnClickListeners() && !(v instanceof TextView)) {
                tap(v);
                settle();
                return;
            }
        }
        // Only reached when the row has no such view.
        fail("no tap target beside " + s);
    }

    /** Draws the screen frame by frame for half a second, as the display would (smooth scrolls). */
    private void frames() {
        // Uses a bitmap the size of the window, so root must already be laid out with a non-zero
        // size.
        Canvas c = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 40 frames of 16 ms each advance the main looper by 640 ms, drawing before each step so
        // scroll animations computed in draw also move.
        for (int i = 0; i < 40; i++) {
            root.draw(c);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
    }

    /** Scrolls the list holding v, by finger, until v shows; then taps it. */
    private void reveal(View v) {
        View sv = v;
        // Walks up the parents to the nearest ScrollView; v must have one as an ancestor.
        while (!(sv instanceof ScrollView)) {
            sv = (View) sv.getParent();
        }
        // Up to 8 upward swipes, each a quarter of mainh, stopping as soon as v is seen; the tap
        // happens either way.
        for (int i = 0; i < 8 && !seen(v); i++) {
            swipe(sv, 0, -ma.mainh / 4f);
        }
        tap(v);
    }

    /** Waits until the file of url is downloaded and kept in the app's file cache. */
    private void cached(String url) throws Exception {
        // A separate handle on the app's file-cache database, closed after the wait.
        SqliteObj db = new SqliteObj(ma);
        // Creates the table before the first select, so the poll has a table to read even on a
        // fresh database.
        db.CreateDHFileTable();
        JSONObject key = new JSONObject().put("remoteaddr", url);
        // The file counts as cached once the select for its remote address answers code "true".
        waitFor(url + " downloaded", () -> db.SelectDHFileTable(key).optString("code").equals("true"));
        db.closeDB();
    }

    private Intent started() {
        // Robolectric only records started activities; getNextStartedActivity removes the oldest
        // one, so consecutive calls return successive intents.
        Intent i = shadowOf(ma).getNextStartedActivity();
        assertNotNull("an activity was started", i);
        return i;
    }

    private void paid(String phone, String item) throws Exception {
        // Records a purchase of item by phone (pintuan "false"); the app sees it the next time it
        // checks, which is why tests tap the gated control again afterwards.
        backend.store().insert("goumai", new JSONObject().put("phone", phone).put("createtime", item).put("pintuan", "false"));
    }

    private boolean has(String coll, String key, String value, String key2, String value2) {
        // Matches when one stored object of coll has both key values; optString turns a missing
        // key into a value that fails the equals.
        return !backend.store().where(coll, o -> value.equals(o.optString(key)) && value2.equals(o.optString(key2))).isEmpty();
    }

    @Test
    public void queryCatalogueOpensATool() throws Exception {
        login("13800000001", "123456");
        ChaXunView cat = catalogue(ChaXunView.class);
        // These labels are the catalogue's categories and groups; all must be on screen at once.
        awaitAll(cat, "绘画", "机械", "色彩", "标准件", "热门");
        assertNull("a 禁 tool is left out", see(cat, "旧版硬度对照"));
        press(cat, "螺纹查询");
        ChaXunSubView tool = opened(ChaXunSubView.class);
        // The record count line shows the list has loaded before a row is checked.
        await(tool, "共有10条记录");
        assertNotNull(see(tool, "M6"));
        backToTools(tool, cat);
    }

    @Test
    public void queryTableSearchesAndFilters() {
        login("13800000001", "123456");
        homeTool("颜色查询");
        ChaXunPane pane = opened(ChaXunPane.class);
        // 20 records before the search; the search goes through onEditorAction, as the keyboard's
        // search key would send it.
        await(pane, "共有20条记录");
        type(pane.editText, "蓝");
        pane.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(pane, "共有3条记录");
        // Settles after the count changes so the new rows are laid out before seen checks them.
        settle();
        assertNotNull(screen(pane), see(pane, "湖蓝"));
        press(pane, "快速筛选");
        // The filter menu opens as a chain of presses: the menu, then the category, then the
        // value; each press waits for its text.
        press(pane, "色系");
        press(pane, "中性");
        await(pane, "共有4条记录");
        settle();
        assertNotNull(see(pane, "钛白"));
        // Confirms the 4 remaining rows exclude a colour outside the chosen group.
        assertNull(see(pane, "大红"));
        press(pane, "快速筛选");
        // Clears both the search and the filter, going back to the full 20.
        press(pane, "显示全部");
        await(pane, "共有20条记录");
    }

    /** 螺纹查询 from the query catalogue, then one of its records. */
    private View record(String phone, String password, String row) throws Exception {
        login(phone, password);
        // The catalogue opens the tool on a ChaXunPane, whose row text picks the record.
        press(catalogue(ChaXunView.class), "螺纹查询");
        press(opened(ChaXunPane.class), row);
        return opened(ChaXunSubSubView.class);
    }

    @Test
    public void recordDetailShowsItsTable() throws Exception {
        View detail = record("13800000001", "123456", "M6");
        // Titles, a sample value and both action labels must all be on screen at the same time.
        awaitAll(detail, "数据标题", "数据内容", "规格", "M6", "小径", "4.918", "GB/T 196", "PDF预览", "3D下载");
    }

    @Test
    public void recordPdfAndPaid3d() throws Exception {
        View detail = record("13800000001", "123456", "M6");
        press(detail, "PDF预览");
        View pdf = opened(PdfPane.class);
        // Opening the PDF pane must lead to the file being downloaded into the cache.
        cached(backend.baseUrl() + "/files/luowen_M6.pdf");
        back(pdf);
        // Marked paid only after the PDF check, so the 3D download below finds a purchase.
        paid("13800000001", "1600000009102");
        press(detail, "3D下载");
        // A paid 3D download first offers a share sheet; "直接下载" in it opens the file URL with
        // ACTION_VIEW.
        awaitAll(detail, "微信朋友", "朋友圈", "取消");
        press(detail, "直接下载");
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(backend.baseUrl() + "/files/luowen_M6_3d.html", view.getDataString());
    }

    @Test
    public void queryIntroAndComments() {
        login("13800000001", "123456");
        homeTool("颜色查询");
        ChaXunSubView tool = opened(ChaXunSubView.class);
        press(tool, "介绍");
        // has rather than await: the intro is a long scroll, so most of these texts are off
        // screen.
        hasAll(tool, "最近更新", "本工具的数据按常用标准整理，支持关键字检索与筛选。", "更新说明", "新增数据若干", "附件", "模友交流",
                "颜色查询很好用，配色快多了。");
    }

    @Test
    public void queryToolVideos() {
        login("13800000001", "123456");
        homeTool("透视查询");
        ChaXunSubView tool = opened(ChaXunSubView.class);
        // The video icon becomes visible only after the tool's data arrives, so it is polled
        // before the tap.
        waitFor("the video icon", () -> tool.shiPinBtn.getVisibility() == View.VISIBLE);
        tap(tool.shiPinBtn);
        View list = opened(TuKeChenView.class);
        await(list, "零基础素描入门");
    }

    @Test
    public void calculatorCatalogueOpensATool() throws Exception {
        login("13800000001", "123456");
        JiSuanView cat = catalogue(JiSuanView.class);
        awaitAll(cat, "几何", "机械", "人体", "平面", "比例计算");
        press(cat, "齿轮计算");
        JiSuanPane pane = opened(JiSuanPane.class);
        // The action label lists the results the gear tool computes, showing its pane has loaded.
        await(pane, "计算：分度圆直径/齿顶圆直径/齿根圆直径");
        // opened(JiSuanSubView.class) is the tool page holding the pane; going back from it
        // returns to the catalogue.
        backToTools(opened(JiSuanSubView.class), cat);
    }

    @Test
    public void calculatorComputesCopiesAndKeepsInputs() {
        login("13800000001", "123456");
        homeTool("比例计算");
        JiSuanPane pane = opened(JiSuanPane.class);
        await(pane, "条件输入");
        // Each condition row opens a chooser; pressing a value such as "170" fills the row.
        press(pane, "身高  :  ");
        press(pane, "170");
        press(pane, "头身比  :  ");
        press(pane, "八头身--8");
        press(pane, "计算：头长/肩宽/腿长");
        await(pane, "结果输出");
        // 21.25 is 170 / 8; 42.5 and 85 are twice and four times that.
        awaitAll(pane, "21.25", "42.5", "85");
        // The row's right edge opens a menu for that result, and "复制结果" copies only its value.
        tapRowEdge(pane, "21.25");
        press(pane, "复制结果");
        ClipboardManager cb = (ClipboardManager) ma.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("21.25", cb.getPrimaryClip().getItemAt(0).getText().toString());
        // dialog reads the message shown after the copy.
        assertEquals("已复制到剪贴板", dialog());
        press(pane, "返回");
        await(pane, "条件输入");
        await(pane, "八头身"); // the inputs are kept
        assertNotNull(see(pane, "170"));
    }

    @Test
    public void batchCalculationFillsAGrid() {
        login("13800000001", "123456");
        homeTool("比例计算");
        JiSuanPane pane = opened(JiSuanPane.class);
        await(pane, "条件输入");
        // piliang is a field of the tool page, not a text; the tap only starts an activity.
        tap(page(JiSuanSubView.class).piliang);
        Intent sent = started();
        assertEquals(PiLiangJiSuanActivity.class.getName(), sent.getComponent().getClassName());
        // The intent is not run by Robolectric, so the batch screen is built here from the same
        // intent.
        PiLiangJiSuanActivity act = Robolectric.buildActivity(PiLiangJiSuanActivity.class, sent).setup().get();
        View grid = act.getWindow().getDecorView();
        // 250.0 is the first default row; 35.714286 is 250 / 7 as the server returns it.
        waitFor("the grid", () -> text(grid, "250.0") != null);
        assertNotNull(text(grid, "复制行数"));
        assertNotNull("250 / 7, computed by the server", text(grid, "35.714286"));
        tapText(grid, "设置计算参数");
        settle();
        // Fields in all's order: the first takes 150, the second 5 and the third 3.
        EditText[] f = all(grid).stream().filter(v -> v instanceof EditText).toArray(EditText[]::new);
        type(f[0], "150");
        type(f[1], "5");
        type(f[2], "3");
        tapText(grid, "确定");
        // The new rows replace the old ones: 155.0 appears and 250.0 disappears.
        waitFor("3 new rows", () -> text(grid, "155.0") != null && text(grid, "250.0") == null);
        // 155 / 7 = 22.142857, the same ratio as for 250, and the test expects no 165.0 row.
        assertNotNull(text(grid, "22.142857"));
        assertNull(text(grid, "165.0"));
        // The last backend call must be the batch computation, not a single one.
        assertTrue(backend.calls().get(backend.calls().size() - 1).startsWith("JLCYGONGJU.GetJiSuanJieGuoAll"));
        back(grid);
        // back reaches for the screen's UpView, and its tap must finish the activity.
        assertTrue("back ends the batch screen", act.isFinishing());
    }

    @Test
    public void calculatorPicturesAndGifMode() throws Exception {
        login("13800000001", "123456");
        press(catalogue(JiSuanView.class), "圆柱体积计算");
        JiSuanSubView tool = opened(JiSuanSubView.class);
        // The GIF button appears only after the tool's data arrives; until then it cannot be
        // tapped.
        waitFor("the GIF button", () -> tool.gifbtn.getVisibility() == View.VISIBLE);
        tap(tool.fangda);
        Intent zoom = started();
        // Before GIF mode the zoom intent carries the PNG and mime "png".
        assertEquals("png", zoom.getStringExtra("mime"));
        assertTrue(zoom.getStringExtra("imgs").contains("yuanzhu_600x400.png"));
        tap(tool.gifbtn);
        // The first GIF tap, unpaid, opens the purchase page for the item titled below.
        View buy = opened(GouMaiView.class);
        await(buy, "圆柱体积计算-GIF");
        back(buy);
        paid("13800000001", "1600000008002");
        tap(tool.gifbtn);
        settle();
        // After paid, the same tap switches showGIF, which the zoom intent then reflects.
        waitFor("GIF mode", () -> tool.showGIF);
        // The GIF must be cached before zooming, as the zoom intent below names the GIF file.
        cached(backend.baseUrl() + "/files/yuanzhu_600x400.gif");
        tap(tool.fangda);
        zoom = started();
        assertEquals("gif", zoom.getStringExtra("mime"));
        assertTrue(zoom.getStringExtra("imgs").contains("yuanzhu_600x400.gif"));
    }

    @Test
    public void calculatorIntroAndComments() {
        login("13800000001", "123456");
        homeTool("比例计算");
        JiSuanSubView tool = opened(JiSuanSubView.class);
        await(tool, "条件输入");
        press(tool, "介绍");
        // The intro, its update notes and an existing comment; has accepts them scrolled off
        // screen.
        hasAll(tool, "最近更新", "更新说明", "修正已知错误", "模友交流", "比例计算帮我算准了头身比。");
    }

    @Test
    public void pictureCatalogueOpensATool() throws Exception {
        login("13800000001", "123456");
        TuPianView cat = catalogue(TuPianView.class);
        // Lists the catalogue's categories and cards; pressing a card opens its tool with its own
        // tabs.
        awaitAll(cat, "绘画", "机械", "人体结构", "透视图例");
        press(cat, "人体结构");
        View tool = opened(TuPianSubView.class);
        await(tool, "人体");
        await(tool, "头部");
        backToTools(tool, cat);
    }

    /** 零件图库 from the picture catalogue (the last card). */
    private View partsLibrary() throws Exception {
        login("13800000001", "123456");
        // The card is last, so scrollTap swipes the catalogue until it is seen.
        scrollTap(catalogue(TuPianView.class), "零件图库");
        return opened(TuPianSubView.class);
    }

    @Test
    public void pictureToolBrowsesByType() throws Exception {
        View tool = partsLibrary();
        awaitAll(tool, "齿轮", "轴类", "标准直齿轮", "内齿轮", "齿条");
        press(tool, "轴类");
        // Pressing a type tab reloads the grid with that type's pictures.
        await(tool, "花键轴");
        press(tool, "花键轴");
        View pages = opened(TuPianSubSubView.class);
        await(pages, "花键轴的结构示意，标注了主要比例与尺寸。"); // the pager opens at the tapped picture
    }

    @Test
    public void picturePagesSwipeAndAreRemembered() throws Exception {
        login("13800000001", "123456");
        homeTool("人体结构");
        TuPianSubSubView pages = opened(TuPianSubSubView.class);
        await(pages, "站姿");
        // A leftward swipe of 60% of mainw on the first ViewPager turns to the next picture.
        swipe(first(pages, ViewPager.class), -ma.mainw * 0.6f, 0);
        await(pages, "坐姿");
        // Viewing a picture records it in the browsing table, with the tool title and the page
        // class.
        SqlLiuLan db = new SqlLiuLan(ma);
        db.CreateLiuLanTable();
        // The whole table is turned into a string only to search it and to serve as the failure
        // message.
        String recents = db.SelectLiuLanTable().toString();
        db.closeDB();
        assertTrue(recents, recents.contains("人体结构") && recents.contains("TuPianSubSubView"));
    }

    @Test
    public void picture3dPreviewDownloadAndShare() throws Exception {
        View tool = partsLibrary();
        press(tool, "标准直齿轮");
        TuPianSubSubView pages = opened(TuPianSubSubView.class);
        press(pages, "3D预览");
        // The 3D sheet shows "预览", which opens a DH_fangwen page loading the model's HTML.
        press(pages, "预览");
        DH_fangwen web = opened(DH_fangwen.class);
        assertEquals(backend.baseUrl() + "/files/chilun_z1_3d.html", web.web_url);
        back(web);
        press(pages, "3D下载");
        View buy = opened(GouMaiView.class);
        // Unpaid, the 3D download goes to the purchase page instead of the sheet.
        await(buy, "标准直齿轮-3D下载"); // unpaid: the purchase page
        back(buy);
        // The purchase id is the picture's id "160000000000301" followed by "2"; the share data
        // below uses it without the suffix.
        paid("13800000001", "160000000000301" + "2");
        press(pages, "3D下载");
        press(pages, "下载");
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(backend.baseUrl() + "/files/chilun_z1.stl", view.getDataString());
        press(pages, "3D下载");
        press(pages, "朋友圈");
        // Sharing to "朋友圈" leaves its data in Constants.fenxiangjson, read here.
        assertEquals("齿轮", Constants.fenxiangjson.getString("jiang"));
        assertEquals("160000000000301", Constants.fenxiangjson.getString("kechensupids"));
    }

    @Test
    public void pictureVideoOpensItsCourses() {
        login("13800000001", "123456");
        homeTool("人体结构");
        TuPianSubSubView pages = opened(TuPianSubSubView.class);
        // The video button opens the course list, which must show both courses.
        press(pages, "视频");
        View list = opened(TuKeChenView.class);
        await(list, "零基础素描入门");
        await(list, "色彩构成基础");
    }

    /** An icon of the comment bar (like, favourite). */
    private ImageView bar(String field) {
        try {
            // The icons are private fields of LiuYanBottomView, read by reflection from the newest
            // attached bar.
            java.lang.reflect.Field f = LiuYanBottomView.class.getDeclaredField(field);
            f.setAccessible(true);
            return (ImageView) f.get(page(LiuYanBottomView.class));
        } catch (ReflectiveOperationException e) {
            // A missing field or access failure fails the test as an assertion instead of
            // erroring.
            throw new AssertionError(e);
        }
    }

    @Test
    public void commentLikeAndFavouriteOnACalculator() throws Exception {
        login("13800000001", "123456");
        homeTool("比例计算");
        JiSuanSubView tool = opened(JiSuanSubView.class);
        await(tool, "条件输入");
        press(tool, "介绍");
        has(tool, "比例计算帮我算准了头身比。");
        press(tool, "写留言...");
        View write = opened(PingLunView.class);
        type(edit(write, "发表留言......"), "头长算得很准");
        press(write, "发表");
        // The new comment must reach the store under the calculator's id 1700000000201 with the
        // typed text.
        waitFor("the comment kept", () -> has("liuyan", "ids", "1700000000201", "neirong", "头长算得很准"));
        has(tool, "头长算得很准"); // the intro lists it
        await(tool, "2");
        // The bar's icons stay disabled until the bar is ready; tapping earlier would do nothing.
        waitFor("the bar ready", () -> bar("dianzan").isEnabled());
        tap(bar("dianzan"));
        settle();
        // A like is stored with the calculator id as target and the user's phone.
        waitFor("the like kept", () -> has("dianzan", "target", "1700000000201", "fromphone", "13800000001"));
        tap(bar("shoucang"));
        settle();
        // A favourite is stored with the same id and type "jisuan".
        waitFor("the favourite kept", () -> has("shoucang", "createtime", "1700000000201", "shoucangtype", "jisuan"));
    }

    @Test
    public void imageViewerZoomsDragsAndCloses() {
        login("13800000001", "123456");
        homeTool("颜色查询");
        ChaXunSubView tool = opened(ChaXunSubView.class);
        press(tool, "介绍");
        has(tool, "附件");
        ChaXunJieSaoPane intro = page(ChaXunJieSaoPane.class);
        // The last clickable ImageRequest in the intro is the attachment tile, opened in
        // ZoomActivity.
        View tile = last(intro, v -> v instanceof ImageRequest && v.hasOnClickListeners());
        reveal(tile);
        Intent sent = started();
        assertEquals(ZoomActivity.class.getName(), sent.getComponent().getClassName());
        assertTrue(sent.getStringExtra("imgs").contains("yanse_fj1"));
        ZoomActivity zoom = Robolectric.buildActivity(ZoomActivity.class, sent).setup().get();
        settle();
        // The first ImageRequest in the viewer is the picture the gestures act on.
        View img = first(zoom.getWindow().getDecorView(), ImageRequest.class);
        pinch(img, 200);
        // With d 200 the fingers end 240 px apart instead of 40, which must raise the scale past
        // 1.2.
        assertTrue("pinched bigger: " + img.getScaleX(), img.getScaleX() > 1.2f);
        float py = img.getPivotY();
        int[] at = new int[2];
        img.getLocationInWindow(at);
        View w = img.getRootView();
        // x and y are the picture's centre in window coordinates, since drag sends to the window
        // and not to the view.
        float x = at[0] + img.getWidth() / 2f, y = at[1] + img.getHeight() / 2f;
        // A 40 px upward drag while zoomed must move the pivot by more than 0.5 px.
        drag(w, x, y, -40);
        assertNotEquals("a drag moves the zoom centre", py, img.getPivotY(), 0.5f);
        // Two quick taps in the same spot form the double tap that brings the scale back to 1.
        drag(w, x, y, 0);
        drag(w, x, y, 0);
        assertEquals("a double tap resets", 1f, img.getScaleX(), 0.01f);
        // (20, 20) lies outside the picture, so a tap there closes the viewer.
        drag(w, 20, 20, 0);
        assertTrue("a tap beside the picture closes the viewer", zoom.isFinishing());
    }

    /** Two fingers on v, spreading apart (up and down) by d px: sent to v itself. */
    private void pinch(View v, float d) {
        // Coordinates are local to v, because the events are dispatched to v directly.
        float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        p[1].id = 1;
        // The first finger goes down alone, 20 px above the centre.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy - 20, 0));
        for (int i = 0; i <= 5; i++) {
            MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            c[0].x = c[1].x = cx;
            // Each step moves the fingers d / 10 further apart: at i = 5 with d 200 they sit 100
            // px beyond their start, 240 px apart.
            c[0].y = cy - 20 - d * i / 10;
            c[1].y = cy + 20 + d * i / 10;
            // At i = 0 the second finger goes down, pointer index 1 shifted into the action; later
            // steps are moves of both fingers.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        idle();
        // Gives 600 ms after the gesture so any delayed handling can run before the scale is read.
        SystemClock.sleep(600);
    }

    /** One finger on the window w at (x, y) moved down by dy and lifted (dy 0: a tap). */
    private void drag(View w, float x, float y, float dy) {
        long t = SystemClock.uptimeMillis();
        // Three events 20 ms apart: down, move by dy, up at the moved spot; with dy 0 it is a
        // plain tap.
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    @Test
    public void commentPictureOpensTheSecondViewer() throws Exception {
        login("13800000001", "123456");
        press(catalogue(ChaXunView.class), "螺纹查询");
        ChaXunSubView tool = opened(ChaXunSubView.class);
        press(tool, "介绍");
        has(tool, "希望增加英制螺纹");
        // The comment's picture is the ImageRequest inside an SY_coustombtn, which tells it apart
        // from the intro's other images.
        View pic = last(tool, v -> v instanceof ImageRequest && v.hasOnClickListeners() && v.getParent() instanceof SY_coustombtn);
        reveal(pic);
        Intent sent = started();
        assertEquals(Zoom2Activity.class.getName(), sent.getComponent().getClassName());
        // The second viewer takes its pictures in "infos", not "imgs".
        assertTrue(sent.getStringExtra("infos").contains("liuyan_luowen_400x300.png"));
        Zoom2Activity zoom = Robolectric.buildActivity(Zoom2Activity.class, sent).setup().get();
        settle();
        drag(zoom.getWindow().getDecorView(), 20, 20, 0);
        assertTrue("a tap closes the viewer", zoom.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp-xxxhdpi")
    public void catalogueJumpsToACategorysFirstGroupAndKeepsBetaToolsForTesters() throws Exception {
        // A user who is not a tester: the beta tool answers with a dialog and opens nothing.
        login("13800000002", "654321");
        JiSuanView cat = catalogue(JiSuanView.class);
        press(cat, "色彩计算");
        assertEquals("此功能只对内测用户有效", dialog());
        assertNull("not opened", page(JiSuanSubView.class));
        press(cat, "几何");
        // The jump is a smooth scroll that moves only as frames are drawn.
        frames();
        // The group label sits three levels below the right-hand ScrollView.
        ScrollView right = (ScrollView) text(cat, "平面").getParent().getParent().getParent();
        int end = right.getChildAt(0).getHeight() - right.getHeight(); // as far as the list scrolls
        // ScrollView cannot scroll past end, so the expected scrollY is the smaller of the group's
        // offset and end: with an offset of 900 and end 600 it is 600.
        assertEquals("几何 shows its first group (平面), not its last (立体)", Math.min((int) text(cat, "平面").getTranslationY(), end), right.getScrollY());
    }

    /** Pulls the colour table up until its second page (象牙黑) shows; the table's list. */
    private ScrollView pageTwo(ChaXunPane pane) {
        has(pane, "湖蓝");
        // Page two is not loaded yet, so its first colour must be absent.
        assertNull(text(pane, "象牙黑"));
        // The list is the ScrollView five levels above a row's text.
        ScrollView list = (ScrollView) text(pane, "湖蓝").getParent().getParent().getParent().getParent().getParent();
        // Up to 6 swipes of half of mainh; loading the next page adds the rows.
        for (int i = 0; i < 6 && text(pane, "象牙黑") == null; i++) {
            swipe(list, 0, -ma.mainh / 2f);
        }
        has(pane, "象牙黑");
        return list;
    }

    @Test
    public void anEmptySearchThenShowAllStillPages() {
        login("13800000001", "123456");
        homeTool("颜色查询");
        ChaXunPane pane = opened(ChaXunPane.class);
        await(pane, "共有20条记录");
        type(pane.editText, "毕加索");
        pane.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no match leaves 0 records; "显示全部" must then restore all 20 and paging must
        // still work.
        await(pane, "共有0条记录");
        press(pane, "快速筛选");
        press(pane, "显示全部");
        await(pane, "共有20条记录");
        pageTwo(pane);
    }

    @Test
    public void queryTablePagesAndFiltersByPicture() {
        login("13800000001", "123456");
        homeTool("颜色查询");
        ChaXunPane pane = opened(ChaXunPane.class);
        ScrollView list = pageTwo(pane);
        View row = (View) text(pane, "象牙黑").getParent().getParent();
        // Rows of the loaded second page must be as wide as the list.
        assertEquals("a row is as wide as the list", list.getWidth(), row.getLayoutParams().width);
        press(pane, "看图筛选");
        // The picture filter is chosen by the contentDescription of its RoundImageView.
        tap(last(pane, v -> v instanceof RoundImageView && v.getContentDescription().toString().contains("yanse_nuan")));
        // Filtering by picture narrows the 20 colours to 9 and leaves out blue ones.
        await(pane, "共有9条记录");
        assertNull(see(pane, "天蓝"));
    }

    @Test
    public void purchaseGatesForANonMember() throws Exception {
        // A user with no membership and no purchases, on the record M8.
        View detail = record("13800000002", "654321", "M8");
        press(detail, "PDF预览");
        // For a non-member the PDF preview leads to the membership page.
        View vip = opened(HuiYuanZhiFuView.class);
        await(vip, "会员充值"); // members only: the membership page
        back(vip);
        press(detail, "3D下载");
        // The 3D download opens a chooser offering a group buy and a plain buy.
        waitFor("the buy chooser", () -> page(ChooserShopView.class) != null);
        View choose = page(ChooserShopView.class);
        has(choose, "拼团"); // a group buy is offered
        assertTrue(has(choose, "裸购").isEnabled());
        // The detail page's back arrow returns to the ChaXunPane to open a second record.
        back(detail);
        press(page(ChaXunPane.class), "M10");
        press(opened(ChaXunSubSubView.class), "PDF预览");
        View buy = opened(GouMaiView.class);
        await(buy, "螺纹查询-PDF"); // a check without suoshu and endtime still answers
    }

    @Test
    public void typedValuesAreComputedAndBadOnesRefused() throws Exception {
        login("13800000001", "123456");
        press(catalogue(JiSuanView.class), "矩形面积计算");
        JiSuanPane pane = opened(JiSuanPane.class);
        press(pane, "长  :  ");
        type(pane.JiSuanEditText, "12.5");
        // The typed value reaches the pane only through the keyboard's done action.
        pane.JiSuanEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        press(pane, "计算：面积/周长");
        await(pane, "62.5"); // 12.5 × 5
        press(pane, "返回");
        press(pane, "长  :  ");
        // An empty length is sent as is; the server refuses it and its message is shown in a
        // dialog.
        type(pane.JiSuanEditText, "");
        pane.JiSuanEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        press(pane, "计算：面积/周长");
        assertEquals("请输入正确的长", awaitDialog("the server's refusal"));
    }

    @Test
    public void emptyCommentsShowANoteAndARefreshKeepsTheDivider() throws Exception {
        login("13800000001", "123456");
        press(catalogue(JiSuanView.class), "齿轮计算");
        JiSuanSubView tool = opened(JiSuanSubView.class);
        await(tool, "条件输入");
        press(tool, "介绍");
        // With no comments the intro shows this note in place of the list.
        has(tool, "来也匆匆，去也空空..."); // no comments yet
        press(tool, "写留言...");
        View write = opened(PingLunView.class);
        type(edit(write, "发表留言......"), "模数选2最常用");
        press(write, "发表");
        has(tool, "模数选2最常用");
        TextView title = text(tool, "模友交流");
        ViewGroup list = (ViewGroup) title.getParent();
        // The divider is the view right after the section title; it must keep its 1 px height once
        // the list refreshes with a comment.
        View divider = list.getChildAt(list.indexOfChild(title) + 1);
        assertEquals("the divider stays", 1, divider.getLayoutParams().height);
    }
}
