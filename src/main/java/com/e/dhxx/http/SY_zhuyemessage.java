package com.e.dhxx.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.e.dhxx.MainActivity;

import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Starts one SY_zhuyerequest when it receives a message. It is bound to the main looper, so it
 * may be built on any thread, and the request's reply is handled on the main thread. Before the
 * request starts its details are left with noWiFiView, whose retry sends them again.
 */
public class SY_zhuyemessage extends Handler {
    private MainActivity mainActivity;
    private String dir;
    private JSONObject jsonObject;
    private View view;
    private String method;
    private String type;

    public SY_zhuyemessage(MainActivity mainActivity, String dir, JSONObject jsonObject, View view, String method, String type) {
        super(Looper.getMainLooper());
        this.mainActivity = mainActivity;
        this.dir = dir;
        this.jsonObject = jsonObject;
        this.view = view;
        this.method = method;
        this.type = type;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            if (mainActivity.noWiFiView != null) {
                mainActivity.noWiFiView.setHttpInfo(method, dir, jsonObject, view, type);
            }
            // 发起HTTP
            new SY_zhuyerequest(mainActivity, view, dir, jsonObject, method, type).executeOnExecutor(Executors.newCachedThreadPool(), new Message[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
