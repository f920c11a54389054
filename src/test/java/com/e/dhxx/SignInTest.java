/*
 * Drives MainActivity under Robolectric through start-up and sign-in against the Backend, using
 * Host to start the app, find views by class or text, tap, type and wait. Each test starts fresh
 * and goes to one screen. It then checks what shows, and what Backend.current().store() or the
 * app's local login table holds afterwards. Host.toLogin leaves the app on the login screen and
 * Host.login on the home screen, as the tests that use them rely on. WeChat replies are fed in by
 * building WXEntryActivity directly, and Host.stop runs after every test.
 */
package com.e.dhxx;

import android.view.View;

import com.e.dhxx.logon.SY_flushView;
import com.e.dhxx.logon.YinSiView;
import com.e.dhxx.scroll.SY_previewscroll;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import com.e.dhxx.sql.SqlLogonObj;
import com.e.dhxx.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import standin.backend.Backend;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @After
    public void stop() {
        Host.stop();
    }

    @Test
    public void firstRunGuideHasThreePagesThenGoesOn() {
        MainActivity ma = Host.start();
        SY_flushView flush = Host.first(ma.frameLayout1, SY_flushView.class);
        SY_previewscroll pages = Host.first(flush, SY_previewscroll.class);
        Host.settle();
        // Two swipes of half the screen width go from the first guide page to the third; the
        // assertion before each swipe proves the button is absent on pages one and two.
        for (int i = 0; i < 2; i++) {
            assertNull("no button before the last page", Host.text(flush, "立即体验"));
            Host.swipe(pages, -ma.mainw / 2f, 0);
        }
        Host.tapText(flush, "立即体验");
        // Tapping the button takes the whole guide view out of the window and puts the privacy
        // consent (YinSiView) in its place.
        assertFalse(flush.isAttachedToWindow());
        assertNotNull("privacy consent shows", Host.first(ma.frameLayout1, YinSiView.class));
    }

    @Test
    public void passwordLoginShowsHomeAndTheNextStartLogsInByItself() {
        MainActivity ma = Host.login();
        assertEquals("13800000001", ma.userphone);
        // A second start on the same host finds the stored login, so the home screen appears
        // without anything being typed.
        MainActivity again = Host.start();
        Host.waitFor("auto-login", () -> again.shouYeView != null && Host.shown(again.shouYeView));
        assertEquals("13800000001", again.userphone);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldsAreRefused() {
        MainActivity ma = Host.toLogin();
        Host.logIn(ma, "13800000001", "bad");
        // awaitDialog waits for the server's reply here, while the empty-field message below comes
        // from the app's own check before any request.
        assertEquals("密码错误", Host.awaitDialog("the reply"));
        assertNull(ma.shouYeView);
        Host.logIn(ma, "", "");
        assertEquals("请输入用户名密码", Host.awaitDialog("the check"));
    }

    @Test
    public void registerWithASentCodeThenLogIn() {
        MainActivity ma = Host.toLogin();
        Host.tapText(ma.sy_welcome, "注册");
        Host.settle();
        Host.type(Host.edit(ma.sy_registryview, "手机号"), "13900000009");
        // The backend sends the code, and Host.smsCode reads it back for that phone so the test
        // can type it in.
        Host.tapText(ma.sy_registryview, "验证");
        assertEquals("验证码已发送", Host.awaitDialog("the code"));
        Host.type(Host.edit(ma.sy_registryview, "密码"), "abcdef");
        Host.type(Host.edit(ma.sy_registryview, "密码确认"), "abcdef");
        Host.type(Host.edit(ma.sy_registryview, "验证码"), Host.smsCode("13900000009"));
        Host.tapText(ma.sy_registryview, "注册");
        Host.waitFor("back to login", () -> !Host.shown(ma.sy_registryview));
        // The password must reach the backend's store exactly as typed.
        assertEquals("abcdef", Backend.current().store().user("13900000009").optString("password"));
        Host.logIn(ma, "13900000009", "abcdef");
        Host.waitFor("the home screen", () -> ma.shouYeView != null);
    }

    @Test
    public void registerChecksItsFieldsFirst() {
        MainActivity ma = Host.toLogin();
        Host.tapText(ma.sy_welcome, "注册");
        Host.settle();
        Host.type(Host.edit(ma.sy_registryview, "手机号"), "123");
        Host.tapText(ma.sy_registryview, "验证");
        // Host.dialog() is read at once rather than awaited, because the bad number is refused
        // locally; the missing code is refused the same way, and no user row is created.
        assertEquals("电话号码格式不正确", Host.dialog());
        Host.type(Host.edit(ma.sy_registryview, "手机号"), "13900000009");
        Host.type(Host.edit(ma.sy_registryview, "密码"), "abc");
        Host.tapText(ma.sy_registryview, "注册");
        assertEquals("验证码不正确", Host.dialog());
        assertEquals(null, Backend.current().store().user("13900000009"));
    }

    @Test
    public void forgotPasswordSetsANewOne() {
        MainActivity ma = Host.toLogin();
        Host.tapText(ma.sy_welcome, "密码重置");
        Host.settle();
        Host.type(Host.edit(ma.sy_resetpassview, "手机号"), "13800000002");
        Host.tapText(ma.sy_resetpassview, "验证");
        assertEquals("验证码已发送", Host.awaitDialog("the code"));
        Host.type(Host.edit(ma.sy_resetpassview, "验证码"), Host.smsCode("13800000002"));
        Host.tapText(ma.sy_resetpassview, "重置");
        Host.settle();
        Host.type(Host.edit(ma.sy_setpassview, "新密码"), "newpass");
        Host.type(Host.edit(ma.sy_setpassview, "密码确认"), "newpass");
        Host.tapText(ma.sy_setpassview, "确定");
        Host.waitFor("the password is set", () -> !Host.shown(ma.sy_setpassview));
        // The seed password 654321 must now be refused, which shows the reset replaced it.
        Host.logIn(ma, "13800000002", "654321");
        assertEquals("密码错误", Host.awaitDialog("the old password"));
        Host.logIn(ma, "13800000002", "newpass");
        Host.waitFor("the home screen", () -> ma.shouYeView != null);
    }

    @Test
    public void updatePromptWhenTheServerHasANewerVersion() throws Exception {
        MainActivity ma = Host.start();
        // The newer version goes into the server config after start but before the way to the
        // login screen, so the version check on that path sees it.
        Backend.current().store().config().put("version", "2.0");
        Host.toLogin(ma);
        assertEquals("有新版本更新", Host.awaitDialog("the update prompt"));
    }

    @Test
    public void laterStartsShowTheServersLaunchImage() {
        // The first run goes through the guide once; the second start therefore gets only the
        // splash, which asks the server for its launch image.
        Host.toLogin();
        MainActivity ma = Host.start();
        SY_flushView splash = Host.first(ma.frameLayout1, SY_flushView.class);
        assertNull("no guide the second time", Host.first(splash, SY_previewscroll.class));
        Host.waitFor("the splash to end", () -> !splash.isAttachedToWindow());
        // The backend's call log doubles as the failure message and must contain a GetLunch
        // request.
        assertTrue(Backend.current().calls().toString(), Backend.current().calls().toString().contains("GetLunch"));
        Host.waitFor("the login screen", () -> ma.sy_welcome != null && Host.shown(ma.sy_welcome));
    }

    @Test
    public void decliningThePrivacyTermsLeavesTheApp() {
        MainActivity ma = Host.start();
        SY_flushView flush = Host.first(ma.frameLayout1, SY_flushView.class);
        Host.settle();
        Host.swipe(Host.first(flush, SY_previewscroll.class), -ma.mainw / 2f, 0);
        Host.swipe(Host.first(flush, SY_previewscroll.class), -ma.mainw / 2f, 0);
        Host.tapText(flush, "立即体验");
        // A System.exit from the app would end the test JVM, so this SecurityManager turns it into
        // an exception carrying the status; the earlier manager is put back in finally either way.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allowing every permission keeps the replacement from blocking anything else,
            // including setting the earlier manager back.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Host.tapText(ma.frameLayout1, "暂不使用");
            // Reached only if tapping 暂不使用 did not end in System.exit.
            fail("the app stays");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    /**
     * Delivers a successful authorisation reply carrying code to a newly set-up WXEntryActivity;
     * the tests expect wxcode_bound to log in the seed user and wxcode_new to lead to the bind
     * form until a phone is bound.
     */
    private static void weChatReturns(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
    }

    @Test
    public void weChatSignInOfABoundUserLogsIn() {
        MainActivity ma = Host.toLogin();
        // The WeChat button is taken as the login screen's first view whose class is exactly
        // ImageView; tapping it makes sy_welcome the view that receives the WeChat reply.
        Host.tap(Host.all(ma.sy_welcome).stream().filter(v -> v.getClass() == android.widget.ImageView.class)
                .findFirst().get());
        assertSame(ma.sy_welcome, ma.wxView);
        weChatReturns("wxcode_bound");
        Host.waitFor("the home screen", () -> ma.shouYeView != null && Host.shown(ma.shouYeView));
        assertEquals("13800000001", ma.userphone);
    }

    @Test
    public void weChatSignInOfANewUserBindsAPhone() {
        MainActivity ma = Host.toLogin();
        // Sets the reply's target directly instead of tapping the button.
        ma.wxView = ma.sy_welcome;
        weChatReturns("wxcode_new");
        Host.waitFor("the bind form", () -> Host.text(ma.frameLayout, "绑定") != null);
        assertNotNull(Host.text(ma.frameLayout, "新朋友。您好！"));
        Host.type(Host.edit(ma.frameLayout, "请输入要绑定电话号码"), "13900000007");
        Host.tapText(ma.frameLayout, "验证");
        Host.waitFor("the code", () -> Host.text(ma.frameLayout, "已发送") != null);
        Host.type(Host.edit(ma.frameLayout, "请输入验证码"), Host.smsCode("13900000007"));
        Host.type(Host.edit(ma.frameLayout, "请输入密码"), "weixin1");
        Host.tapText(ma.frameLayout, "绑定");
        Host.waitFor("the user", () -> Backend.current().store().user("13900000007") != null);
        assertEquals("新朋友", Backend.current().store().user("13900000007").optString("name"));
        // After binding, the same WeChat code now matches the new user and logs in as 13900000007.
        weChatReturns("wxcode_new");
        Host.waitFor("the home screen", () -> ma.shouYeView != null && Host.shown(ma.shouYeView));
        assertEquals("13900000007", ma.userphone);
    }

    @Test
    public void theTabBarShowsEachScreen() {
        MainActivity ma = Host.login();
        for (String tab : new String[]{"首页", "课程", "工具", "我的"}) {
            assertNotNull(tab, Host.text(ma.bottomView, tab));
        }
        Host.tapText(ma.bottomView, "课程");
        Host.waitFor("courses", () -> ma.keChenView != null && Host.shown(ma.keChenView));
        Host.tapText(ma.bottomView, "工具");
        Host.waitFor("tools", () -> ma.gongJuView != null && Host.shown(ma.gongJuView));
        Host.tapText(ma.bottomView, "我的");
        Host.waitFor("me", () -> ma.wodeView != null && Host.shown(ma.wodeView));
        Host.tapText(ma.bottomView, "首页");
        // The return home is judged by child order: the home view must now sit above the me view
        // in frameLayout, a higher index being drawn later.
        Host.waitFor("home", () -> indexOf(ma, ma.shouYeView) > indexOf(ma, ma.wodeView));
    }

    /**
     * Reads the code field of the app's stored login row; the switch test expects "true" after 切换
     * and "false" after 注销.
     */
    private static String storedLogin(MainActivity ma) {
        SqlLogonObj db = new SqlLogonObj(ma);
        db.CreateUserLogonTable();
        return db.SelectUserLogonTable().optString("code");
    }

    /**
     * indexOfChild gives -1 when v is not a direct child of frameLayout.
     */
    private static int indexOf(MainActivity ma, View v) {
        return ma.frameLayout.indexOfChild(v);
    }

    @Test
    public void switchKeepsTheAccountAndLogOutForgetsIt() {
        MainActivity ma = Host.login();
        Host.tapText(ma.bottomView, "我的");
        Host.waitFor("me", () -> Host.text(ma.wodeView, "切换") != null);
        Host.tapText(ma.wodeView, "切换");
        Host.waitFor("the login screen", () -> ma.sy_welcome != null && Host.shown(ma.sy_welcome));
        assertEquals("true", storedLogin(ma));
        Host.logIn(ma, "13800000001", "123456");
        Host.waitFor("the home screen", () -> ma.bottomView != null && Host.text(ma.bottomView, "我的") != null);
        Host.tapText(ma.bottomView, "我的");
        Host.waitFor("me", () -> Host.text(ma.wodeView, "注销") != null);
        Host.tapText(ma.wodeView, "注销");
        Host.waitFor("the login screen", () -> ma.sy_welcome != null && Host.shown(ma.sy_welcome));
        assertEquals("false", storedLogin(ma));
    }

    @Test
    public void withTheBackendDownNoWiFiShowsAndItsRetryWorksOnceItIsBack() throws Exception {
        MainActivity ma = Host.toLogin();
        Backend down = Backend.current();
        // With the backend stopped, the login request fails and the app shows noWiFiView.
        down.stop();
        Host.logIn(ma, "13800000001", "123456");
        Host.waitFor("the no-network screen", () -> Host.shown(ma.noWiFiView));
        // Restarting on the same port lets the app's existing server address reach the new
        // backend, so tapping the retry image then logs in.
        Backend.start(down.port());
        Host.tap(Host.first(ma.noWiFiView, android.widget.ImageView.class));
        Host.waitFor("the home screen", () -> ma.shouYeView != null && Host.shown(ma.shouYeView));
    }
}
