/*
 * Receives results from the Alipay share SDK. onCreate and onNewIntent hand the launching intent
 * to the aliapi held by the app's main activity, which calls back onReq or onResp on this
 * activity. A successful response shows a toast-style message and posts the share result.
 */
package com.e.dhxx.apshare;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.alipay.share.sdk.openapi.BaseReq;
import com.alipay.share.sdk.openapi.BaseResp;
import com.alipay.share.sdk.openapi.IAPAPIEventHandler;
import com.alipay.share.sdk.openapi.IAPApi;
import com.e.dhxx.App;
import com.e.dhxx.Constants;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.view.zhifu.alipay.AliPay;

public class ShareEntryActivity extends AppCompatActivity implements IAPAPIEventHandler {

    private IAPApi api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        App.getInstance().mainActivity.aliapi.handleIntent(intent, this);

    }

    private void initAppId(){
        SharedPreferences sp = getSharedPreferences("share_config", Context.MODE_PRIVATE);
        // Overrides AliPay.APPID with the "appId" stored in "share_config", keeping the current
        // value when none is stored.
        AliPay.APPID = sp.getString("appId", AliPay.APPID);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one.
        setIntent(intent);
        App.getInstance().mainActivity.aliapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {}

    @Override
    public void onResp(BaseResp resp) {
        System.out.println("bbbb=="+resp.errCode);
        int errCode = resp.errCode;

        // Every response closes this screen; only a successful one shows 分享成功 and posts the share
        // result.
        finish();
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            App.getInstance().mainActivity.showError("分享成功");
            // Sends a "post" request through SY_zhuyemessage, built from the main activity's dir
            // plus JLCYDATA, Constants.fenxiangjson and the "FenXaingResult" tag.
            new SY_zhuyemessage(App.getInstance().mainActivity, App.getInstance().mainActivity.dir + App.getInstance().mainActivity.JLCYDATA, Constants.fenxiangjson, null, "FenXaingResult", "post").sendMessage(new Message());
        }
    }
}
