/*
 * Runs an Alipay payment in two stages that share Constants.payinfo. doAPPay_click builds the
 * request on the calling thread and starts AliPayAsync. Its background step has the server sign
 * the order through soap and then runs PayTask. Its main-thread step turns the result bundle into
 * either paid() or endPay with a message. payinfo must already hold createtime before the click,
 * and it gains dingdanhao before paid() reads payfor. soap is static and also carries WeiPay's
 * server call.
 */
package com.e.dhxx.view.zhifu.alipay;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.e.dhxx.Constants;
import com.e.dhxx.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Alipay for the order in Constants.payinfo (createDingDan has put its createtime there). The
 * server signs the order (getAliPayInfo, JLCYDATA): request {phone, appid, createtime, payinfo},
 * reply message {orderinfo, dingdanhao}. PayTask pays it; only resultStatus "9000" counts as paid,
 * and only then is the purchase recorded: GouMaiView.KeChengGouMai for payfor "shop",
 * HuiYuanZhiFuView.vipChongZhi for payfor "vip". Anything else leaves the purchase unpaid.
 */
public class AliPay {
    /**
     * Sent as "appid" in every signing request; being static, one value serves all AliPay
     * instances.
     */
    public static String APPID = "";

    private MainActivity mainActivity;

    public AliPay(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * If payinfo has no createtime, getString throws here and the payment ends with 支付失败 before
     * any network call.
     */
    public void doAPPay_click() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", mainActivity.userphone);
            jsonObject.put("appid", APPID);
            jsonObject.put("createtime", Constants.payinfo.getString("createtime"));
            // The whole payinfo object goes as one string field nested inside the request JSON.
            jsonObject.put("payinfo", Constants.payinfo.toString());
            // Running on a thread from a new cached pool keeps the server call and PayTask off the
            // main thread.
            new AliPayAsync(jsonObject).executeOnExecutor(Executors.newCachedThreadPool(), new Message[]{});
        } catch (Exception e) {
            e.printStackTrace();
            endPay("支付失败");
        }
    }

    /**
     * Every failure path ends here: the progress view is hidden if present and the message is
     * always shown.
     */
    private void endPay(String error) {
        if (mainActivity.progressView != null) {
            mainActivity.progressView.hide();
        }
        mainActivity.showError(error);
    }

    //支付成功,按payfor记录购买
    private void paid() {
        if (mainActivity.progressView != null) {
            mainActivity.progressView.hide();
        }
        // optString gives "" when payfor is absent, so anything other than "vip", including a
        // missing value, takes the course-purchase branch.
        if (Constants.payinfo.optString("payfor").equals("vip")) {
            // If the matching view is null, the progress is hidden but nothing records the
            // purchase.
            if (mainActivity.huiYuanZhiFuView != null) {
                mainActivity.huiYuanZhiFuView.vipChongZhi();
            }
        } else {
            if (mainActivity.gouMaiView != null) {
                mainActivity.gouMaiView.KeChengGouMai();
            }
        }
    }

    /**
     * Posts one SOAP call as SY_zhuyerequest does and returns the text of its first return
     * element, or null.
     */
    public static String soap(String dir, String method, JSONObject jsonObject) throws Exception {
        // The method name becomes the body element in the axis2 namespace, and the JSON text is
        // the content of arg0, so the server gets the request as a single string argument.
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
        // Status 400 and above is read from the error stream so its body can still be searched; a
        // null stream leaves content empty and the result null.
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
        // The reply is cut out by plain string splitting: for
        // "...<return>{\"code\":\"true\"}</return>..." the second piece up to </return> is the
        // JSON text. With no <return> tag the split has one piece and null is returned, which
        // callers report as 服务器繁忙.
        String[] split = content.split("<return>");
        if (split.length > 1) {
            return split[1].split("</return>")[0];
        }
        return null;
    }

    /**
     * Background: signed order from the server, then PayTask (which must not run on the main
     * thread). Main thread: the outcome.
     */
    class AliPayAsync extends AsyncTask<Message, Integer, Message> {
        private JSONObject jsonObject;

        AliPayAsync(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }

        @Override
        protected Message doInBackground(Message... messages) {
            // The result travels in a Bundle holding either "error", or "dingdanhao" and
            // "resultStatus". Any exception, such as unparsable JSON or a missing orderinfo,
            // becomes 支付失败.
            Message msg = new Message();
            Bundle bundle = new Bundle();
            try {
                String s = soap(mainActivity.dir + mainActivity.JLCYDATA, "getAliPayInfo", jsonObject);
                if (s == null) {
                    bundle.putString("error", "服务器繁忙");
                } else {
                    JSONObject object = new JSONObject(s);
                    if (object.getString("code").equals("true")) {
                        JSONObject order = new JSONObject(object.getString("message"));
                        // The order number is kept before paying so onPostExecute can store it;
                        // optString yields "" if the server left it out.
                        bundle.putString("dingdanhao", order.optString("dingdanhao"));
                        // payV2 blocks until the Alipay flow finishes, which is why it runs in the
                        // background step.
                        Map<String, String> result = new PayTask(mainActivity).payV2(order.getString("orderinfo"), true);
                        // If the result map has no resultStatus, null is stored and onPostExecute
                        // falls through to 支付失败.
                        bundle.putString("resultStatus", result.get("resultStatus"));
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
            // An error from the background step takes precedence, and no result status is
            // examined.
            if (bundle.getString("error") != null) {
                endPay(bundle.getString("error"));
                return;
            }
            String resultStatus = bundle.getString("resultStatus");
            // dingdanhao is written into payinfo first so it is there by the time paid() runs. If
            // the put fails, the exception is only printed and paid() still runs.
            if ("9000".equals(resultStatus)) {
                try {
                    Constants.payinfo.put("dingdanhao", bundle.getString("dingdanhao"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                paid();
            } else if ("6001".equals(resultStatus)) {
                endPay("支付已取消");
            } else if ("8000".equals(resultStatus) || "6004".equals(resultStatus)) {
                endPay("支付结果确认中");
            } else {
                endPay("支付失败");
            }
        }
    }
}
