/*
 * Starts a WeChat Pay payment in two stages. weixinpay_click builds the request and runs
 * WeiPayAsync, whose background step calls the server through AliPay.soap and passes back either
 * the order JSON text or an error message. On the main thread, sendPayReq turns the order into a
 * PayReq and hands it to mainActivity.api. Constants.payinfo must hold createtime before the
 * click, and it receives dingdanhao before the request is sent. A successful send only ends the
 * local progress.
 */
package com.e.dhxx.view.zhifu.weixinpay;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.e.dhxx.Constants;
import com.e.dhxx.MainActivity;
import com.e.dhxx.view.zhifu.alipay.AliPay;
import com.tencent.mm.opensdk.modelpay.PayReq;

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

    /**
     * A missing createtime in payinfo throws here and ends the payment with 支付失败 before any
     * network call.
     */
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

    /**
     * A null error marks a normal end: the progress view is hidden and no message is shown. Only
     * sendPayReq passes null, after sendReq succeeds.
     */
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
        // Each getString throws if the server reply lacks the field; onPostExecute catches it and
        // ends with 支付失败.
        req.appId = order.getString("appid");
        req.partnerId = order.getString("partnerid");
        req.prepayId = order.getString("prepayid");
        req.nonceStr = order.getString("noncestr");
        req.timeStamp = order.getString("timestamp");
        // package falls back to "Sign=WXPay" when the server omits it.
        req.packageValue = order.optString("package", "Sign=WXPay");
        req.sign = order.getString("sign");
        // payfor travels with the request in extData.
        req.extData = Constants.payinfo.optString("payfor");
        // dingdanhao is stored before sending, so payinfo carries it even if sendReq then fails.
        Constants.payinfo.put("dingdanhao", order.optString("dingdanhao"));
        // A successful send ends without a message. A null api or a missing WeChat app gives
        // 请先安装微信. Any other refusal gives 支付失败.
        if (mainActivity.api != null && mainActivity.api.sendReq(req)) {
            endPay(null);
        } else if (mainActivity.api == null || !mainActivity.api.isWXAppInstalled()) {
            endPay("请先安装微信");
        } else {
            endPay("支付失败");
        }
    }

    class WeiPayAsync extends AsyncTask<Message, Integer, Message> {
        private JSONObject jsonObject;

        WeiPayAsync(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }

        @Override
        protected Message doInBackground(Message... messages) {
            // The Bundle holds either "order", the raw message text, or "error". A null reply
            // becomes 服务器繁忙 and any exception becomes 支付失败.
            Message msg = new Message();
            Bundle bundle = new Bundle();
            try {
                String s = AliPay.soap(mainActivity.dir + mainActivity.JLCYDATA, "getWeiXinPayInfo", jsonObject);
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
                // Parsing the order text and building the request both happen here on the main
                // thread; any exception ends with 支付失败.
                sendPayReq(new JSONObject(bundle.getString("order")));
            } catch (Exception e) {
                e.printStackTrace();
                endPay("支付失败");
            }
        }
    }
}
