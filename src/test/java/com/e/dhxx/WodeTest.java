/*
 * Checks the me tab (我的) and the pages it opens; each test starts through wode(), which walks the
 * first-run guide, consents, logs in and opens the tab. Helpers find views by text or class under
 * MainActivity.frameLayout1 and advance the paused main looper in 50 ms steps through later().
 * They read the backend's Store to compare what the app shows or saved. Pages are opened with
 * open() and left with back() or the back key, and shownPage() returns the last shown instance of
 * a class, so a reopened page is found. Choreographer frames are paused before each test and
 * Host.stop runs after it.
 */
package com.e.dhxx;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.e.dhxx.view.DH_fangwen;
import com.e.dhxx.view.UpView;
import com.e.dhxx.view.gongju.jisuan.JiSuanSubView;
import com.e.dhxx.view.kechen.KeChenXiangView;
import com.e.dhxx.view.kechen.ShiPinGuanKanView;
import com.e.dhxx.view.shouye.zhishiku.ZhiShiKuSubView;
import com.e.dhxx.view.wode.bianji.GeRenZiLiaoView;
import com.e.dhxx.view.wode.guanyu.GuanYuView;
import com.e.dhxx.view.wode.huancun.HuanCunSubView;
import com.e.dhxx.view.wode.youhuijuan.YouHuiJuanView;
import com.e.dhxx.view.zhifu.HuiYuanZhiFuView;
import com.e.dhxx.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.alipay.share.sdk.openapi.APWebPageObject;
import com.alipay.share.sdk.openapi.BaseReq;
import com.alipay.share.sdk.openapi.IAPApi;
import com.alipay.share.sdk.openapi.SendMessageToZFB;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.backend.Store;

