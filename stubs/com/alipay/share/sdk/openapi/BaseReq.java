// Stand-in for the Alipay share SDK's BaseReq: a request sent through IAPApi.sendReq.
package com.alipay.share.sdk.openapi;

public class BaseReq {
    public String transaction;
}
