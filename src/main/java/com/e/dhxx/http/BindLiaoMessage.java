/*
 * Handler that makes sure the shared chat thread in mainActivity.hTAsyncSocket exists and runs,
 * replacing one that has finished.
 */
package com.e.dhxx.http;

import android.os.Handler;
import android.os.Message;

import com.e.dhxx.MainActivity;

import org.json.JSONObject;

// 绑定聊天
public class BindLiaoMessage extends Handler {
    private MainActivity mainActivity ;
    private JSONObject jsonObject;
    public BindLiaoMessage(MainActivity mainActivity,JSONObject jsonObject){
        this.mainActivity = mainActivity;
        this.jsonObject = jsonObject;
    }
    /**
     * Runs on the Looper thread the handler was created on. BindLiaoSocket creates it in
     * onPostExecute, which is the UI thread, and the HTAsyncSocket constructor touches a view
     * there.
     */
    @Override
    public void handleMessage(Message msg){
        super.handleMessage(msg);
        // 启动套接字线程
        try {
            if(this.mainActivity.hTAsyncSocket == null){
                System.out.println("aaaaaa3");
                // 开启线程发送数据
                this.mainActivity.hTAsyncSocket = new HTAsyncSocket(this.mainActivity,this.jsonObject);
            }else{
                // A TERMINATED thread cannot be restarted, so it is replaced; the constructor
                // starts the new thread itself. The start() call below only covers a thread still
                // in the NEW state.
                if(!this.mainActivity.hTAsyncSocket.isAlive()){
                    System.out.println("aaaaaa4");
                    if(this.mainActivity.hTAsyncSocket.getState() == Thread.State.TERMINATED){
                        this.mainActivity.hTAsyncSocket = new HTAsyncSocket(this.mainActivity,this.jsonObject);
                    }
                    if(this.mainActivity.hTAsyncSocket.getState() == Thread.State.NEW){
                        this.mainActivity.hTAsyncSocket.start();
                    }
                }
            }
        }catch (Exception e){
            System.out.println(e.getMessage());
        }
    }
}
