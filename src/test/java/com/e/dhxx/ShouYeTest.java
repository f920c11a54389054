/*
 * Drives the home area of the app under Robolectric through its real views, from login onward, and
 * checks both what the screen shows and what the backend's store records. Time moves only through
 * run(), which idles the main looper in 50 ms frames and steps scroll animations. Touches go
 * through dispatchTouchEvent on the window's decor view, so hit-testing and scrolling work as on a
 * device. Each test gets a fresh backend in setUp, sets ma and root by logging in or starting the
 * activity, and must do so before any touch or page helper runs. Many checks read store rows
 * directly, and some write to the store or call the backend ahead of the UI.
 */
package com.e.dhxx;

import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;

import com.e.dhxx.http.RoundImageView;
import com.e.dhxx.scroll.*;
import com.e.dhxx.view.*;
import com.e.dhxx.view.gongju.chaxun.ChaXunSubView;
import com.e.dhxx.view.gongju.jisuan.JiSuanSubView;
import com.e.dhxx.view.gongju.tupian.TuPianSubSubView;
import com.e.dhxx.view.kechen.KeChenXiangView;
import com.e.dhxx.view.shouye.OldView;
import com.e.dhxx.view.shouye.TeachView;
import com.e.dhxx.view.shouye.jiaoliuquan.*;
import com.e.dhxx.view.shouye.push.*;
import com.e.dhxx.view.shouye.shousuo.*;
import com.e.dhxx.view.shouye.zhishiku.*;
import com.e.dhxx.view.wode.youhuijuan.YouHuiJuanView;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;
import java.util.function.Predicate;

import standin.backend.Backend;

