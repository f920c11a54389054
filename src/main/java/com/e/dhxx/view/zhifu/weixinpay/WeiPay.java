package com.e.dhxx.view.zhifu.weixinpay;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.e.dhxx.Constants;
import com.e.dhxx.MainActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * WeChat Pay for the order in Constants.payinfo (createDingDan has put its createtime there). The
 * server places the order with WeChat and signs it (getWeiXinPayInfo, JLCYDATA): request {phone,
 * createtime, payinfo}, reply message {appid, partnerid, prepayid, noncestr, timestamp, package,
 * sign, dingdanhao}. The PayReq goes to WeChat through mainActivity.api; WeChat's answer arrives
 * at the app's wxapi pay-result activity, not here, so nothing is recorded as bought by this class.
 */
public class WeiPay {
    private MainActivity mainActivity;

    public WeiPay(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void weixinpay_click() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", mainActivity.userphone);
            jsonObject.put("createtime", Constants.payinfo.getString("createtime"));
            jsonObject.put("payinfo", Constants.payinfo.toString());
            new WeiPayAsync(jsonObject).executeOnExecutor(Executors.newCachedThreadPool(), new Message[]{});
        } catch (Exception e) {
            e.printStackTrace();
            endPay("支付失败");
        }
    }

    private void endPay(String error) {
        if (mainActivity.progressView != null) {
            mainActivity.progressView.hide();
        }
        if (error != null) {
            mainActivity.showError(error);
        }
    }

    private void sendPayReq(JSONObject order) throws Exception {
        PayReq req = new PayReq();
        req.appId = order.getString("appid");
        req.partnerId = order.getString("partnerid");
        req.prepayId = order.getString("prepayid");
        req.nonceStr = order.getString("noncestr");
        req.timeStamp = order.getString("timestamp");
        req.packageValue = order.optString("package", "Sign=WXPay");
        req.sign = order.getString("sign");
        req.extData = Constants.payinfo.optString("payfor");
        Constants.payinfo.put("dingdanhao", order.optString("dingdanhao"));
        if (mainActivity.api != null && mainActivity.api.sendReq(req)) {
            endPay(null);
        } else if (mainActivity.api == null || !mainActivity.api.isWXAppInstalled()) {
            endPay("请先安装微信");
        } else {
            endPay("支付失败");
        }
    }

    /**
     * Posts one SOAP call as SY_zhuyerequest does and returns the text of its first return
     * element, or null.
     */
    private static String soap(String dir, String method, JSONObject jsonObject) throws Exception {
        String boayString = "<?xml version='1.0' encoding='UTF-8'?>" +
                "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                "<soapenv:Body><" + method + " xmlns=\"http://ws.apache.org/axis2\"><arg0 xmlns=\"\">" + jsonObject.toString() + "</arg0></" + method + ">" +
                "</soapenv:Body></soapenv:Envelope>";
        HttpURLConnection connection = (HttpURLConnection) new URL(dir).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
        OutputStream out = connection.getOutputStream();
        out.write(boayString.getBytes("UTF-8"));
        out.close();
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while (in != null && (len = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, len);
        }
        if (in != null) {
            in.close();
        }
        String content = bytes.toString("UTF-8");
        String[] split = content.split("<return>");
        if (split.length > 1) {
            return split[1].split("</return>")[0];
        }
        return null;
    }

    class WeiPayAsync extends AsyncTask<Message, Integer, Message> {
        private JSONObject jsonObject;

        WeiPayAsync(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }

        @Override
        protected Message doInBackground(Message... messages) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            try {
                String s = soap(mainActivity.dir + mainActivity.JLCYDATA, "getWeiXinPayInfo", jsonObject);
                if (s == null) {
                    bundle.putString("error", "服务器繁忙");
                } else {
                    JSONObject object = new JSONObject(s);
                    if (object.getString("code").equals("true")) {
                        bundle.putString("order", object.getString("message"));
                    } else {
                        bundle.putString("error", object.getString("message"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                bundle.putString("error", "支付失败");
            }
            msg.setData(bundle);
            return msg;
        }

        @Override
        protected void onPostExecute(Message message) {
            Bundle bundle = message.getData();
            if (bundle.getString("error") != null) {
                endPay(bundle.getString("error"));
                return;
            }
            try {
                sendPayReq(new JSONObject(bundle.getString("order")));
            } catch (Exception e) {
                e.printStackTrace();
                endPay("支付失败");
            }
        }
    }
}
