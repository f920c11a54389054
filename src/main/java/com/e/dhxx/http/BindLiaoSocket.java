/*
 * Opens the shared chat socket off the UI thread, then hands over to BindLiaoMessage to start the
 * send and receive thread. The socket is kept in mainActivity.socket and reused when already set,
 * so repeated runs do not open a second connection.
 */
package com.e.dhxx.http;

import android.os.AsyncTask;
import android.os.Message;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;

import java.net.Socket;

import org.json.JSONObject;

// 绑定用户数据
public class BindLiaoSocket extends AsyncTask<Message,Integer,Message> {
    private MainActivity mainActivity ;
    private JSONObject jsonObject;
    public BindLiaoSocket(MainActivity mainActivity,JSONObject jsonObject) {
        this.mainActivity = mainActivity;
        this.jsonObject = jsonObject;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    @Override
    protected Message doInBackground(Message... messages) {
        Message message = new Message();
        // 建立套接字
        try{
            if(this.mainActivity.socket == null){
                System.out.println("aaaaaa1");
                // Host and port come from app resources. A connect failure is caught and turns the
                // result into null.
                this.mainActivity.socket = new  Socket(this.mainActivity.getString(R.string.chat_host),this.mainActivity.getResources().getInteger(R.integer.chat_port));
            }
        }catch (Exception e){
            e.printStackTrace();
            message = null;
        }
        return message;
    }

    @Override
    protected void onPostExecute(Message message) {
        // null means the socket could not be created, so no message thread is started.
        if (message == null){
            return;
        }
        System.out.println("aaaaaa2");
        // 再启动收发线程
        new BindLiaoMessage(this.mainActivity,this.jsonObject).sendMessage(new Message());
    }
}
