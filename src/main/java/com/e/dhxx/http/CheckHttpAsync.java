/*
 * Sends a JSON payload as a SOAP request over HTTP POST in the background and extracts the
 * <return> text from the reply. doInBackground wraps the JSON in an envelope whose body element is
 * the given method name, posts it to dir, and stores the response body, or the exception message,
 * in the result Bundle under "key". onPostExecute then cuts out the text between <return> and
 * </return>.
 */
package com.e.dhxx.http;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.e.dhxx.MainActivity;
import com.e.dhxx.logon.SY_welcome;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CheckHttpAsync extends AsyncTask<Message,Integer,Message>{


    private MainActivity mainActivity;
    private View view;
    private String dir;
    private JSONObject jsonObject;
    private String method;
    private String type;

    public CheckHttpAsync(MainActivity mainActivity, View view, String dir, JSONObject jsonObject,String method,String type) {
        this.mainActivity = mainActivity;
        this.view = view;
        this.dir = dir;
        this.jsonObject = jsonObject;
        this.method = method;
        this.type = type;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    @Override
    protected Message doInBackground(Message... messages) {
        Message message = new Message();
        // 首先建立连接HTTP
        BasicHttpParams param = new BasicHttpParams();
        //设置连接超时和 Socket 超时
        HttpConnectionParams.setConnectionTimeout(param, 10 * 1000);
        // Both the connect wait and the read wait are capped at 10 seconds. A timeout lands in the
        // catch below, and its message becomes the result.
        HttpConnectionParams.setSoTimeout(param, 10 * 1000);
        HttpClient hc = new DefaultHttpClient(param);
        HttpPost hp = new HttpPost(this.dir);
        // Only type "post" sends anything; any other value returns a null Message.
        if(this.type.equals("post")){
            try {
                // The JSON is XML-escaped before it is embedded. & is replaced first, so the &lt;
                // and &gt; added afterwards are not escaped again; for example {"a":"x<y"} becomes
                // {"a":"x&lt;y"}.
                String s1 = "<?xml version='1.0' encoding='UTF-8'?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body><"+ method +" xmlns=\"http://ws.apache.org/axis2\"><arg0 xmlns=\"\">"+this.jsonObject.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")+ "</arg0></"+method+"></soapenv:Body></soapenv:Envelope>";
                hp.setEntity(new StringEntity(s1, "UTF-8"));
                HttpResponse httpResponse = hc.execute(hp);
                // Success and error statuses are handled the same way: the body is passed on in
                // both cases, so only its content tells them apart.
                if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                    String result = EntityUtils.toString(httpResponse.getEntity());
                    Bundle bundle = new Bundle();
                    bundle.putString("key",result);
                    message.setData(bundle);
                }else{
                    String result = EntityUtils.toString(httpResponse.getEntity());
                    Bundle bundle = new Bundle();
                    bundle.putString("key",result);
                    message.setData(bundle);
                }
            }catch (Exception e){
                Bundle bundle = new Bundle();
                bundle.putString("key",e.getMessage());
                message.setData(bundle);
            }
        }
        else{
            message = null;
        }
        return message;
    }

    @Override
    protected void onPostExecute(Message message) {
        try{
            // Takes the text between the first <return> and the next </return>, so
            // <return>{"code":"true"}</return> yields {"code":"true"}. A null message, or a body
            // without <return>, throws here and the catch drops it.
            String key = message.getData().getString("key").split("<return>")[1].split("</return>")[0];
            if(this.view instanceof SY_welcome){

            }
        }catch (Exception e){

        }

    }



}
