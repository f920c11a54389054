package com.e.dhxx;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.e.dhxx.view.gongju.friend.ShowFriendView;
import com.e.dhxx.view.gongju.search.AddView;
import com.e.dhxx.view.kechen.MovieView;
import com.e.dhxx.view.kechen.TuKeChenView;
import com.e.dhxx.view.shouye.jiaoliuquan.PingLunView;
import com.e.dhxx.view.zhifu.CanTuanView;
import com.e.dhxx.view.zhifu.ChooserShopView;
import com.e.dhxx.view.zhifu.MoDouDiKouView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

import standin.backend.Backend;
import standin.backend.Store;

import static com.e.dhxx.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Courses, video and payment, from the program's start and a login, through the real views. */
@RunWith(RobolectricTestRunner.class)
public class KeChenTest {
    /**
     * Course keys as the Store records them. JINGWU is the createtime of the favourite, the
     * purchase and the group made for 素描静物进阶. SUMIAO is the createtime of the viewing record kept
     * while 零基础素描入门 plays. RENWU is the goodsid of the group started on 人物速写技法.
     */
    static final String SUMIAO = "1710000000001", JINGWU = "1710000000002", RENWU = "1710000000005";
    /**
     * Set by courses() or a login, then read by course(), detail(), video(), buyPage() and pill()
     * through its screen fields.
     */
    MainActivity ma;

