/*
 * Broadcast receiver that, on any broadcast it gets, creates a WeChat OpenSDK API object for the
 * context and registers the app id with it.
 */
package com.e.dhxx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Module: AppRegister
 * <p>
 * to register to weixin
 */
public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action and extras are never read.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
    }
}