import static com.e.dhxx.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home area, from the program's start through the real views, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShouYeTest {
    /**
     * U is the seed user that login() uses and that mine() filters on; FEATURED is the text of the
     * post expected under the 精华 tab, and SUMIAO the header of the knowledge item that several
     * tests open from the home page.
     */
    private static final String U = "13800000001", FEATURED = "讲得很清楚，明暗交界线终于懂了[微笑]", SUMIAO = "素描的三大面五大调";
    /**
     * Null until a test logs in or starts the activity.
     */
    private MainActivity ma;
    /**
     * The decor view: every touch is dispatched here, and run() steps the scroll views under it.
     */
    private View root;
    /**
     * Fetched before the activity starts, so a test can seed or change the store ahead of login.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = backend();
    }

    /** Nothing of this test runs into the next. */
    @After
    public void tearDown() {
        Host.stop();
    }

    // ------------------------------------------------------------------ helpers

    /** ms of clock time pass, frame by frame. */
    private void run(long ms) {
        // Frames are 50 ms, so ms is rounded up to whole frames: run(75) idles twice, 100 ms in
        // all.
        for (long t = 0; t < ms; t += 50) {
            SystemClock.sleep(5);
            // Runs every main-looper task that falls due within the frame, then moves the clock
            // on.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            // Before login root is null, and only the looper runs.
            for (View v : root == null ? new ArrayList<View>() : all(root)) {
                if (v instanceof ScrollView || v instanceof HorizontalScrollView) {
                    v.computeScroll(); // what a drawn frame does: scroll animations step on
                }
            }
        }
    }

    /** A frame now: the scroll animations around v end. */
    private static void settle(View v) {
        // Stops at the first parent that is not a View, the view root, so every scrolling ancestor
        // gets one step before positions are read.
        for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
            p.computeScroll();
        }
    }

    private void touch(int action, long down, long at, float x, float y) {
        // All events of one gesture share the down time, so the views see them as one gesture.
        root.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0));
        // Idling after each event lets the work an event posts happen before the next one arrives.
        idle();
    }

    /** A finger drag on v; it stops before it lifts (no fling). */
    private void drag(View v, float dx, float dy) {
        // Locations are read after any pending scroll step, or the finger would land on a stale
        // position.
        settle(v);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // A third of the way down rather than the centre, presumably to stay clear of what sits
        // low in the view.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, t, x, y);
        // Moves 16 ms apart; the first ten advance in steps of a tenth and the last ten hold
        // still. For dx = 100: i = 1 gives x + 10, i = 5 gives x + 50, and i = 10 through 20 give
        // x + 100. The held frames bring the velocity down to zero before the lift.
        for (int i = 1; i <= 20; i++) {
            touch(MotionEvent.ACTION_MOVE, t, t + i * 16, x + dx * Math.min(i, 10) / 10, y + dy * Math.min(i, 10) / 10);
        }
        // Lifts 20 ms after the last move, at the final offset.
        touch(MotionEvent.ACTION_UP, t, t + 340, x + dx, y + dy);
    }

    private TextView waitText(View in, String s) {
        // The label quotes s, so a timeout names the missing text.
        waitFor("\"" + s + "\"", () -> text(in, s) != null);
        return text(in, s);
    }

    /** Whether a shown text under in matches. */
    private static boolean has(View in, Predicate<CharSequence> p) {
        // Only shown TextViews count; the predicate gets the raw CharSequence, so callers can test
        // spans as well as text.
        return all(in).stream().anyMatch(v -> v instanceof TextView && shown(v) && p.test(((TextView) v).getText()));
    }

    /** The newest view of this type in the window. */
    private <T extends View> T page(Class<T> type) {
        // Takes the last attached match in all()'s order, or null when there is none.
        return all(root).stream().filter(v -> type.isInstance(v) && v.isAttachedToWindow()).map(type::cast).reduce((a, b) -> b).orElse(null);
    }

    /** Waits until a page of this type has slid in. */
    private <T extends View> T opened(Class<T> type) {
        // Slid in means attached, at translationX 0 and shown; the 400 ms after that lets the
        // page's first loads land.
        waitFor(type.getSimpleName() + " opens", () -> page(type) != null && page(type).getTranslationX() == 0 && shown(page(type)));
        run(400);
        return page(type);
    }

    private void login(String phone, String password) {
        // Host.login returns the activity already past the login screen.
        ma = Host.login(phone, password);
        root = ma.getWindow().getDecorView();
        // The home page is ready once its "知识库" text exists; the 1.5 s after that lets the section
        // loads finish.
        waitFor("home", () -> text(ma.shouYeView, "知识库") != null);
        run(1500);
    }

    /** As the first seed user, push card closed. */
    private void login() {
        // Only for users that get a push card: pushCard() asserts the card is there, so
        // login(phone, password) is used for users without one.
        login(U, "123456");
        tapView(pushCard()[1]);
    }

    /** {card, ✕} of the push card on the home page. */
    private View[] pushCard() {
        ViewGroup home = ma.shouYeView;
        int n = home.getChildCount();
        // The card's backdrop is the third child from the end, at alpha 0.8; asserting it makes a
        // missing card fail here rather than hand back the wrong views.
        assertEquals(0.8f, home.getChildAt(n - 3).getAlpha(), 0f);
        return new View[] {home.getChildAt(n - 2), home.getChildAt(n - 1)};
    }

    private int slop() {
        // Drags add this so that the travel after the view starts dragging still equals the
        // intended distance.
        return ViewConfiguration.get(ma).getScaledTouchSlop();
    }

    /** Pulls the home page down by n text heights and lets go. */
    private void pull(float n) {
        // Pulling 3.5 text heights with a textHeight of 40 and a slop of 8 moves the finger 148 px
        // down.
        drag(ma.shouYeView.sy_shouyescroll, 0, n * ma.textHeight + slop());
        // Lets the release animation and any refresh that the pull starts play out.
        run(600);
    }

    private static boolean onScreen(View v) {
        Rect r = new Rect();
        // Needs more than 2 px of visible width and at least 80% of min(height, 24) of visible
        // height: a 100 px row needs 19.2 px showing, a 10 px icon 8 px.
        return shown(v) && v.getGlobalVisibleRect(r) && r.width() > 2 && r.height() >= Math.min(v.getHeight(), 24) * 0.8f;
    }

    /** Scrolls v's list by finger until v shows, then taps it. */
    private void tapView(View v) {
        // Climbs to the nearest ScrollView ancestor, or null when the view is not inside one.
        View sv = v;
        while (sv != null && !(sv instanceof ScrollView)) {
            sv = sv.getParent() instanceof View ? (View) sv.getParent() : null;
        }
        if (sv != null) {
            // Measuring while a fling still runs would aim at a moving target.
            still(sv);
        }
        // At most 12 drags; the assertion below then fails if v is still not visible.
        for (int i = 0; i < 12 && !onScreen(v); i++) {
            if (sv == null) {
                // Without a scroll view to drag, the only hope is that v comes into view while
                // time passes.
                run(300);
                continue;
            }
            int[] a = new int[2], b = new int[2];
            v.getLocationInWindow(a);
            sv.getLocationInWindow(b);
            // Aims to put v a third of the way down sv, clamped to half of sv's height per drag.
            // With sv 1000 px tall at y 200 and v at y 1800: 200 + 333.3 - 1800 = -1266.7, clamped
            // to -500, so the finger moves up 500 px and the content scrolls down toward v.
            float dy = Math.max(-sv.getHeight() / 2f, Math.min(sv.getHeight() / 2f, b[1] + sv.getHeight() / 3f - a[1]));
            View header = sv instanceof SY_coustomscroll ? ((SY_coustomscroll) sv).xiala_view
                    : sv instanceof SY_shouyescroll ? ((SY_shouyescroll) sv).xiala_view : null;
            if (header != null) { // not past the top of the content: that pull would refresh the list
                // Only a downward dy is cut back, to no more than the content scrolled past the
                // header, and at least 1: scrollY 300 with a 200 px header allows at most 100.
                dy = Math.min(dy, Math.max(1, sv.getScrollY() - header.getLayoutParams().height));
            }
            // Slop goes in the direction of travel, so the content itself moves by about dy.
            drag(sv, 0, dy + Math.signum(dy) * slop());
            still(sv);
        }
        settle(v);
        Rect r = new Rect();
        // True when any part of v is visible; the tap goes to the centre of that part.
        assertTrue("on screen: " + v, v.getGlobalVisibleRect(r));
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, t, r.exactCenterX(), r.exactCenterY());
        // Down and up 50 ms apart at one point is a click, not a long press or a drag.
        touch(MotionEvent.ACTION_UP, t, t + 50, r.exactCenterX(), r.exactCenterY());
        run(200);
    }

    /** Waits until a scrolled list has come to rest. */
    private void still(View sv) {
        // y starts at -1, so at least one round runs; it ends once scrollY is unchanged across 150
        // ms, or after 60 rounds (9 s).
        for (int i = 0, y = -1; i < 60 && y != sv.getScrollY(); i++) {
            y = sv.getScrollY();
            run(150);
        }
        run(300);
    }

    /** Taps the text s under in (one on the screen if there is). */
    private void tapOn(View in, String s) {
        TextView any = null, seen = null;
        for (View v : all(in)) {
            // Matches the whole text exactly, and only among shown views.
            if (v instanceof TextView && s.equals(((TextView) v).getText().toString()) && shown(v)) {
                any = (TextView) v;
                // Both keep the last match: any of all matches, seen of those on screen.
                seen = onScreen(v) ? any : seen;
            }
        }
        assertNotNull("no \"" + s + "\"", any);
        // An on-screen match avoids scrolling; otherwise tapView scrolls to the last match.
        tapView(seen != null ? seen : any);
    }

    /** The phone's back key. */
    private void back() {
        // Calls the activity's onKeyDown directly; the 900 ms covers the page sliding out.
        ma.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        run(900);
    }

    /** The list of a page that shows now. */
    private SY_coustomscroll list(View page) {
        // Narrow lists, half the screen wide or less, are skipped; the last wide, on-screen match
        // wins, and callers fail with a NullPointerException when there is none.
        return (SY_coustomscroll) all(page).stream().filter(v -> v instanceof SY_coustomscroll && onScreen(v) && v.getWidth() > ma.mainw / 2)
                .reduce((a, b) -> b).orElse(null);
    }

    /** Pulls a list up past its end: the next page. */
    private void loadMore(View page) {
        // A new backend call is the sign that the next page was requested, so up to three pulls
        // are tried until one shows up.
        int calls = backend.calls().size();
        for (int i = 0; i < 3 && backend.calls().size() == calls; i++) {
            run(500);
            // A pull of twice the list's height reaches well past the end; list(page) is looked up
            // afresh because the list can change between pulls.
            drag(list(page), 0, -2f * list(page).getHeight());
            still(list(page));
        }
        // Gives the requested page time to arrive and be laid out.
        run(1000);
    }

    /** The soft keyboard comes up (half the display). */
    private void keyboard() {
        org.robolectric.shadows.ShadowDisplay display = shadowOf(ma.getWindowManager().getDefaultDisplay());
        int h = root.getHeight();
        // Global-layout listeners see a display half as tall during this one callback; the height
        // is restored at once, so later layouts are unaffected.
        display.setHeight(h / 2);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        display.setHeight(h);
        run(500);
    }

    /** A home section's "更多"/"进入" button. */
    private View moreOf(String title) {
        ViewGroup c = ma.shouYeView.sy_shouyescroll.content_liner;
        // The button is expected right after its title text in the content column.
        return c.getChildAt(c.indexOfChild(text(c, title)) + 1);
    }

    /** The "共N条" button of a search result group. */
    private View moreNear(View search, String heading) {
        ViewGroup c = list(search).content_liner;
        // Scans backwards from the heading, so the nearest "共" button above it wins; the group's
        // count button sits before its heading.
        for (int i = c.indexOfChild(text(c, heading)) - 1; i >= 0; i--) {
            View b = c.getChildAt(i);
            if (b instanceof SY_coustombtn && ((SY_coustombtn) b).textView != null && ((SY_coustombtn) b).textView.getText().toString().startsWith("共")) {
                return b;
            }
        }
        throw new AssertionError("no more button for " + heading);
    }

    /** The post or reply row showing this text. */
    private SY_coustombtn row(View in, String neirong) {
        View v = waitText(in, neirong);
        // Climbs from the text to its nearest SY_coustombtn ancestor; waitText has already made
        // sure the text exists.
        while (!(v instanceof SY_coustombtn)) {
            v = (View) v.getParent();
        }
        return (SY_coustombtn) v;
    }

    /** The like icon of a row (tag "0" not liked, "1" liked); its count is the view before it. */
    private static ImageView likeIcon(ViewGroup row) {
        // The first ImageView in row order whose tag is "0" or "1"; get() fails if the row has
        // none.
        return (ImageView) all(row).stream().filter(v -> v instanceof ImageView && ("0".equals(v.getTag()) || "1".equals(v.getTag()))).findFirst().get();
    }

    private static int likeCount(ViewGroup row) {
        // A count that is not a plain integer throws NumberFormatException.
        return Integer.parseInt(((TextView) row.getChildAt(row.indexOfChild(likeIcon(row)) - 1)).getText().toString());
    }

    private standin.backend.Store store() {
        return backend.store();
    }

    private List<JSONObject> rows(String coll, String field, String value) {
        return store().findAll(coll, field, value);
    }

    private int mine(String coll, String phoneField, String key) {
        // The key's first letter picks the field: "t..." compares target, anything else compares
        // createtime, against the rest of the key. "c1700000002002" counts U's docs whose
        // createtime is "1700000002002".
        return store().where(coll, d -> d.optString(phoneField).equals(U) && d.optString(key.startsWith("t") ? "target" : "createtime").equals(key.substring(1))).size();
    }

    /** Posts of the store, newest first. */
    private List<JSONObject> newestPosts() {
        // A copy, so sorting leaves the store's own list alone.
        List<JSONObject> p = new ArrayList<>(store().all("liuyan"));
        // Falls back to nowtime when time is absent; a post with neither numeric field throws
        // NumberFormatException.
        p.sort(Comparator.comparingLong((JSONObject o) -> Long.parseLong(o.optString("time", o.optString("nowtime")))).reversed());
        return p;
    }

    /** The featured post with replies, from the 精华 tab. */
    private AllHuiFuView openFeaturedPost() throws Exception {
        tapView(moreOf("交流圈"));
        JiaoLiuQuanView circle = opened(JiaoLiuQuanView.class);
        // Waits for the first load of the circle before switching tabs, so a late first page
        // cannot replace the 精华 list.
        waitText(list(circle), newestPosts().get(0).getString("neirong"));
        tapOn(circle, "精华");
        run(1000);
        // The 1000 ms after the tab tap lets the 精华 list load before FEATURED is looked up in it.
        tapView(waitText(list(circle), FEATURED));
        return opened(AllHuiFuView.class);
    }

    /** The comment page of a knowledge item on the home page. */
    private PingLunView writeOn(String header) {
        tapOn(ma.shouYeView, header);
        // The detail page slides in over the home page; its 写留言... entry opens the writer.
        ZhiShiKuSubView detail = opened(ZhiShiKuSubView.class);
        waitText(detail, "写留言...");
        tapOn(detail, "写留言...");
        return opened(PingLunView.class);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void homeFeedShowsEverySectionAndPullRefreshes() throws Exception {
        login();
        // The fixed titles come first, then the first course title, the first knowledge header and
        // the newest post, all read from the store.
        for (String s : new String[] {"参考", "画画优课", "知识库", "交流圈", "颜色查询", "比例计算", store().all("kechen").get(0).getString("title"),
                store().all("sy_zhishiku").get(0).getString("header"), newestPosts().get(0).getString("neirong")}) {
            assertNotNull(s, text(ma.shouYeView, s));
        }
        // Written through the backend directly, so the app only learns of it by asking again.
        backend.call("JLCYDATA", "WriteLiuYan", new JSONObject().put("phone", "13800000002").put("ids", "1700000002005")
                .put("supids", "1700000002005").put("title", "速写的线条").put("shoucangtype", "zhishiku").put("neirong", "新的速写练习"));
        // Not shown yet, which proves the pull below is what brings it in.
        assertNull(text(ma.shouYeView, "新的速写练习"));
        pull(3.5f);
        waitText(ma.shouYeView, "新的速写练习");
    }

    @Test
    public void bannerTapsOpenTheirTargets() throws Exception {
        login();
        // Up to 24 rounds, stopping once four different targets have been seen.
        SY_previewscroll banner = first(ma.shouYeView.sy_shouyescroll, SY_previewscroll.class);
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 24 && seen.size() < 4; i++) {
            RoundImageView shown = null;
            for (View v : all(banner)) {
                Rect r = new Rect();
                // The shown banner is the last RoundImageView with more than half the banner's
                // width visible.
                shown = v instanceof RoundImageView && v.getGlobalVisibleRect(r) && r.width() > banner.getWidth() / 2 ? (RoundImageView) v : shown;
            }
            // Each banner's target is kept as JSON in its accessibility label.
            String url = new JSONObject(shown.getAccessibilityLabel()).getString("url");
            if (seen.add(url)) {
                tapView(shown);
                if (url.startsWith("http")) {
                    assertEquals(url, opened(DH_fangwen.class).web_url);
                } else if (url.isEmpty()) {
                    // An empty url opens nothing, so panearr stays empty.
                    assertEquals(0, ma.panearr.size());
                } else if (url.contains("kechen")) {
                    assertSame(opened(KeChenXiangView.class), ma.keChenXiangView);
                } else {
                    assertNotNull(text(opened(ZhiShiKuSubView.class), SUMIAO));
                }
            }
            // Relies on back() shrinking panearr, so every round starts from the home page.
            while (!ma.panearr.isEmpty()) {
                back();
            }
            // Half a screen to the left moves the banner to its next image; 1.5 s lets it snap.
            drag(banner, -ma.mainw / 2f, 0);
            run(1500);
        }
        assertEquals(4, seen.size());
    }

    @Test
    public void navTilesOpenTheirTools() throws Exception {
        login();
        // Each tool opens from its tile and back() returns home before the next tile.
        tapOn(ma.shouYeView, "颜色查询");
        assertNotNull(text(opened(ChaXunSubView.class), "颜色查询"));
        back();
        tapOn(ma.shouYeView, "比例计算");
        assertNotNull(text(opened(JiSuanSubView.class), "比例计算"));
        back();
        tapOn(ma.shouYeView, "人体结构");
        assertNotNull(text(opened(TuPianSubSubView.class), "人体结构"));
    }

    @Test
    public void sectionButtonsOpenTheFullLists() throws Exception {
        login();
        tapView(moreOf("知识库"));
        opened(ZhiShiKuView.class);
        back();
        tapView(moreOf("交流圈"));
        opened(JiaoLiuQuanView.class);
        back();
        tapView(moreOf("画画优课"));
        // 画画优课 switches to the courses tab instead of opening a page, so there is no page to wait
        // for.
        waitFor("courses tab", () -> ma.keChenView != null && shown(ma.keChenView));
    }

    @Test
    public void pushCardOpensTheCoupons() throws Exception {
        login(U, "123456");
        // Taps the card itself rather than its ✕, so login(phone, password) is used to keep the
        // card open.
        tapView(pushCard()[0]);
        opened(YouHuiJuanView.class);
        // Opening the card records it on the user's store doc.
        assertEquals("true", store().user(U).getString("push"));
    }

    @Test
    public void recentViewsAndFavouritesOpenFromThePulledHome() throws Exception {
        login();
        // Opening a tool first makes it a recent view for the pulled header to list.
        tapOn(ma.shouYeView, "颜色查询");
        opened(ChaXunSubView.class);
        back();
        // Seven text heights pulls far enough to reveal oldView.
        pull(7f);
        OldView old = ma.shouYeView.oldView;
        waitText(old, "最近浏览");
        waitText(old, "一点透视的画法");
        assertNotNull(text(old, "课程"));
        tapOn(old, "颜色查询");
        assertNotNull(text(opened(ChaXunSubView.class), "颜色查询"));
        back();
        tapOn(old, "点击进入我的收藏");
        opened(com.e.dhxx.view.wode.shoucang.ShouCangView.class);
        back();
        // Pushing the header back up by 8 text heights hides it again.
        drag(text(old, "最近浏览"), 0, -8f * ma.textHeight);
        run(1000);
        assertFalse(shown(old));
    }

    @Test
    public void aToolCatalogueReopensFromRecentViews() throws Exception {
        login();
        tapText(ma.bottomView, "工具");
        run(1000);
        // The first clickable ImageView directly under gongJuView is tapped without scrolling, by
        // Host's tap.
        tap(all(ma.gongJuView).stream().filter(v -> v.getParent() == ma.gongJuView && v instanceof ImageView && v.hasOnClickListeners()).findFirst().get());
        tapOn(ma.gongJuView, "图片");
        waitText(opened(TeachView.class), "人体结构");
        back();
        tapText(ma.bottomView, "首页");
        run(1000);
        pull(7f);
        // The same catalogue reopens from recent views, and the check below looks for its
        // TuPianView.
        tapOn(ma.shouYeView.oldView, "图片");
        TeachView again = opened(TeachView.class);
        waitText(again, "人体结构");
        assertNotNull(first(again, com.e.dhxx.view.gongju.tupian.TuPianView.class));
    }

    @Test
    public void exchangeCircleLikesPagesAndShowsFeaturedPosts() throws Exception {
        login();
        tapView(moreOf("交流圈"));
        JiaoLiuQuanView circle = opened(JiaoLiuQuanView.class);
        List<JSONObject> posts = newestPosts();
        SY_coustombtn first = row(list(circle), posts.get(0).getString("neirong"));
        // "t" makes mine() match dianzan docs whose target is this post's nowtime.
        String key = "t" + posts.get(0).getString("nowtime");
        int before = likeCount(first);
        // Like, then unlike: the count and the store must each move by one and back.
        tapView(likeIcon(first));
        waitFor("liked", () -> "1".equals(likeIcon(first).getTag()));
        assertEquals(before + 1, likeCount(first));
        assertEquals(1, mine("dianzan", "fromphone", key));
        tapView(likeIcon(first));
        waitFor("unliked", () -> "0".equals(likeIcon(first).getTag()));
        assertEquals(before, likeCount(first));
        assertEquals(0, mine("dianzan", "fromphone", key));
        // The eleventh newest post is not on the first page, so it only shows after loadMore.
        assertNull(text(list(circle), posts.get(10).getString("neirong")));
        loadMore(circle);
        waitText(list(circle), posts.get(10).getString("neirong"));
        tapOn(circle, "精华");
        run(1000);
        waitText(list(circle), FEATURED);
        // A post that is not featured must not appear under the 精华 tab.
        assertNull(text(list(circle), "反光不能比亮面亮，这点很重要。"));
    }

    @Test
    public void postDetailShowsRepliesAndTakesAReplyToAReply() throws Exception {
        login();
        AllHuiFuView post = openFeaturedPost();
        waitText(post, "全部回复");
        assertNotNull(text(post, SUMIAO));
        assertNotNull(text(post, "图画得真好！"));
        // The author's name is matched by prefix only, so the time shown after it can vary.
        assertTrue(has(post, t -> t.toString().startsWith("李晓红") && t.toString().endsWith(": 多练就好[微笑]")));
        // Tapping a reply row starts a reply to that reply.
        tapView(row(post, "同感，交界线最难画。"));
        keyboard();
        EditText edit = ma.dh_biaoqing.talkEdit;
        assertTrue(shown(edit));
        // The send button is the first child of the edit's parent.
        View send = ((ViewGroup) edit.getParent()).getChildAt(0);
        type(edit, "  ");
        tapView(send);
        // A blank message is not sent; the hint asks for text instead.
        assertEquals("至少说点啥...", edit.getHint().toString());
        type(edit, "说得对");
        tapView(send);
        waitFor("reply stored", () -> !rows("huifusub", "neirong", "说得对").isEmpty());
        assertEquals(2, store().all("huifusub").size()); // the blank one was not sent
        // The new reply points back at the reply it answers.
        assertEquals("1700000004001", rows("huifusub", "neirong", "说得对").get(0).getString("fromtime"));
        waitFor("reply shown", () -> has(post, t -> t.toString().equals("张小明 刚刚: 说得对")));
        // Replying records a push for another user's phone.
        assertFalse(rows("sy_push", "phone", "13800000003").isEmpty());
    }

    @Test
    public void emojiPickerAddsToTheReplyAndShowsAsImages() throws Exception {
        login();
        AllHuiFuView post = openFeaturedPost();
        tapView(row(post, "图画得真好！"));
        keyboard();
        EditText edit = ma.dh_biaoqing.talkEdit;
        // The second child of the edit's parent opens the emoji panel.
        tapView(((ViewGroup) edit.getParent()).getChildAt(1));
        assertTrue(shown(ma.dh_biaoqing));
        View smile = null;
        for (View v : all(ma.dh_biaoqing)) {
            // The last ImageView tagged Integer 0 is taken; a String tag "0" would not match.
            smile = v instanceof ImageView && Integer.valueOf(0).equals(v.getTag()) ? v : smile;
        }
        tapView(smile);
        assertEquals("[微笑]", edit.getText().toString());
        tapView(((ViewGroup) edit.getParent()).getChildAt(0));
        waitFor("stored", () -> !rows("huifusub", "neirong", "[微笑]").isEmpty());
        // The reply must show as text ending in the emoji code, with exactly one ImageSpan drawn
        // over it.
        waitFor("drawn as an image", () -> has(post, t -> t.toString().endsWith(": [微笑]") && t instanceof Spanned
                && ((Spanned) t).getSpans(0, t.length(), ImageSpan.class).length == 1));
    }

    @Test
    public void commentWithRatingAndImagesIsUploadedAndShown() throws Exception {
        login();
        PingLunView write = writeOn(SUMIAO);
        assertNotNull(text(write, "对该知识库评分"));
        // The writer's edit is found by its hint.
        type(edit(write, "发表留言......"), "很有帮助");
        View plus = null;
        for (View v : all(write)) {
            if (v instanceof ImageView && "3".equals(v.getTag())) {
                tapView(v); // the 4th star
            }
            // The add-attachment button is an SY_coustombtn tagged "0"; the last match is kept.
            plus = v instanceof SY_coustombtn && "0".equals(v.getTag()) ? v : plus;
        }
        tapView(plus);
        run(500);
        // Both permissions are granted before the chooser opens, so no permission prompt
        // interrupts it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        tapOn(write, "相册");
        Intent pick = shadowOf(ma).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Intent data = new Intent();
        // Two real 40×30 PNG files go into the cache dir; the first builds the ClipData and the
        // second is added to it, as a multi-select picker returns them.
        for (String n : new String[] {"a.png", "b.png"}) {
            File f = new File(ma.getCacheDir(), n);
            try (FileOutputStream o = new FileOutputStream(f)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            if (data.getClipData() == null) {
                data.setClipData(ClipData.newRawUri(n, Uri.fromFile(f)));
            } else {
                data.getClipData().addItem(new ClipData.Item(Uri.fromFile(f)));
            }
        }
        // Delivers the picked images back to the writer as a successful result.
        shadowOf(ma).receiveResult(pick, Activity.RESULT_OK, data);
        run(500);
        tapOn(write, "发表");
        waitFor("posted", () -> !rows("liuyan", "neirong", "很有帮助").isEmpty());
        JSONObject p = rows("liuyan", "neirong", "很有帮助").get(0);
        // The 4th star gives a rating of "4".
        assertEquals("4", p.getString("pingfen"));
        assertEquals("1700000002001", p.getString("ids"));
        JSONArray fj = p.getJSONArray("fujian");
        assertEquals(2, fj.length());
        for (int i = 0; i < 2; i++) {
            // Every attachment url must resolve to a file stored by the backend.
            assertNotNull(store().getFile(fj.getJSONObject(i).getString("url")));
        }
        // After posting, the writer closes and the comment shows on the detail page under it.
        ZhiShiKuSubView detail = page(ZhiShiKuSubView.class);
        waitText(detail, "很有帮助");
        assertNotNull(text(detail, "模友交流"));
    }

    @Test
    public void commentWithAVideoShotIsUploadedAndShown() throws Exception {
        login();
        PingLunView write = writeOn(SUMIAO);
        type(edit(write, "发表留言......"), "录了一段");
        // The same add-attachment button, reached here without the star taps.
        tapView(all(write).stream().filter(v -> v instanceof SY_coustombtn && "0".equals(v.getTag())).findFirst().get());
        run(500);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        // the first frame the device's decoder gives of the camera's clip
        ShadowMediaMetadataRetriever.addFrame(new File(ma.getCacheDir(), "video.mp4").getPath(), 1, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        tapOn(write, "拍摄");
        Rect r = new Rect();
        // The shutter is found by its content description "shutter".
        all(root).stream().filter(v -> "shutter".contentEquals(String.valueOf(v.getContentDescription()))).findFirst().get().getGlobalVisibleRect(r);
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, t, r.exactCenterX(), r.exactCenterY());
        run(800); // held: a video
        touch(MotionEvent.ACTION_UP, t, t + 800, r.exactCenterX(), r.exactCenterY());
        run(500);
        tapOn(write, "发表");
        waitFor("posted", () -> !rows("liuyan", "neirong", "录了一段").isEmpty());
        JSONObject video = rows("liuyan", "neirong", "录了一段").get(0).getJSONArray("fujian").getJSONObject(0);
        assertEquals("video", video.getString("type"));
        assertNotNull(store().getFile(video.getString("url")));
        // A video comment shows in its row with a SmallMoive player.
        waitFor("listed with its player", () -> first(row(page(ZhiShiKuSubView.class), "录了一段"), com.e.dhxx.view.kechen.SmallMoive.class) != null);
    }

    @Test
    public void commentBarLikesFavouritesAndCounts() throws Exception {
        login();
        tapOn(ma.shouYeView, "一点透视的画法");
        ZhiShiKuSubView detail = opened(ZhiShiKuSubView.class);
        waitFor("bar", () -> first(detail, LiuYanBottomView.class) != null);
        LiuYanBottomView bar = first(detail, LiuYanBottomView.class);
        List<View> icons = new ArrayList<>(); // from the right: favourite, like, comments
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Only icons wider than a text height count, which leaves the small ones out.
            if (bar.getChildAt(i) instanceof ImageView && bar.getChildAt(i).getLayoutParams().width > ma.textHeight) {
                icons.add(bar.getChildAt(i));
            }
        }
        icons.sort(Comparator.comparing(View::getTranslationX).reversed());
        View fav = icons.get(0), like = icons.get(1);
        // Waits until the bar's own state has loaded before the first tap.
        waitFor("bar ready", like::isEnabled);
        // The like count is the bar's last child.
        TextView zan = (TextView) bar.getChildAt(bar.getChildCount() - 1);
        for (int round = 0; round < 2; round++) { // like, unlike, like again: the count stays right
            tapView(like);
            // Waits for isEnabled as well as the tag, so the next tap lands on an enabled icon.
            waitFor("liked", () -> "1".equals(like.getTag()) && like.isEnabled());
            assertEquals("1", zan.getText().toString());
            assertTrue(shown(zan));
            assertEquals(1, rows("dianzan", "target", "1700000002002").size());
            if (round == 0) {
                tapView(like);
                waitFor("unliked", () -> "0".equals(like.getTag()) && like.isEnabled());
                // At zero likes the count is hidden rather than showing 0.
                assertFalse(shown(zan));
                assertEquals(0, rows("dianzan", "target", "1700000002002").size());
            }
        }
        for (String tag : new String[] {"0", "1"}) { // a favourite already: off, then on again
            tapView(fav);
            waitFor("favourite " + tag, () -> tag.equals(fav.getTag()) && fav.isEnabled());
            assertEquals(tag.equals("1") ? "收藏成功" : "取消收藏", ShadowToast.getTextOfLatestToast());
            // "c" makes mine() match U's shoucang docs by createtime: 0 after the first tap, 1
            // after the second.
            assertEquals(Integer.parseInt(tag), mine("shoucang", "phone", "c1700000002002"));
        }
    }

    @Test
    public void shareSendsTheScreenToWeChatAndAlipay() throws Exception {
        login();
        AllHuiFuView post = openFeaturedPost();
        View share = null;
        for (int i = 0; i < post.getChildCount(); i++) {
            // The share button is the last ImageView directly under the post page.
            share = post.getChildAt(i) instanceof ImageView ? post.getChildAt(i) : share;
        }
        tapView(share);
        FenXiangView sharePage = opened(FenXiangView.class);
        tapOn(sharePage, "微信朋友");
        // The WeChat choice leaves its type in Constants.fenxiangjson.
        assertEquals("wx", Constants.fenxiangjson.getString("type"));
        tapOn(sharePage, "支付宝");
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.e.dhxx.apshare.ShareEntryActivity.class.getName(), result.getComponent().getClassName());
        // A copy of the share result whose first extra is overwritten with -2, the case this test
        // treats as cancelled.
        Intent cancelled = new Intent(result).putExtra(result.getExtras().keySet().iterator().next(), -2);
        // Launching the entry activity with that copy must show no dialog and record no share.
        Robolectric.buildActivity(com.e.dhxx.apshare.ShareEntryActivity.class, cancelled).setup();
        run(800);
        assertNull("a cancelled share is no success", dialog());
        assertTrue(rows("shares", "type", "ap").isEmpty());
        // The unchanged intent then counts as a success, with a dialog and a shares row for U.
        Robolectric.buildActivity(com.e.dhxx.apshare.ShareEntryActivity.class, result).setup();
        assertEquals("分享成功", awaitDialog("share result"));
        waitFor("recorded", () -> !rows("shares", "type", "ap").isEmpty());
        assertEquals(U, rows("shares", "type", "ap").get(0).getString("phone"));
    }

    @Test
    public void messageCentreCountsAndListsMessages() throws Exception {
        login();
        // The third child of the home page opens the message centre.
        tapView(ma.shouYeView.getChildAt(2));
        PushView centre = opened(PushView.class);
        waitText(centre, "2");
        Predicate<View> two = v -> v instanceof TextView && shown(v) && ((TextView) v).getText().toString().equals("2");
        assertEquals(4, all(centre).stream().filter(two).count()); // unread of each kind
        tapOn(centre, "系统消息");
        XiTongPushView notices = opened(XiTongPushView.class);
        waitText(notices, "版本更新公告");
        assertNotNull(text(notices, "社区公约"));
        // Opening the system notices marks 3 of them read for U.
        assertEquals(3, rows("sy_pushread", "phone", U).size());
        back();
        // Back in the centre, one of the four unread counts is no longer "2".
        assertEquals(3, all(centre).stream().filter(two).count());
    }

    @Test
    public void systemNoticesPageToTheLastOne() throws Exception {
        login();
        for (int i = 1; i <= 11; i++) { // newer than the 3 seeded, which come last
            // Times from 1710000000000 + 1 upward, so "通知11" is the newest of the inserted
            // notices.
            store().insert("sy_push", new JSONObject().put("pid", "n" + i).put("type", "系统公告").put("title", "通知" + i)
                    .put("alert", "短通知").put("date", "2024-04-01").put("time", String.valueOf(1710000000000L + i)));
        }
        tapView(ma.shouYeView.getChildAt(2));
        tapOn(opened(PushView.class), "系统消息");
        XiTongPushView notices = opened(XiTongPushView.class);
        waitText(notices, "通知11");
        // The seeded "社区公约" lies past the first page until loadMore.
        assertNull(text(notices, "社区公约"));
        loadMore(notices);
        tapView(waitText(notices, "社区公约"));
    }

    @Test
    public void messagesOpenTheirCouponPostAndCourse() throws Exception {
        login();
        tapView(ma.shouYeView.getChildAt(2));
        PushView centre = opened(PushView.class);
        tapOn(centre, "优惠劵");
        waitText(opened(YouHuiPushView.class), "新人优惠劵");
        // A coupon message's 立即查看 opens the coupon page; two backs return to the centre.
        tapOn(page(YouHuiPushView.class), "立即查看");
        opened(YouHuiJuanView.class);
        back();
        back();
        tapOn(centre, "交流圈");
        View circle = opened(SheJiaoPushView.class);
        waitText(circle, "有人回复了你的留言");
        tapOn(circle, "立即查看");
        AllHuiFuView post = opened(AllHuiFuView.class);
        waitText(post, "练了三张走廊，透视终于不歪了。");
        tapOn(post, "写留言，与大家一起交流");
        PingLunView write = opened(PingLunView.class);
        type(edit(write, "发表留言......"), "谢谢大家");
        tapOn(write, "发表");
        waitFor("reply stored", () -> !rows("huifu", "neirong", "谢谢大家").isEmpty());
        // The reply is recorded against the post that the message pointed to.
        assertEquals("1700000003003", rows("huifu", "neirong", "谢谢大家").get(0).getString("fromtime"));
        waitText(post, "谢谢大家");
        back();
        back();
        tapOn(centre, "自由动态");
        View news = opened(MoYinDongTai.class);
        waitText(news, "零基础素描入门");
        tapOn(news, "立即查看");
        opened(KeChenXiangView.class);
    }

    @Test
    public void siteSearchKeepsHistoryShowsHotWordsSuggestionsAndResults() throws Exception {
        login();
        tapOn(ma.shouYeView, "点击搜索");
        ShouYeShouSuo search = opened(ShouYeShouSuo.class);
        waitText(search, "热门搜索");
        assertNotNull(text(search, "历史搜索"));
        assertNotNull(text(search, "素描"));
        EditText box = edit(search, "站内搜索");
        box.setText("透"); // two keystrokes, both asked before either reply lands
        // Only one copy of the suggestion may show once both replies land.
        type(box, "透视");
        waitText(search, "透视查询");
        run(800);
        assertEquals(1, all(search).stream().filter(v -> v instanceof TextView
                && "一点透视的画法".equals(((TextView) v).getText().toString())).count());
        // The keyboard's send action runs the search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitText(search, "工具箱");
        assertNotNull(text(search, "知识库"));
        // The search counts this title in sy_sousuo.
        assertEquals("26", store().find("sy_sousuo", "title", "透视").getString("count"));
        tapOn(search, "取消");
        run(800);
        tapOn(ma.shouYeView, "点击搜索");
        ShouYeShouSuo again = opened(ShouYeShouSuo.class);
        waitText(again, "热门搜索");
        // A history chip reruns its search.
        tapOn(again, "透视"); // the history chip
        waitText(again, "工具箱");
    }

    /** Searches q once its suggestion seen shows. */
    private void search(ShouYeShouSuo page, String q, String seen) {
        EditText box = edit(page, "站内搜索");
        type(box, q);
        // Waiting for the suggestion makes the search run only after typing has been answered.
        waitText(page, seen);
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    @Test
    public void searchMorePanesListAndPage() throws Exception {
        login();
        tapOn(ma.shouYeView, "点击搜索");
        ShouYeShouSuo search = opened(ShouYeShouSuo.class);
        search(search, "的", "一点透视的画法");
        waitText(search, "知识库");
        // The expected count comes from the same backend call, so the test follows the seed data.
        int n = Integer.parseInt(((JSONObject) backend.call("JLCY", "GetZhuYeShouSuoSubOrInfo", new JSONObject().put("title", "的"))
                .get("message")).getString("zhishikunum"));
        assertTrue(n > 5);
        tapView(moreNear(search, "知识库"));
        ZhiShiKuShouSuoPane more = opened(ZhiShiKuShouSuoPane.class);
        // Cards are SY_coustombtns directly in the pane's list.
        Predicate<View> card = v -> v instanceof SY_coustombtn && v.getParent() == list(more).content_liner;
        // The first page holds 5 cards, and after loadMore all n of them.
        waitFor("page 1", () -> all(more).stream().filter(card).count() == 5);
        loadMore(more);
        waitFor("page 2", () -> all(more).stream().filter(card).count() == n);
        back();
        search(search, "素描", "素描静物进阶");
        waitText(search, "画画优课");
        tapView(moreNear(search, "画画优课"));
        waitText(opened(KeChenShouSuoPane.class), "零基础素描入门");
        back();
        tapView(moreNear(search, "视频库"));
        waitText(opened(ShiPingShouSuoPane.class), "认识工具");
        back();
        search(search, "查询", "螺纹查询");
        waitText(search, "工具箱");
        tapView(moreNear(search, "工具箱"));
        waitText(opened(GongJuShouSuoPane.class), "颜色查询");
    }

    @Test
    public void knowledgeListPagesToItsEnd() throws Exception {
        login();
        tapView(moreOf("知识库"));
        ZhiShiKuView list = opened(ZhiShiKuView.class);
        List<JSONObject> all = store().all("sy_zhishiku");
        // The fifth header shows and the sixth does not: the first page holds five items.
        waitText(list, all.get(4).getString("header"));
        assertNull(text(list, all.get(5).getString("header")));
        loadMore(list);
        waitText(list, all.get(all.size() - 1).getString("header"));
        loadMore(list);
        // A further loadMore past the end shows "已经没有了".
        waitText(list, "已经没有了");
    }

    @Test
    public void knowledgeDetailShowsBodyRelatedItemsAndComments() throws Exception {
        login();
        tapOn(ma.shouYeView, SUMIAO);
        ZhiShiKuSubView detail = opened(ZhiShiKuSubView.class);
        for (String s : new String[] {"物体受光后形成亮面、灰面和暗面，这就是三大面。", "相关课程", "零基础素描入门", "相关工具", "颜色查询", "比例计算",
                "模友交流", "反光不能比亮面亮，这点很重要。"}) {
            waitText(detail, s);
        }
        tapOn(detail, "颜色查询");
        opened(ChaXunSubView.class);
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void newerServerVersionOffersTheDownload() throws Exception {
        // Stops at the login screen, so the store can change before the version check on login.
        ma = toLogin();
        root = ma.getWindow().getDecorView();
        store().config().put("version", "1.1");
        logIn(ma, U, "123456");
        waitFor("update offer", () -> "有新版本更新-1.1".equals(dialog()));
    }

    @Test
    public void aNonBetaUserGetsNoCardAndCannotOpenBetaTools() throws Exception {
        login("13800000002", "654321");
        // Without a push card the home page's last child is oldView.
        assertTrue(ma.shouYeView.getChildAt(ma.shouYeView.getChildCount() - 1) instanceof OldView); // no push card
        tapOn(ma.shouYeView, "色彩计算");
        run(800);
        // The beta tool opens nothing for this user.
        assertNull(page(JiSuanSubView.class));
    }

    @Test
    public void courseCardOpensTheCourseAtFullHeight() throws Exception {
        login("13800000003", "111111");
        tapView(pushCard()[0]);
        assertSame(opened(KeChenXiangView.class), ma.keChenXiangView);
        // The course page covers the main height plus the status bar.
        assertEquals(ma.mainh + ma.stateHeight, ma.keChenXiangView.getLayoutParams().height);
    }

    @Test
    public void notificationLaunchOpensItsMessageList() throws Exception {
        // A launch carrying notification extras; after login it should open the matching message
        // list.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "模音").putExtra("cn.jpush.android.ALERT", "社区公约");
        ma = Host.start(launch);
        root = ma.getWindow().getDecorView();
        logIn(toLogin(ma), U, "123456");
        waitText(opened(XiTongPushView.class), "社区公约");
    }

    @Test
    public void aBlankCommentIsNotSentAndADraftIsKeptOrDropped() throws Exception {
        login();
        PingLunView write = writeOn(SUMIAO);
        int posts = store().all("liuyan").size();
        // Sending blank posts nothing and changes the hint, which the next line finds the edit by.
        tapOn(write, "发表");
        type(edit(write, "不想说点什么......"), "草稿内容");
        // Keep the draft first (negative button), then drop it (positive button); each time the
        // writer is reopened to see what survived.
        for (int keep = 1; keep >= 0; keep--) {
            // The first ImageView in the writer's UpView is its back button.
            tapView(first(first(page(PingLunView.class), UpView.class), ImageView.class));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(keep == 1 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
            run(800);
            tapOn(page(ZhiShiKuSubView.class), "写留言...");
            assertEquals(keep == 1 ? "草稿内容" : "", edit(opened(PingLunView.class), "发表留言......").getText().toString());
        }
        // Neither the blank send nor closing the writer posted anything.
        assertEquals(posts, store().all("liuyan").size());
    }

    @Test
    public void aPostWithoutRepliesSaysSo() throws Exception {
        login();
        tapView(moreOf("交流圈"));
        JiaoLiuQuanView circle = opened(JiaoLiuQuanView.class);
        // The newest post has no replies yet.
        tapView(waitText(list(circle), newestPosts().get(0).getString("neirong")));
        waitText(opened(AllHuiFuView.class), "还没有任何回复");
    }

    @Test
    public void aMissingKnowledgeItemShowsTheServerMessage() throws Exception {
        login();
        // Removed after the home page has shown the item, so the error only comes from the detail
        // request.
        store().remove("sy_zhishiku", "createtime", "1700000002001");
        tapOn(ma.shouYeView, SUMIAO);
        assertEquals("该知识不存在", awaitDialog("error"));
    }
}
