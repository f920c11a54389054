// Stand-in for the Alipay share SDK's IAPApi: the handle the app shares through.
package com.alipay.share.sdk.openapi;

import android.content.Intent;

public interface IAPApi {
    int getZFBVersionCode();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IAPAPIEventHandler handler);
}
