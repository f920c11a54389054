// Stand-in for the Alipay share SDK's BaseResp: a response handed to IAPAPIEventHandler.onResp.
package com.alipay.share.sdk.openapi;

public class BaseResp {
    public int errCode;

    /** Result codes of errCode. */
    public static class ErrCode {
        public static final int ERR_OK = 0;
    }
}