    /**
     * Runs before each test, and so before Host.start builds the activity, so every MediaPlayer
     * the app makes gets this info. The 120000 ms is what reads back as "02:00" and "2分钟0秒" on the
     * video screen.
     */
    @Before
    public void media() {
        // the host has no video decoder: every video is two minutes long and ready at once
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(120000, 10));
    }

    /**
     * Static fields live on between the tests of one sandbox, so they are put back here. Otherwise
     * a test that set a paying answer would make the next test's checkout succeed.
     */
    @After
    public void unpaid() {
        // Under "4000" the tests that tap 支付 without setting an answer expect 支付失败 and an order
        // left unpaid.
        PayTask.answer = "4000";
        Constants.payinfo = new JSONObject();
        // Runs last, so pending calls and timers finish or are stopped after the statics are
        // already reset.
        Host.stop();
    }

    // ------------------------------------------------------------------ helpers

    static Store store() {
        // Backend.current() is only there once Host.backend() has run, which every login does
        // through Host.start.
        return Backend.current().store();
    }

    /** Shown and on the screen. */
    static boolean seen(View v) {
        // Stricter than Host.shown, which only checks visibility, alpha and attachment up the
        // parents. getGlobalVisibleRect is false for a view clipped out entirely, such as a row
        // scrolled past a ScrollView's edge. The more-than-one-pixel size rules out slivers at
        // that edge.
        Rect r = new Rect();
        return shown(v) && v.getGlobalVisibleRect(r) && r.width() > 1 && r.height() > 1;
    }

    /**
     * Like Host.text, but only a view truly on the screen counts. The last match in all()'s
     * level-by-level walk wins, so a view deeper in the tree is picked over an earlier one.
     */
    static TextView see(View root, String text) {
        TextView found = null;
        for (View v : all(root)) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && seen(v)) {
                found = (TextView) v;
            }
        }
        return found;
    }

    static void tapSeen(View root, String text) {
        // The assertion fails with the missing text instead of a NullPointerException inside tap.
        TextView v = see(root, text);
        assertNotNull("no \"" + text + "\" on the screen", v);
        tap(v);
    }

    MainActivity courses(String phone, String password) {
        // Sets ma before the tab tap. The wait for the first 素描 course on the screen means the
        // list has loaded before any course() call.
        ma = login(phone, password);
        tapText(ma.bottomView, "课程");
        waitFor("the course list", () -> ma.keChenView != null && see(ma.keChenView, "零基础素描入门") != null);
        return ma;
    }

    /** Opens a course of the catalogue (tab title, course title) and waits for its detail. */
    View course(String tab, String title) {
        // 素描 is the tab already open after courses(), so tapping it again is skipped. For example,
        // course("色彩", "水彩风景速成") taps 色彩 and then waits for 水彩风景速成 before tapping it.
        if (!"素描".equals(tab)) {
            tapSeen(ma.keChenView, tab);
            waitFor(title, () -> see(ma.keChenView, title) != null);
        }
        tapSeen(ma.keChenView, title);
        return detail();
    }

    View detail() {
        // The 介绍 tab shows once the detail has loaded. Host.settle then moves the clock 20 × 100
        // ms, so later see() checks find the views in their final places.
        waitFor("the course detail", () -> ma.keChenXiangView != null && see(ma.keChenXiangView, "介绍") != null);
        settle();
        return ma.keChenXiangView;
    }

    /** From the 目录 tab of the open course, the video screen of a row. */
    MovieView video(String movietitle) {
        // The video screen counts as ready only when both shiPinGuanKanView and its movieView
        // exist. The caller needs the player inside it.
        waitFor("the 目录 tab", () -> see(ma.keChenXiangView, "目录") != null);
        tapSeen(ma.keChenXiangView, "目录");
        waitFor(movietitle, () -> see(ma.keChenXiangView, movietitle) != null);
        tapSeen(ma.keChenXiangView, movietitle);
        waitFor("the video screen", () -> ma.shiPinGuanKanView != null && ma.shiPinGuanKanView.movieView != null);
        settle();
        return ma.shiPinGuanKanView.movieView;
    }

    /** The plain pictures (icons) directly in g. */
    static List<ImageView> icons(ViewGroup g) {
        List<ImageView> out = new java.util.ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) {
            // Compares the class exactly, so subclasses of ImageView are left out. Only direct
            // children are looked at, not the deeper descendants.
            if (g.getChildAt(i).getClass() == ImageView.class) {
                out.add((ImageView) g.getChildAt(i));
            }
        }
        return out;
    }

    static ImageView playButton(MovieView mv) {
        // Takes the last plain ImageView child of the MovieView as the play control.
        List<ImageView> i = icons(mv);
        return i.get(i.size() - 1);
    }

    MovieView play(String movietitle) {
        MovieView mv = video(movietitle);
        tap(playButton(mv));
        // MediaPlayer.isPlaying is the sign that the tap started the video. The settle after it
        // lets about two seconds of playback pass on the looper's clock.
        waitFor("playback", () -> mv.mediaPlayer.isPlaying());
        settle();
        return mv;
    }

    static JSONObject row(String coll, String field, String value) {
        return store().find(coll, field, value);
    }

    static JSONObject user(String phone) {
        return store().user(phone);
    }

    /** The 购买 page of the open course, with the checkout data in. */
    View buyPage() {
        tapSeen(ma.keChenXiangView, "购买");
        waitFor("the purchase page", () -> ma.gouMaiView != null && see(ma.gouMaiView, "选择支付方式") != null);
        settle();
        return ma.gouMaiView;
    }

    static JSONObject lastOrder(String phone) {
        // The last row for the phone is taken as the order that a test's 支付 just made.
        List<JSONObject> o = store().findAll("dingdan", "phone", phone);
        return o.get(o.size() - 1);
    }

    /** The title pill of the post with this text under host, scrolled onto the screen. */
    TextView pill(View host, android.widget.ScrollView scroll, String post, String title) {
        // Among the SY_coustombtn views under host, the one whose subtree shows the post's text
        // gives the title pill. If several match, the last one wins.
        TextView pill = null;
        for (View x : all(host)) {
            if (x instanceof com.e.dhxx.scroll.SY_coustombtn && text(x, post) != null) {
                pill = text(x, title);
            }
        }
        // A negative dy drags the finger upward, which brings lower rows up. Twelve quarter-screen
        // swipes reach about three screen heights at most.
        for (int i = 0; i < 12 && !seen(pill); i++) {
            swipe(scroll, 0, -ma.mainh / 4f);
        }
        return pill;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi") // three course rows fit on the screen
    public void catalogueListsCoursesByTypeAndSubTag() throws Exception {
        // The 素描 tab lists its courses with a "lessons/price" summary such as "3讲/99.0元" and a
        // sub-tag 素描基础. The sub-tag 进阶 then narrows the list.
        courses("13800000001", "123456");
        assertNotNull(text(ma.keChenView, "素描静物进阶"));
        assertNotNull(text(ma.keChenView, "3讲/99.0元"));
        assertNotNull(text(ma.keChenView, "素描基础"));
        tapSeen(ma.keChenView, "进阶");
        // Uses text rather than see, so a course counts as gone only when it is no longer shown,
        // not merely scrolled away.
        waitFor("the sub-tag list", () -> text(ma.keChenView, "零基础素描入门") == null && text(ma.keChenView, "素描静物进阶") != null);
        tapSeen(ma.keChenView, "色彩");
        waitFor("the 色彩 courses", () -> see(ma.keChenView, "色彩构成基础") != null && see(ma.keChenView, "水彩风景速成") != null);
        tapSeen(ma.keChenView, "我的课程");
        // bought (水彩) and watched (素描入门)
        waitFor("my courses", () -> see(ma.keChenView, "水彩风景速成") != null && see(ma.keChenView, "零基础素描入门") != null);
        // 色彩构成基础 is in the 色彩 tab but was neither bought nor watched, so it must be missing from
        // 我的课程.
        assertNull(see(ma.keChenView, "色彩构成基础"));
    }

    @Test
    public void friendsCourseLibraryOpensACourse() throws Exception {
        // From a friend's profile: the contacts, then 李晓红's page, then her 课程库, which is a
        // TuKeChenView added under ma.frameLayout.
        ma = login();
        tapText(ma.bottomView, "工具");
        waitFor("the friends", () -> text(ma.gongJuView, "好友通讯录") != null);
        tapText(ma.gongJuView, "好友通讯录");
        waitFor("the contacts", () -> first(ma.frameLayout, AddView.class) != null
                && text(first(ma.frameLayout, AddView.class), "李晓红") != null);
        settle();
        tapText(first(ma.frameLayout, AddView.class), "李晓红");
        waitFor("the profile", () -> first(ma.frameLayout, ShowFriendView.class) != null
                && text(first(ma.frameLayout, ShowFriendView.class), "课程库") != null);
        settle();
        tapText(first(ma.frameLayout, ShowFriendView.class), "课程库");
        waitFor("the library", () -> first(ma.frameLayout, TuKeChenView.class) != null
                && see(first(ma.frameLayout, TuKeChenView.class), "人物速写技法") != null);
        TuKeChenView lib = first(ma.frameLayout, TuKeChenView.class);
        assertNotNull(see(lib, "视频库"));
        assertNotNull(see(lib, "场景速写"));
        // The library card shows the full price 129.0 and the member saving 30.0.
        assertNotNull(see(lib, "￥129.0"));
        assertNotNull(see(lib, "会员减￥30.0"));
        // The course picture has no text to match, so it is found by a content description that
        // holds the title.
        for (View v : all(lib)) {
            if (v instanceof ImageView && String.valueOf(v.getContentDescription()).contains("人物速写技法")) {
                tap(v);
            }
        }
        detail();
        assertNotNull(see(ma.keChenXiangView, "人物速写技法"));
    }

    @Test
    public void courseDetailShowsIntroVideosAndMemberPrice() throws Exception {
        courses("13800000001", "123456");
        // A member sees the paid course 素描静物进阶 at its member price, with the saving shown beside
        // it.
        View d = course("素描", "素描静物进阶");
        assertNotNull(see(d, "静物组合的构图、明暗与质感表现。"));
        assertNotNull(see(d, "静物写生全流程讲解。"));
        assertNotNull(see(d, "64人正在学习"));
        // a member pays 99 - 20
        assertNotNull(see(d, "应付:¥"));
        assertNotNull(see(d, "79.0"));
        assertNotNull(see(d, "已节省¥ 20.0"));
        assertNotNull(see(d, "拼团"));
        tapSeen(d, "目录");
        waitFor("the videos", () -> see(d, "陶罐的明暗") != null);
        // 试看 and 更新 are the labels that the 目录 rows show.
        assertNotNull(see(d, "试看"));
        assertNotNull(see(d, "布料的质感"));
        assertNotNull(see(d, "更新"));
    }

    @Test
    public void favouriteAndUnfavouriteACourse() throws Exception {
        courses("13800000001", "123456");
        View d = course("素描", "素描静物进阶");
        ViewGroup scroll = first(d, android.widget.ScrollView.class);
        // The star is the first plain ImageView directly in the first child of the detail
        // ScrollView's content.
        ImageView star = icons((ViewGroup) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0)).get(0);
        tap(star);
        waitFor("the favourite", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Throws if no favourite row was made, since get(0) needs at least one match.
        JSONObject fav = store().where("shoucang", o -> o.optString("phone").equals("13800000001")
                && o.optString("createtime").equals(JINGWU)).get(0);
        assertEquals("kechen", fav.optString("shoucangtype"));
        tap(star);
        waitFor("the removal", () -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        // After the second tap no favourite row of this course is left, for any user.
        assertTrue(store().where("shoucang", o -> o.optString("createtime").equals(JINGWU)).isEmpty());
    }

    @Test
    public void watchingResumesAndRecordsTheProgress() throws Exception {
        courses("13800000001", "123456");
        course("素描", "零基础素描入门");
        MovieView mv = play("认识工具");
        assertTrue(mv.mediaPlayer.getCurrentPosition() >= 30000);
        // After this play the play count of video 101 reads 301.
        assertEquals("301", row("shipin", "ids", "101").optString("cishu"));
        assertNotNull(see(ma.shiPinGuanKanView, "2分钟0秒  |  "));
        assertNotNull(see(ma.shiPinGuanKanView, "02:00"));
        // the progress is posted every 5 s of playing
        waitFor("the progress record", () -> {
            // Each check moves the looper 500 ms more, and waitFor adds 20 ms. About ten rounds of
            // roughly 520 ms pass the 5 s posting interval.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            JSONArray v = store().where("liulan", o -> o.optString("createtime").equals(SUMIAO)
                    && o.optString("phone").equals("13800000001")).get(0).optJSONArray("videos");
            // A jindu above 30000 ms shows that a new progress was posted after the resume point.
            return Long.parseLong(v.optJSONObject(0).optString("jindu")) > 30000;
        });
        // the video was fetched from the file host and kept for the next time
        String url = row("shipin", "ids", "101").optString("movieurl");
        waitFor("the cached copy", () -> {
            // Each poll opens its own SqliteObj on the activity and closes it in finally. Any
            // exception, such as no row or bad JSON, counts as not yet done.
            com.e.dhxx.sql.SqliteObj db = new com.e.dhxx.sql.SqliteObj(ma);
            db.CreateDHFileTable();
            try {
                JSONObject f = db.SelectDHFileTable(new JSONObject().put("remoteaddr", url));
                // Done only when the lookup answers "true" and the local file that its message
                // names is not empty.
                return f.getString("code").equals("true")
                        && new java.io.File(new JSONObject(f.getString("message")).getString("localaddr")).length() > 0;
            } catch (Exception e) {
                return false;
            } finally {
                db.closeDB();
            }
        });
    }

    @Test
    public void fullScreenGoesOnFromTheCurrentPoint() throws Exception {
        courses("13800000001", "123456");
        course("素描", "零基础素描入门");
        MovieView mv = play("认识工具");
        // Four more seconds on the clock, so the position has moved past the 30 s resume point.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        int now = mv.mediaPlayer.getCurrentPosition();
        assertTrue(now > 30000);
        List<ImageView> controls = icons(mv.topView);
        // The last plain icon of the top bar is taken as the full-screen control.
        tap(controls.get(controls.size() - 1));
        // Robolectric records the started intent but does not launch it, so the test builds
        // MovieActivity from it by hand.
        Intent full = shadowOf(ma).getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), full.getComponent().getClassName());
        // The intent carries the position as a string, which must be at least the position read
        // before the tap.
        assertTrue(Integer.parseInt(full.getStringExtra("jindu")) >= now);
        // This activity is not in Host's started list, so Host.stop does not destroy it.
        MovieActivity big = Robolectric.buildActivity(MovieActivity.class, full).setup().get();
        waitFor("full-screen playback", () -> big.movieView.mediaPlayer.isPlaying());
        settle();
        assertTrue(big.movieView.mediaPlayer.getCurrentPosition() >= now);
        // A volume key must leave playback running, while back must stop it.
        big.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(big.movieView.mediaPlayer.isPlaying());
        big.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(big.movieView.mediaPlayer.isPlaying());
        settle();
        assertNotNull(ma.shiPinGuanKanView.movieView);
        // On the way back the small screen holds a new MovieView instance rather than the old one.
        assertNotSame(mv, ma.shiPinGuanKanView.movieView);
    }

    @Test
    public void shareToWeChatPausesTheVideo() throws Exception {
        courses("13800000001", "123456");
        course("素描", "零基础素描入门");
        // Gives the retriever a 64×36 frame at time 1 for this video's URL, so a frame request for
        // it returns a bitmap.
        ShadowMediaMetadataRetriever.addFrame(row("shipin", "ids", "101").optString("movieurl"), new HashMap<>(), 1L,
                Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        MovieView mv = play("认识工具");
        // The first plain icon of the top bar is taken as the share control.
        tap(icons(mv.topView).get(0));
        waitFor("the share panel", () -> see(ma.shiPinGuanKanView, "微信朋友") != null);
        tapSeen(ma.shiPinGuanKanView, "微信朋友");
        assertFalse(mv.mediaPlayer.isPlaying());
        // The share choice is left in the static Constants.fenxiangjson. The host has no WeChat,
        // so isWXAppInstalled is false.
        assertEquals("wx", Constants.fenxiangjson.optString("type"));
        assertEquals("13800000001", Constants.fenxiangjson.optString("phone"));
        assertFalse(ma.api.isWXAppInstalled());
    }

    @Test
    public void transcriptCommentsAndWritingAComment() throws Exception {
        courses("13800000001", "123456");
        course("素描", "零基础素描入门");
        video("认识工具");
        View v = ma.shiPinGuanKanView;
        // The transcript lines load with the video screen, before any tab is tapped.
        waitFor("the transcript", () -> see(v, "铅笔从2H到8B，软硬不同。") != null);
        assertNotNull(see(v, "橡皮和纸笔的用法。"));
        tapSeen(v, "留言");
        waitFor("the comments", () -> text(v, "讲得很清楚，铅笔终于选对了。") != null);
        assertNotNull(text(v, "附上我的练习视频"));
        assertNotNull(text(v, "李晓红"));
        tapSeen(v, "写留言...");
        waitFor("the comment editor", () -> first(ma.frameLayout, PingLunView.class) != null);
        settle();
        PingLunView pl = first(ma.frameLayout, PingLunView.class);
        type(first(pl, EditText.class), "排线练了三遍");
        // The balance is read just before 发表, so the later check shows that publishing a comment
        // adds coins.
        long coins = Long.parseLong(user("13800000001").optString("modou"));
        tapSeen(pl, "发表");
        waitFor("the new comment", () -> text(v, "排线练了三遍") != null);
        // The new comment is stored against video 101 with the type shipin.
        JSONObject c = row("liuyan", "neirong", "排线练了三遍");
        assertEquals("101", c.optString("ids"));
        assertEquals("shipin", c.optString("shoucangtype"));
        assertTrue(Long.parseLong(user("13800000001").optString("modou")) > coins);
    }

    @Test
    public void commentVideoPlaysInlineAndOpensInAPlayer() throws Exception {
        courses("13800000001", "123456");
        course("素描", "零基础素描入门");
        video("认识工具");
        tapSeen(ma.shiPinGuanKanView, "留言");
        // A comment that carries a video shows as an inline SmallMoive, which plays by itself once
        // loaded.
        waitFor("the comment with a video", () -> first(ma.shiPinGuanKanView, com.e.dhxx.view.kechen.SmallMoive.class) != null);
        com.e.dhxx.view.kechen.SmallMoive sm = first(ma.shiPinGuanKanView, com.e.dhxx.view.kechen.SmallMoive.class);
        waitFor("inline playback", () -> sm.mediaPlayer.isPlaying());
        // performClick is called on the player directly rather than tapped.
        sm.performClick();
        Intent open = shadowOf(ma).getNextStartedActivity();
        // A click hands the clip to an outside player through an ACTION_VIEW intent on the clip's
        // URL.
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString().endsWith("liuyan_clip_1.mp4"));
    }

    @Test
    public void commentSourceLeadsToItsCourse() throws Exception {
        ma = login();
        // a fresh comment on a video of the free course, so it is on top of the exchange circle
        JSONObject post = new JSONObject(row("liuyan", "neirong", "讲得很清楚，铅笔终于选对了。").toString());
        post.put("nowtime", Store.now()).put("time", Store.now()).put("neirong", "刚看完第1讲");
        store().insert("liuyan", post);
        // the circle's 更多 beside its title on the home
        waitFor("the home", () -> text(ma.shouYeView, "交流圈") != null);
        ViewGroup list = ma.shouYeView.sy_shouyescroll.content_liner;
        TextView title = text(list, "交流圈");
        View more = null;
        // The home places its views by translation, so the 更多 pill is the SY_coustombtn whose
        // translationY lies within one text height of the 交流圈 title. The last such pill wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            View x = list.getChildAt(i);
            if (x instanceof com.e.dhxx.scroll.SY_coustombtn && text(x, "更多") != null
                    && Math.abs(x.getTranslationY() - title.getTranslationY()) < ma.textHeight) {
                more = x;
            }
        }
        // Swipes up a quarter screen at a time, at most twelve times, until the pill is on the
        // screen.
        for (int i = 0; i < 12 && !seen(more); i++) {
            swipe(ma.shouYeView.sy_shouyescroll, 0, -ma.mainh / 4f);
        }
        tap(more);
        waitFor("the exchange circle", () -> ma.jiaoLiuQuanView != null && text(ma.jiaoLiuQuanView, "刚看完第1讲") != null);
        settle();
        // The comment's course name leads to its video screen, and 进入课程 there leads to the course
        // detail.
        tapSeen(ma.jiaoLiuQuanView, "零基础素描入门");
        waitFor("the video of the comment", () -> ma.shiPinGuanKanView != null && see(ma.shiPinGuanKanView, "进入课程") != null);
        settle();
        tapSeen(ma.shiPinGuanKanView, "进入课程");
        detail();
        assertNotNull(see(ma.keChenXiangView, "从握笔、排线到几何体，带你迈出素描第一步。"));
    }

    @Test
    public void buyingACourseMakesAnOrderThatStaysUnpaid() throws Exception {
        courses("13800000001", "123456");
        course("素描", "素描静物进阶");
        View buy = buyPage();
        assertNotNull(text(buy, "¥99.0"));
        // The coupon is applied by itself, and the coin row offers 120 coins with a 100 minimum.
        assertNotNull(text(buy, "已自动使用优惠卷  -20.0"));
        assertNotNull(text(buy, "会员可优惠20.0元，续费会员"));
        assertNotNull(text(buy, "共120，满100可用"));
        tapText(buy, "支付宝支付");
        // 99 - the coupon 20 - the member discount 20
        assertNotNull(text(buy, "59.0"));
        tapText(buy, "支付");
        // awaitDialog also closes the dialog, so the next steps are not blocked by it.
        assertEquals("支付失败", awaitDialog("the pay result"));
        JSONObject order = lastOrder("13800000001");
        assertEquals("unpaid", order.optString("status"));
        assertEquals("59.0", order.optString("total_amount"));
        assertEquals("素描静物进阶", order.optString("subject"));
        // No purchase row is made, and coupon 1 stays unused while the order is unpaid.
        assertNull(store().find("goumai", "createtime", JINGWU));
        assertEquals("0", row("youhuijuan", "ids", "1").optString("isuse"));
    }

    @Test
    public void coinsAreRoundedToTheUnitAndLowerThePrice() throws Exception {
        courses("13800000001", "123456");
        course("素描", "素描静物进阶");
        View buy = buyPage();
        tapText(buy, "共120，满100可用");
        // With 120 coins and use only in multiples of 100, at most 100 coins can be used, which is
        // worth 1 yuan.
        waitFor("the coin rule", () -> ma.moDouDiKouView != null && text(ma.moDouDiKouView, "本次最多可使用100个画币抵扣1元") != null);
        MoDouDiKouView coins = ma.moDouDiKouView;
        assertNotNull(text(coins, "·画币按100的倍数使用"));
        assertNotNull(text(coins, "·每100画币抵扣1.0元。"));
        EditText amount = first(coins, EditText.class);
        // An empty amount must be refused before any discount is applied.
        type(amount, "");
        tapText(coins, "确定");
        assertEquals("请输入要使用的画币数量", awaitDialog("the refusal"));
        // 150 is not a multiple of 100, so it is rounded down to 100 coins, that is 1 yuan.
        type(amount, "150");
        tapText(coins, "确定");
        settle();
        tapText(buy, "支付宝支付");
        // 59 - 100 coins (1 yuan); the discount sums up to 41
        assertNotNull(text(buy, "58.0"));
        // 41 is the coupon's 20, plus the member's 20, plus 1 for the coins.
        assertNotNull(text(buy, "41.0元"));
    }

    @Test
    public void membershipPageOffersPlansAndStaysUnpaid() throws Exception {
        // The second seed user is not a member, so the 色彩 member course shows the 立即充值 bar.
        courses("13800000002", "654321");
        View d = course("色彩", "色彩构成基础");
        assertNotNull(see(d, "本课程需要会员权限"));
        tapSeen(d, "立即充值");
        waitFor("the membership page", () -> ma.huiYuanZhiFuView != null && see(ma.huiYuanZhiFuView, "月度会员") != null);
        settle();
        View vip = ma.huiYuanZhiFuView;
        assertNotNull(text(vip, "会员充值"));
        assertNotNull(text(vip, "您还不是会员"));
        assertNotNull(text(vip, "4大特权"));
        // The monthly plan costs 30.0; paying with 支付宝 under the default answer leaves the order
        // unpaid.
        assertNotNull(see(vip, "30.0元"));
        tapSeen(vip, "支付宝支付");
        assertNotNull(text(vip, "30.0"));
        tapText(vip, "支付");
        assertEquals("支付失败", awaitDialog("the pay result"));
        JSONObject order = lastOrder("13800000002");
        assertEquals("vip", order.optString("payfor"));
        assertEquals("30.0", order.optString("total_amount"));
        assertEquals("unpaid", order.optString("status"));
        // Neither the stored user nor ma.vip turns into a member.
        assertEquals("false", user("13800000002").optString("vip"));
        assertEquals("false", ma.vip);
    }

    @Test
    public void joiningAGroupBuysAtTheGroupPrice() throws Exception {
        courses("13800000001", "123456");
        View d = course("素描", "素描静物进阶");
        tapSeen(d, "拼团");
        // The group has one member out of three, so it still needs two more.
        waitFor("the group", () -> first(d, CanTuanView.class) != null && text(first(d, CanTuanView.class), "3人拼团，还差2人") != null);
        CanTuanView group = first(d, CanTuanView.class);
        assertNotNull(text(group, "2030年12月31日18结束团购"));
        assertNotNull(text(group, "李晓红"));
        TextView join = text(group, "拼");
        // The 拼 button is only enabled after the countdown starts, so the tap waits for it.
        waitFor("the countdown", () -> join.isEnabled());
        tap(join);
        waitFor("the purchase page", () -> ma.gouMaiView != null && text(ma.gouMaiView, "¥59.0") != null
                && text(ma.gouMaiView, "选择支付方式") != null);
        // The paying answer only has to be set before 支付, so it can come after the purchase page
        // opens.
        PayTask.answer = "9000";
        tapText(ma.gouMaiView, "支付宝支付");
        // 59 - the coupon 20 - the member discount 20
        assertNotNull(text(ma.gouMaiView, "19.0"));
        tapText(ma.gouMaiView, "支付");
        waitFor("the purchase", () -> store().find("goumai", "createtime", JINGWU) != null);
        assertEquals("true", row("goumai", "createtime", JINGWU).optString("pintuan"));
        // Two members: the one already in the group and this user.
        assertEquals(2, row("tuan", "goodsid", JINGWU).getJSONArray("members").length());
        // the reward for buying and the group's coins
        assertEquals("160", user("13800000001").optString("modou"));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void paidPurchaseUsesTheCouponAndUnlocksTheCourse() throws Exception {
        // Set before the login, so every payment in this test succeeds.
        PayTask.answer = "9000";
        courses("13800000001", "123456");
        course("素描", "素描静物进阶");
        View buy = buyPage();
        tapText(buy, "支付宝支付");
        tapText(buy, "支付");
        waitFor("the purchase", () -> store().find("goumai", "createtime", JINGWU) != null);
        JSONObject order = lastOrder("13800000001");
        assertEquals("paid", order.optString("status"));
        assertEquals("1", order.optString("used"));
        // Paying marks coupon 1 as used; the unpaid test leaves it at 0.
        assertEquals("1", row("youhuijuan", "ids", "1").optString("isuse"));
        // the reward for buying
        assertEquals("130", user("13800000001").optString("modou"));
        // The detail reloads without 购买 once the course is bought. 陶罐的明暗, which a non-member
        // cannot open, then plays.
        waitFor("the course page again", () -> see(ma.keChenXiangView, "介绍") != null && see(ma.keChenXiangView, "购买") == null);
        play("陶罐的明暗");
    }

    @Test
    public void paidMembershipOpensTheMembersCourse() throws Exception {
        PayTask.answer = "9000";
        courses("13800000002", "654321");
        course("色彩", "色彩构成基础");
        tapSeen(ma.keChenXiangView, "立即充值");
        waitFor("the plans", () -> ma.huiYuanZhiFuView != null && see(ma.huiYuanZhiFuView, "月度会员") != null);
        settle();
        tapSeen(ma.huiYuanZhiFuView, "支付宝支付");
        tapText(ma.huiYuanZhiFuView, "支付");
        // After payment ma.vip holds the end time instead of "false".
        waitFor("the membership", () -> !"false".equals(ma.vip));
        long until = Long.parseLong(user("13800000002").optString("vip"));
        // The end is more than 29 days away: 29 × 86400000 ms from now.
        assertTrue(until > System.currentTimeMillis() + 29 * 86400000L);
        detail();
        // detail() alone does not wait for the bar to disappear, so this wait checks that the
        // members' course has been unlocked.
        waitFor("the bar gone", () -> see(ma.keChenXiangView, "立即充值") == null);
        play("色相环");
    }

    @Test
    public void weChatPayWithoutWeChatLeavesTheOrderUnpaid() throws Exception {
        courses("13800000001", "123456");
        course("素描", "素描静物进阶");
        View buy = buyPage();
        tapText(buy, "微信支付");
        tapText(buy, "支付");
        // The host has no WeChat, so the order is left unpaid but is recorded with the type 微信支付.
        assertEquals("请先安装微信", awaitDialog("the pay result"));
        assertEquals("unpaid", lastOrder("13800000001").optString("status"));
        assertEquals("微信支付", lastOrder("13800000001").optString("type"));
    }

    @Test
    public void serverRefusesAVideoWithoutTheRight() throws Exception {
        courses("13800000001", "123456");
        // the membership ended on the server after the login: the app still shows the row as open
        user("13800000001").put("vip", "false");
        course("素描", "素描静物进阶");
        MovieView mv = video("布料的质感");
        tap(playButton(mv));
        // The refusal comes from the server's answer to the play request, not from the row's lock.
        assertEquals("您未有观看此视频的权限", awaitDialog("the refusal"));
        assertFalse(mv.mediaPlayer.isPlaying());
        // After the refusal the play count of video 203 must read 20.
        assertEquals("20", row("shipin", "ids", "203").optString("cishu"));
    }

    @Test
    public void nonMemberSeesFullPriceTrialAndLocks() throws Exception {
        courses("13800000002", "654321");
        View d = course("素描", "素描静物进阶");
        assertNotNull(see(d, "99.0"));
        assertNotNull(see(d, "会员可省¥ 20.0"));
        tapSeen(d, "目录");
        waitFor("the videos", () -> see(d, "陶罐的明暗") != null);
        // A locked row opens no video screen for a non-member, so shiPinGuanKanView stays null.
        tapSeen(d, "陶罐的明暗");
        assertNull(ma.shiPinGuanKanView);
        // 静物构图 is open to the non-member and plays; its play count then reads 91.
        play("静物构图");
        assertEquals("91", row("shipin", "ids", "201").optString("cishu"));
    }

    @Test
    public void freeAndBoughtCoursesShowNoPriceBar() throws Exception {
        courses("13800000001", "123456");
        View free = course("素描", "零基础素描入门");
        assertNull(see(free, "购买"));
        course("色彩", "水彩风景速成");
        // Waits for a new detail view, not the one left from the free course, before it checks the
        // bought course.
        waitFor("the bought course", () -> ma.keChenXiangView != free && see(ma.keChenXiangView, "介绍") != null);
        settle();
        assertNull(see(ma.keChenXiangView, "购买"));
        assertNull(see(ma.keChenXiangView, "应付:¥"));
    }

    @Test
    public void startingAGroupMakesTheUserItsLeader() throws Exception {
        courses("13800000001", "123456");
        // Nobody has started a group for 人物速写技法, so 立即开团 starts one.
        View d = course("速写", "人物速写技法");
        tapSeen(d, "拼团");
        waitFor("no group yet", () -> first(d, CanTuanView.class) != null && text(first(d, CanTuanView.class), "还未有人发起拼团") != null);
        tapText(first(d, CanTuanView.class), "立即开团");
        waitFor("the purchase page", () -> ma.gouMaiView != null && text(ma.gouMaiView, "¥79.0") != null);
        // Starting the group stores the user as its leader, with a size of 2.
        JSONObject g = row("tuan", "goodsid", RENWU);
        assertEquals("13800000001", g.optString("leader"));
        assertEquals("2", g.optString("tuannum"));
        // this seller takes no coins
        waitFor("the coin row", () -> text(ma.gouMaiView, "该商品不支持画币抵扣") != null);
    }

    @Test
    public void toolItemOffersPlainPurchaseOrGroup() throws Exception {
        ma = login();
        // the home's post about the thread table links to that tool
        waitFor("the post", () -> text(ma.shouYeView, "M6的小径数据很实用") != null);
        // The home post about the thread table carries a 螺纹查询 pill that opens that tool.
        TextView pill = pill(ma.shouYeView, ma.shouYeView.sy_shouyescroll, "M6的小径数据很实用", "螺纹查询");
        tap(pill);
        waitFor("the tool", () -> ma.chaXunSubView != null && see(ma.chaXunSubView, "M8") != null);
        settle();
        tapSeen(ma.chaXunSubView, "M8");
        waitFor("the record", () -> first(ma.frameLayout, com.e.dhxx.view.gongju.chaxun.ChaXunSubSubView.class) != null
                && see(first(ma.frameLayout, com.e.dhxx.view.gongju.chaxun.ChaXunSubSubView.class), "3D下载") != null);
        settle();
        View record = first(ma.frameLayout, com.e.dhxx.view.gongju.chaxun.ChaXunSubSubView.class);
        tapSeen(record, "3D下载");
        waitFor("the chooser", () -> first(record, ChooserShopView.class) != null);
        settle();
        // a tap on the dim background closes it
        tap(first(record, ChooserShopView.class).bkView);
        assertNull(first(record, ChooserShopView.class));
        tapSeen(record, "3D下载");
        waitFor("the chooser again", () -> first(record, ChooserShopView.class) != null);
        settle();
        tapSeen(first(record, ChooserShopView.class), "拼团");
        waitFor("the group", () -> first(record, CanTuanView.class) != null && text(first(record, CanTuanView.class), "还未有人发起拼团") != null);
        // Picking 拼团 replaces the chooser with the group panel.
        assertNull(first(record, ChooserShopView.class));
        // Taps the group panel's first child, then opens the chooser again for the plain purchase.
        tap(((ViewGroup) first(record, CanTuanView.class)).getChildAt(0));
        settle();
        tapSeen(record, "3D下载");
        waitFor("the chooser once more", () -> first(record, ChooserShopView.class) != null);
        settle();
        tapSeen(first(record, ChooserShopView.class), "裸购");
        waitFor("the purchase page", () -> ma.gouMaiView != null && text(ma.gouMaiView, "选择支付方式") != null);
        // 裸购 goes straight to checkout at the item's price of ¥5.00.
        assertNotNull(text(ma.gouMaiView, "¥5.00"));
    }
}
