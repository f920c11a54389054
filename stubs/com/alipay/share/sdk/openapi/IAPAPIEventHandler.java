// Stand-in for the Alipay share SDK's IAPAPIEventHandler: receives requests and responses from IAPApi.handleIntent.
package com.alipay.share.sdk.openapi;

public interface IAPAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
