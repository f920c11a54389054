/*
 * Handler that turns each received message into a new CheckHttpAsync run, using the target,
 * payload, method and type stored at construction.
 */
package com.e.dhxx.http;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.e.dhxx.MainActivity;

import java.util.concurrent.Executors;

import org.json.JSONObject;

public class CheckHttpMessage extends Handler {
    private MainActivity mainActivity ;
    private View view;
    private String dir;
    private JSONObject jsonObject;
    private String method;
    private String type;
    public CheckHttpMessage(MainActivity mainActivity, View view, String dir, JSONObject jsonObject,String method,String type){
        this.mainActivity = mainActivity;
        this.view = view;
        this.dir = dir;
        this.jsonObject = jsonObject;
        this.method = method;
        this.type = type;
    }
    @Override
    public void handleMessage(Message msg){
        super.handleMessage(msg);
        // 发起HTTP
        try {
            // Every message creates a fresh task and a fresh cached thread pool, so repeated
            // messages send repeated requests. A failure to start is ignored.
            new CheckHttpAsync(this.mainActivity,this.view,this.dir, this.jsonObject,this.method,this.type).executeOnExecutor(Executors.newCachedThreadPool(), new Message[]{});
        }catch (Exception e){

        }
    }
}