import static com.e.dhxx.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The me tab, from the program's start through the real views, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WodeTest {
    /**
     * The seed user's phone; the tests log in with password 123456 and expect the name 张小明.
     */
    static final String U = "13800000001";

    // ------------------------------------------------------------------ helpers

    /**
     * Frames come only as time passes: a list header's dot animation loops until its list has
     * loaded (the favourites' unopened tabs), and an unpaused host would draw it without end.
     */
    @Before
    public void framesFollowTheClock() {
        // With frames paused, only later() and idle() move animations forward, so each test
        // decides how far they run.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void stop() {
        Host.stop();
    }

    /** Lets time pass on the main thread (animations, delayed posts) and background work finish. */
    static void later(long ms) {
        // Rounds up to whole 50 ms steps: later(300) runs 6 steps, and later(70) runs 2, or 100
        // ms. The 2 ms real sleep per step gives background threads time to post their replies,
        // which the next step then runs.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            SystemClock.sleep(2);
        }
    }

    /** A finger dragged from right to left across v. */
    static void swipeLeft(View v) {
        View decor = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The drag runs along the vertical middle from 80% to 20% of the width, in window
        // coordinates: for a view at x 0 that is 720 px wide, x goes from 576 to 144 in five moves
        // of 86.4 px.
        float y = at[1] + v.getHeight() / 2f, x0 = at[0] + v.getWidth() * 0.8f, x1 = at[0] + v.getWidth() * 0.2f;
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 5; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y, 0));
            // Runs what each move posts before the next move is sent.
            idle();
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x1, y, 0));
        // 1.5 s of main-looper time lets the swiped view come to rest.
        later(1500);
    }

    /** Start, first-run guide, privacy consent, login as the seed user, then the 我的 tab. */
    static MainActivity wode() {
        return wode(U, "123456", () -> { });
    }

    /** As a user, with seed changes made once the stand-in has its seed again. */
    static MainActivity wode(String phone, String password, Runnable seed) {
        MainActivity ma = start();
        // The seed change runs before any screen loads, so the login and the me tab already read
        // the changed data.
        seed.run();
        later(300);
        // Two swipes reach the third guide page, the one with the 立即体验 button.
        swipeLeft(ma.frameLayout1);
        swipeLeft(ma.frameLayout1);
        tapText(ma.frameLayout1, "立即体验");
        later(300);
        tapText(ma.frameLayout1, "同意");
        later(300);
        type(ma.sy_welcome.username, phone);
        type(ma.sy_welcome.userpass, password);
        tapText(ma.frameLayout1, "登录");
        waitFor("home", () -> ma.bottomView != null);
        later(500);
        tapText(ma.frameLayout1, "我的");
        // The 签到送 row showing is taken as the sign that the me tab has rendered.
        waitFor("me tab", () -> text(ma.frameLayout1, "签到送") != null);
        later(300);
        return ma;
    }

    /** Taps a row of the me tab and waits for the page it opens. */
    static <T extends View> T open(MainActivity ma, String row, Class<T> page) {
        tapText(ma.frameLayout1, row);
        // The page is looked up again after 600 ms, so the instance returned is the one still
        // shown after its opening animation.
        waitFor(page.getSimpleName(), () -> shownPage(ma, page) != null);
        later(600);
        return shownPage(ma, page);
    }

    /**
     * Keeps the last match in all()'s order rather than the first, so when a page class has been
     * opened twice the later instance is returned; gives null if none is shown.
     */
    static <T extends View> T shownPage(MainActivity ma, Class<T> type) {
        T found = null;
        for (View v : all(ma.frameLayout1)) {
            if (type.isInstance(v) && shown(v)) {
                found = type.cast(v);
            }
        }
        return found;
    }

    static void waitText(View root, String s) {
        waitFor("\"" + s + "\"", () -> text(root, s) != null);
    }

    static void back(View page) {
        // Taps the back image of the page's first UpView, then lets 800 ms pass for the page to
        // close.
        tap(first(page, UpView.class).imageView);
        later(800);
    }

    /** Epoch ms as the app shows it, in this machine's time zone. */
    static String day(String ms, String pattern) {
        // Uses the default time zone, so one instant can give different days: 1577836800000 is
        // 2020-01-01 in UTC but 2019-12-31 west of it.
        return new java.text.SimpleDateFormat(pattern).format(new java.util.Date(Long.parseLong(ms)));
    }

    static JSONObject user() {
        return store().user(U);
    }

    static Store store() {
        return standin.backend.Backend.current().store();
    }

    static String lastDialog() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // Only a showing androidx AlertDialog counts; a DatePickerDialog or a dismissed dialog
        // gives null.
        return d instanceof androidx.appcompat.app.AlertDialog && d.isShowing()
                ? ((TextView) d.findViewById(android.R.id.message)).getText().toString() : null;
    }

    /**
     * Texts of shown TextViews in traversal order; the tests only check membership, so order does
     * not matter.
     */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (View v : all(root)) {
            if (v instanceof TextView && shown(v)) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    /** The tappable row holding the text s. */
    static View row(View root, String s) {
        TextView t = text(root, s);
        assertNotNull("no row " + s, t);
        View v = t;
        // Climbs from the label to its nearest ancestor with a click listener, since the tappable
        // row is often a container around the text.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void meHomeShowsTheUserAndCounts() throws Exception {
        MainActivity ma = wode();
        List<String> t = texts(ma.wodeView);
        assertTrue(t.contains("张小明"));
        // The expiry line is built from the user's vip epoch ms, formatted the same way the app
        // formats it.
        assertTrue(t.contains("有效期至" + day(user().optString("vip"), "yyyy.MM.dd")));
        assertTrue(t.contains("会员尊享：全部会员课程免费学"));
        // The counts come from the store, so they follow the seed: one record per liuyan row, and
        // a video total that sums every liulan record's videos array.
        assertTrue(t.contains("共" + store().findAll("liuyan", "phone", U).size() + "条记录"));
        int videos = 0;
        for (JSONObject r : store().findAll("liulan", "phone", U)) {
            videos += r.getJSONArray("videos").length();
        }
        assertTrue(t.contains("共" + videos + "个视频"));
        assertTrue(t.contains("软件升级(当前版本1.0)"));
    }

    @Test
    public void buyVipOpensTheMembershipPage() {
        MainActivity ma = wode();
        tapText(ma.wodeView, "有效期至" + day(user().optString("vip"), "yyyy.MM.dd"));
        waitFor("membership page", () -> shownPage(ma, HuiYuanZhiFuView.class) != null);
        // The membership page keeps wodeView as the page it returns to.
        assertSame(ma.wodeView, ma.huiYuanZhiFuView.supView);
    }

    static GeRenZiLiaoView profile(MainActivity ma) {
        ImageView edit = null;
        for (View v : all(ma.wodeView)) {
            // The exact-class match skips ImageView subclasses; of the plain clickable ImageViews,
            // the last one found is taken as the edit button.
            if (v.getClass() == ImageView.class && v.hasOnClickListeners()) {
                edit = (ImageView) v;
            }
        }
        tap(edit);
        later(800);
        return shownPage(ma, GeRenZiLiaoView.class);
    }

    @Test
    public void profileNicknameAndGenderAreSavedAndReadBack() throws Exception {
        MainActivity ma = wode();
        GeRenZiLiaoView p = profile(ma);
        tap(row(p, "昵称"));
        later(800);
        View nick = shownPage(ma, com.e.dhxx.view.wode.bianji.NiChenSetView.class);
        type(first(nick, EditText.class), "小明同学");
        tapText(nick, "修改");
        later(800);
        assertNotNull(text(p, "小明同学"));
        tap(row(p, "性别"));
        later(800);
        View sex = shownPage(ma, com.e.dhxx.view.wode.bianji.XingBie.class);
        // Taps 男 first and then switches to 女 before saving, so the check proves the final choice
        // wins.
        tap(row(sex, "男"));
        tapText(sex, "女");
        tapText(sex, "修改");
        later(800);
        assertNotNull(text(p, "女"));
        back(p);
        // The store is checked only after leaving the profile with back(p); the gender is stored
        // as "woman".
        waitFor("saved", () -> user().optString("name").equals("小明同学"));
        assertEquals("woman", user().getString("xingbie"));
        waitText(ma.wodeView, "小明同学");
        later(500);
        GeRenZiLiaoView again = profile(ma);
        assertNotNull("the saved gender reads back", text(again, "女"));
    }

    @Test
    public void jobTitleAndStartDateAreEditedAndSaved() throws Exception {
        MainActivity ma = wode();
        GeRenZiLiaoView p = profile(ma);
        assertNotNull(text(p, "设计师"));
        // The seeded start date shows as yyyy-MM-dd in local time.
        assertNotNull(text(p, day("1577836800000", "yyyy-MM-dd")));
        tap(row(p, "职位"));
        later(800);
        View job = shownPage(ma, com.e.dhxx.view.wode.bianji.ZhiWeiView.class);
        type(first(job, EditText.class), "插画师");
        tapText(job, "修改");
        later(800);
        tap(row(p, "开始工作时间"));
        later(1500);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 2 is March and the page must show 2021-03-05.
        picker.updateDate(2021, 2, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        View date = shownPage(ma, com.e.dhxx.view.wode.bianji.StardyTimeView.class);
        tapText(date, "确定");
        later(800);
        assertNotNull(text(p, "插画师"));
        assertNotNull(text(p, "2021-03-05"));
        back(p);
        waitFor("saved", () -> user().optString("job").contains("插画师"));
        // The job field is a JSON array held in a string; its first entry holds the title and
        // jobtime in epoch ms.
        JSONObject saved = new JSONArray(user().getString("job")).getJSONObject(0);
        assertEquals("2021-03-05", day(saved.getString("jobtime"), "yyyy-MM-dd"));
        // Gender stays "man", so editing the job and the date leaves it alone.
        assertEquals("man", user().getString("xingbie"));
    }

    @Test
    public void avatarIsPickedUploadedAndSaved() throws Exception {
        MainActivity ma = wode();
        GeRenZiLiaoView p = profile(ma);
        // A solid 40×30 PNG in the cache dir serves as the picked photo; its bytes are kept to
        // prove the upload leaves the file unchanged.
        File photo = new File(ma.getCacheDir(), "photo.png");
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xFF336699);
        try (FileOutputStream os = new FileOutputStream(photo)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        byte[] before = Files.readAllBytes(photo.toPath());
        tap(p.roundImageView);
        // Tapping the avatar starts a GET_CONTENT picker for result, and receiveResult hands the
        // file's URI back as the chosen content.
        Intent pick = shadowOf(ma).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(ma).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The saved value must be a /files/ URL without avatar_ in it, and its name after the last
        // '/' must exist as a file in the store.
        waitFor("avatar saved", () -> user().optString("touxiang").contains("/files/") && !user().optString("touxiang").contains("avatar_"));
        String url = user().getString("touxiang");
        assertNotNull(store().getFile(url.substring(url.lastIndexOf('/') + 1)));
        assertArrayEquals("the picked photo is left as it was", before, Files.readAllBytes(photo.toPath()));
    }

    @Test
    public void weChatAvatarIsUsed() throws Exception {
        MainActivity ma = wode();
        GeRenZiLiaoView p = profile(ma);
        tapText(p, "使用微信头像");
        assertSame(p, ma.wxView);
        // WeChat answers the sign-in as at start-up: with an authorisation code to WXEntryActivity.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wxcode_bound";
        entry.onResp(resp);
        // The bound code's WeChat profile brings the avatar wx_zhangxm.png, saved under /files/.
        waitFor("WeChat avatar saved", () -> user().optString("touxiang").endsWith("/files/wx_zhangxm.png"));
    }

    @Test
    public void ordersListPaidOrders() {
        MainActivity ma = wode();
        View page = open(ma, "订单", com.e.dhxx.view.wode.dingdan.DingDanView.class);
        waitText(page, "年度会员");
        List<String> t = texts(page);
        assertTrue(t.contains("钢材重量计算"));
        assertTrue(t.contains("用券"));
        // The seeded paid orders show the item, the coupon use, -298.0, the order number and the
        // 支付宝支付 label.
        assertTrue(t.contains("-298.0"));
        assertTrue(t.contains("订单号  1716500000000"));
        assertTrue(t.contains("支付宝支付"));
        assertFalse("unpaid orders are not listed", t.contains("色彩构成基础"));
    }

    @Test
    public void favouritesTabsListAndOpenTheirItems() {
        MainActivity ma = wode();
        View page = open(ma, "收藏", com.e.dhxx.view.wode.shoucang.ShouCangView.class);
        waitText(page, "齿轮计算");
        assertNotNull(text(page, "颜色查询"));
        tapText(page, "齿轮计算");
        waitFor("tool page", () -> shownPage(ma, JiSuanSubView.class) != null);
        later(600);
        // The back key goes straight to the activity's onKeyDown rather than through the window.
        ma.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        later(1000);
        // Each tab name is paired by index with an item it lists and with the page class that item
        // opens.
        String[][] tabs = {{"课程", "色彩构成基础"}, {"视频", "排线练习"}, {"知识库", "色彩的冷暖"}};
        Class<?>[] pages = {KeChenXiangView.class, ShiPinGuanKanView.class, ZhiShiKuSubView.class};
        for (int i = 0; i < tabs.length; i++) {
            tapText(page, tabs[i][0]);
            later(1000);
            waitText(page, tabs[i][1]);
            tap(text(page, tabs[i][1]));
            // asSubclass gives the Class<? extends View> that shownPage needs, and the final copy
            // lets the lambda capture it.
            final Class<? extends View> c = pages[i].asSubclass(View.class);
            waitFor(c.getSimpleName(), () -> shownPage(ma, c) != null);
            later(800);
            ma.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
            later(1000);
        }
    }

    static List<View> cardViews(MainActivity ma, View page) {
        List<View> out = new ArrayList<>();
        for (View v : all(page)) {
            // Coupon cards are told apart as plain ImageViews whose layout width is mainw −
            // 2·textHeight: with mainw 720 and textHeight 40, a card is 640 px wide.
            if (v.getClass() == ImageView.class && shown(v) && v.getLayoutParams().width == ma.mainw - ma.textHeight * 2) {
                out.add(v);
            }
        }
        return out;
    }

    static int cards(MainActivity ma, View page) {
        return cardViews(ma, page).size();
    }

    @Test
    public void couponsAreSortedIntoTheirTabs() {
        MainActivity ma = wode();
        YouHuiJuanView page = open(ma, "优惠劵", YouHuiJuanView.class);
        // The seed gives this user 3 unused, 2 used and 2 expired coupons.
        waitFor("unused", () -> cards(ma, page) == 3);
        tapText(page, "已使用");
        waitFor("used", () -> cards(ma, page) == 2);
        tapText(page, "已过期");
        waitFor("expired", () -> cards(ma, page) == 2);
    }

    @Test
    public void aCouponIsPickedForAPurchase() {
        MainActivity ma = wode();
        tapText(ma.frameLayout1, "课程");
        waitFor("courses", () -> ma.keChenView != null && text(ma.keChenView, "素描静物进阶") != null);
        later(500);
        tapText(ma.keChenView, "素描静物进阶");
        waitFor("course", () -> text(ma.frameLayout1, "购买") != null);
        later(800);
        tapText(ma.frameLayout1, "购买");
        waitFor("purchase", () -> text(ma.gouMaiView, "已自动使用优惠卷  -20.0") != null);
        later(800);
        tapText(ma.gouMaiView, "已自动使用优惠卷  -20.0");
        waitFor("chooser", () -> shownPage(ma, YouHuiJuanView.class) != null);
        YouHuiJuanView page = shownPage(ma, YouHuiJuanView.class);
        // Opened from a purchase, the coupon page is in chooser mode.
        assertTrue(page.chooser);
        tapText(page, "已使用");
        waitFor("used", () -> cards(ma, page) == 2);
        tap(cardViews(ma, page).get(0));
        later(800);
        // Tapping a used card must leave the chooser open.
        assertTrue("a used coupon cannot be picked", shown(page));
        tapText(page, "未使用");
        waitFor("unused", () -> cards(ma, page) == 3);
        List<View> unused = cardViews(ma, page);
        // Picking the last unused card closes the chooser, and its value replaces the 20.0
        // discount with 5.0.
        tap(unused.get(unused.size() - 1));
        later(1000);
        assertFalse(shown(page));
        assertNotNull("the picked coupon's value is taken off", text(ma.gouMaiView, "已自动使用优惠卷  -5.0"));
    }

    @Test
    public void checkInCountsOnceADay() {
        MainActivity ma = wode();
        View page = open(ma, "签到送", com.e.dhxx.view.wode.qiandao.QianDaoView.class);
        waitText(page, "签到画币总数：45个");
        // The shown total of 45 and the user's modou are read first; checking in must add 5 to
        // both and bring the user's qiandao rows to 10.
        int coins = user().optInt("modou");
        tapText(page, "签到");
        waitText(page, "签到画币总数：50个");
        assertEquals(10, store().findAll("qiandao", "phone", U).size());
        assertEquals(coins + 5, user().optInt("modou"));
        // The 签到 label is disabled once today is signed, and stays so after the page is reopened.
        assertFalse("signed today", text(page, "签到").isEnabled());
        back(page);
        View again = open(ma, "签到送", com.e.dhxx.view.wode.qiandao.QianDaoView.class);
        waitText(again, "签到画币总数：50个");
        assertFalse(text(again, "签到").isEnabled());
    }

    @Test
    public void myPostsAreListedAndLiked() {
        MainActivity ma = wode();
        View page = open(ma, "留言", com.e.dhxx.view.wode.liuyan.UserLiuYanView.class);
        waitText(page, "按七个半头画了三张站姿，比例顺眼多了。");
        assertNotNull(text(page, "练了三张走廊，透视终于不歪了。"));
        View post = row(page, "按七个半头画了三张站姿，比例顺眼多了。");
        ImageView zan = null;
        for (View v : all(post)) {
            // The like icon is the ImageView tagged "0" inside the post's row; after the tap, its
            // tag must become "1".
            if (v instanceof ImageView && "0".equals(v.getTag())) {
                zan = (ImageView) v;
            }
        }
        // Likes are counted as the store's dianzan rows for this post's target id, before the tap.
        int likes = store().findAll("dianzan", "target", "1700000003101").size();
        tap(zan);
        waitFor("liked", () -> store().findAll("dianzan", "target", "1700000003101").size() == likes + 1);
        // zan is reassigned in the loop, so it is not effectively final; this copy lets the lambda
        // use it.
        final ImageView icon = zan;
        waitFor("icon", () -> "1".equals(icon.getTag()));
    }

    @Test
    public void viewingRecordsOpenTheirVideos() {
        MainActivity ma = wode();
        View page = open(ma, "缓存", com.e.dhxx.view.wode.huancun.HuanCunView.class);
        waitText(page, "共2个记录");
        tapText(page, "素描静物进阶");
        waitFor("detail", () -> shownPage(ma, HuanCunSubView.class) != null);
        HuanCunSubView sub = shownPage(ma, HuanCunSubView.class);
        waitText(sub, "陶罐的明暗");
        assertNotNull(text(sub, "已学习25%"));
        View a = (View) text(sub, "静物构图").getParent(), b = (View) text(sub, "陶罐的明暗").getParent();
        // Rows stack by translationY: the second starts half a textHeight after the first ends, so
        // a first row at 0 that is 120 tall with textHeight 40 puts the second at 140, within 1
        // px.
        assertEquals("rows follow each other", a.getTranslationY() + a.getLayoutParams().height + ma.textHeight / 2,
                b.getTranslationY(), 1f);
        tap(row(sub, "静物构图"));
        waitFor("video", () -> shownPage(ma, ShiPinGuanKanView.class) != null);
    }

    @Test
    public void coinsShowTheTotalAndTheRecords() {
        MainActivity ma = wode();
        View page = open(ma, "我的画币", com.e.dhxx.view.wode.modou.MoDouView.class);
        waitText(page, "120");
        assertNotNull(text(page, "签到奖励"));
        assertNotNull(text(page, "+5"));
    }

    @Test
    public void inviteSharesTheLinkAndListsInvitees() throws Exception {
        MainActivity ma = wode();
        List<Object> sent = new ArrayList<>();
        // Both share APIs are replaced, so requests are recorded in sent. The proxy answers other
        // boolean methods with false and int methods with 0, because a null returned from a
        // primitive method would throw on unboxing.
        ma.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
                (o, m, a) -> m.getName().equals("sendReq") ? sent.add(a[0]) : m.getReturnType() == boolean.class ? false
                        : m.getReturnType() == int.class ? 0 : null);
        ma.aliapi = new IAPApi() {
            public int getZFBVersionCode() { return 100; }
            public boolean sendReq(BaseReq r) { return sent.add(r); }
            public boolean handleIntent(Intent i, com.alipay.share.sdk.openapi.IAPAPIEventHandler h) { return false; }
        };
        View page = open(ma, "推荐【自由画】给好友", com.e.dhxx.view.wode.tuijian.TuiJianView.class);
        waitText(page, "你和好友都将获得30个画币");
        tapText(page, "微信");
        later(700);
        tapText(page, "微信朋友圈");
        later(700);
        tapText(page, "支付宝");
        later(700);
        tapText(page, "生活圈");
        // Four taps give exactly two requests: the first to WeChat with the timeline scene, the
        // second to Alipay with scene 1, both carrying one link.
        assertEquals(2, sent.size());
        SendMessageToWX.Req wx = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, wx.scene);
        String link = ((WXWebpageObject) wx.message.mediaObject).webpageUrl;
        // The link ends with invite.html whose phone parameter is a JSON object of the user's
        // phone, name, the config's android link and a fixed apple link.
        assertTrue(link, link.endsWith("/files/invite.html?phone=" + new JSONObject().put("phone", U).put("name", "张小明")
                .put("android", store().config().getJSONObject("tuijian").getString("android"))
                .put("apple", "https://apps.example/dhxx")));
        SendMessageToZFB.Req zfb = (SendMessageToZFB.Req) sent.get(1);
        assertEquals(1, zfb.scene);
        assertEquals(link, ((APWebPageObject) zfb.message.mediaObject).webpageUrl);
        later(700);
        tapText(page, "邀请好友");
        waitFor("history", () -> shownPage(ma, com.e.dhxx.view.wode.tuijian.TuiJianLiShiView.class) != null);
        View history = shownPage(ma, com.e.dhxx.view.wode.tuijian.TuiJianLiShiView.class);
        waitText(history, "王小刚");
        assertNotNull(text(history, "138****0005"));
        assertNotNull(text(history, "李晓红"));
    }

    @Test
    public void helpAboutAndUpdateCheck() throws Exception {
        MainActivity ma = wode();
        DH_fangwen help = open(ma, "使用帮助", DH_fangwen.class);
        assertEquals("https://www.drawing-app.example/", help.web_url);
        back(help);
        GuanYuView about = open(ma, "关于我们", GuanYuView.class);
        assertNotNull(text(about, "版本号:1.0"));
        back(about);
        tapText(ma.wodeView, "软件升级(当前版本1.0)");
        // With the app at version 1.0 and the server config at the same version, only a toast
        // shows; raising the config to 1.2 brings the dialog instead.
        waitFor("toast", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        store().config().put("version", "1.2");
        tapText(ma.wodeView, "软件升级(当前版本1.0)");
        waitFor("dialog", () -> "有新版本更新-1.2".equals(lastDialog()));
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is the one that opens the config's downurl.
        d.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // A one-element array lets the waitFor lambda keep the intent it finds.
        Intent[] browser = new Intent[1];
        waitFor("browser", () -> (browser[0] = shadowOf(ma).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, browser[0].getAction());
        assertEquals(store().config().getString("downurl"), browser[0].getDataString());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void aForcedUpdateCannotBeDismissed() throws Exception {
        MainActivity ma = wode();
        // chooser "1" in the config makes the update forced.
        store().config().put("version", "2.0").put("chooser", "1");
        tapText(ma.wodeView, "软件升级(当前版本1.0)");
        waitFor("dialog", () -> "有新版本更新-2.0".equals(lastDialog()));
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(d).isCancelable());
        // The forced dialog cannot be cancelled, and its positive button, here 取消, is hidden.
        assertEquals("no 取消", View.GONE, d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).getVisibility());
    }

    @Test
    public void aUserWithoutNameMembershipOrOrders() {
        // The seed change removes this user's name, so the tab shows the masked phone instead.
        MainActivity ma = wode("13800000002", "654321", () -> store().user("13800000002").remove("name"));
        List<String> t = texts(ma.wodeView);
        assertTrue(t.contains("138****0002"));
        assertTrue(t.contains("您还不是会员"));
        assertTrue(t.contains("开通会员，全部会员课程免费学"));
        View page = open(ma, "订单", com.e.dhxx.view.wode.dingdan.DingDanView.class);
        waitFor("empty mark", () -> {
            for (View v : all(page)) {
                // The empty-list mark is a plain ImageView of width 2·textHeight and height
                // 2·textHeight/0.8 cut to int: with textHeight 40 that is 80 by 100.
                if (v.getClass() == ImageView.class && v.getLayoutParams().width == ma.textHeight * 2 && v.getLayoutParams().height == (int) (ma.textHeight * 2 / 0.8)) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void aNicknameIsAtMostTenCharacters() {
        MainActivity ma = wode();
        GeRenZiLiaoView p = profile(ma);
        tap(row(p, "昵称"));
        later(800);
        View nick = shownPage(ma, com.e.dhxx.view.wode.bianji.NiChenSetView.class);
        // Eleven characters are refused with the length dialog and the profile keeps the old
        // nickname; exactly ten are then accepted.
        type(first(nick, EditText.class), "一二三四五六七八九十一");
        tapText(nick, "修改");
        assertEquals("长度不能超过10个字符", lastDialog());
        assertNotNull(text(p, "张小明"));
        type(first(nick, EditText.class), "一二三四五六七八九十");
        tapText(nick, "修改");
        later(800);
        assertNotNull("ten characters are kept", text(p, "一二三四五六七八九十"));
    }
}
