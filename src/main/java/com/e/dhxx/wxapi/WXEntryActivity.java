/*
 * Receives WeChat callbacks as an Activity. onCreate and onNewIntent hand each intent to
 * mainActivity.api.handleIntent, which calls back onReq or onResp, and the activity finishes
 * itself on every path. Only a successful SendAuth response goes further. A worker thread
 * exchanges its code over HTTP for the user's WeChat profile JSON, then the UI thread gives it to
 * whichever screen mainActivity.wxView is. Any other response type or error code just closes the
 * activity.
 */
package com.e.dhxx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.e.dhxx.App;
import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.logon.SY_ThirdLogonView;
import com.e.dhxx.view.wode.bianji.GeRenZiLiaoView;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 微信登录回调：用授权码取微信用户信息，交给 mainActivity.wxView 对应的页面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest callback rather than the one
        // that created the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        try {
            // false means the intent was not a WeChat callback, so the activity closes. A null
            // mainActivity or api throws here and is handled the same way.
            if (!App.getInstance().mainActivity.api.handleIntent(intent, this)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are not handled; the activity simply closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            final String code = ((SendAuth.Resp) resp).code;
            // The HTTP call runs on its own thread. finish is deferred until showUserInfo has run
            // on the UI thread, so the activity stays until the result is handed over.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String userinfo = getUserInfo(code);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showUserInfo(userinfo);
                            finish();
                        }
                    });
                }
            }).start();
        } else {
            finish();
        }
    }

    //用授权码取微信用户信息（openid, nickname, sex, headimgurl, unionid）
    private String getUserInfo(String code) {
        HttpURLConnection conn = null;
        try {
            // The code is URL-encoded into the query; a null code is sent as an empty value.
            URL url = new URL("http://" + getString(R.string.server_host) + "/wx/userinfo?code="
                    + URLEncoder.encode(code == null ? "" : code, "UTF-8"));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET");
            // Any status other than 200 returns null, which showUserInfo reports as 微信登录失败.
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            // Read without a charset, as SY_ThirdLogonView expects: it decodes the nickname as UTF-8 itself
            return new String(out.toByteArray(), "ISO-8859-1");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void showUserInfo(String userinfo) {
        MainActivity mainActivity = App.getInstance().mainActivity;
        // If the main activity is gone, the result is dropped silently.
        if (mainActivity == null) {
            return;
        }
        try {
            if (userinfo == null) {
                mainActivity.showError("微信登录失败");
                return;
            }
            JSONObject json = new JSONObject(userinfo);
            // A reply without openid is treated as an error reply, and its errmsg is shown when
            // present.
            if (!json.has("openid")) {
                mainActivity.showError(json.optString("errmsg", "微信登录失败"));
                return;
            }
            if (mainActivity.wxView instanceof GeRenZiLiaoView) {
                //使用微信头像
                ((GeRenZiLiaoView) mainActivity.wxView).settouxiang(json.getString("headimgurl"));
            } else {
                //微信登录：已绑定则直接登录，否则绑定手机号
                SY_ThirdLogonView thirdLogonView = new SY_ThirdLogonView(mainActivity);
                // The third-party login view fills the whole frame before it is built and slid in
                // over wxView.
                mainActivity.frameLayout.addView(thirdLogonView, mainActivity.mainw, mainActivity.mainh);
                thirdLogonView.createComponent(json.toString(), "微信登录");
                new SY_anminate(mainActivity).zuoyou_open(thirdLogonView, mainActivity.wxView, mainActivity.mainw, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
