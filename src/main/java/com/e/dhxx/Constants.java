/*
 * Two static, mutable JSON objects shared app-wide for payment and sharing info.
 */
package com.e.dhxx;

import org.json.JSONObject;

public class Constants {
    //支付信息
    public static JSONObject payinfo = new JSONObject();
    //分享信息，分享结果回来后上报
    public static JSONObject fenxiangjson = new JSONObject();
}
