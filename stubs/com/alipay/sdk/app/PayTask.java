// Stand-in for the Alipay payment SDK's PayTask (the app hands it a server-signed order string).
// Alipay cannot be reached here, so every payment answers unpaid: resultStatus "4000" (order failed).
// Only test code may set answer to "9000" (paid); then, as Alipay's servers would, the stand-in first
// sends the payment notice to the order's notify_url (the backend stand-in's AliPayNotify).
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** The pay result every payV2 gives: "4000" (unpaid). Set only by tests. */
    public static volatile String answer = "4000";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        String status = answer;
        if ("9000".equals(status) && !notifyPaid(orderInfo)) {
            status = "4000";
        }
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "9000".equals(status) ? "" : "Alipay is not available");
        return result;
    }

    private static String param(String orderInfo, String name) {
        for (String kv : orderInfo.split("&")) {
            if (kv.startsWith(name + "=")) {
                return kv.substring(name.length() + 1);
            }
        }
        return "";
    }

    /** Posts {out_trade_no, trade_status, sign} as the AliPayNotify operation to notify_url. */
    private static boolean notifyPaid(String orderInfo) {
        try {
            String arg = "{\"out_trade_no\":\"" + param(orderInfo, "out_trade_no") + "\",\"trade_status\":\"TRADE_SUCCESS\",\"sign\":\""
                    + param(orderInfo, "sign") + "\",\"total_amount\":\"" + param(orderInfo, "total_amount") + "\"}";
            String body = "<?xml version='1.0' encoding='UTF-8'?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soapenv:Body><AliPayNotify xmlns=\"http://ws.apache.org/axis2\"><arg0 xmlns=\"\">" + arg
                    + "</arg0></AliPayNotify></soapenv:Body></soapenv:Envelope>";
            HttpURLConnection c = (HttpURLConnection) new URL(param(orderInfo, "notify_url")).openConnection();
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            OutputStream out = c.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            java.io.InputStream in = c.getInputStream();
            String reply = new String(in.readAllBytes(), "UTF-8");
            in.close();
            return reply.contains("\"code\":\"true\"");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
