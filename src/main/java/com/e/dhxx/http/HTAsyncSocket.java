/*
 * Background thread that exchanges gzip-compressed JSON with the chat server over the shared
 * mainActivity.socket. The constructor hides the launch view and starts the thread at once. run
 * loops over send, which writes the compressed jsonObject and then blocks in recv until a
 * compressed reply arrives; replies whose code is "true" go to gongJuView on the UI thread. When a
 * write throws an IOException, the loop ends and closesocket clears the socket and
 * mainActivity.hTAsyncSocket, so the next BindLiaoMessage call builds a new thread.
 */
package com.e.dhxx.http;

import android.view.View;

import com.e.dhxx.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

// 套接字收发线程
public class HTAsyncSocket extends Thread implements Runnable  {
    private MainActivity mainActivity ;
    private BufferedInputStream in = null;
    private BufferedOutputStream out = null;
    public boolean cansend = false;
    /**
     * Loop flag for run. It is set false only in send, when writing throws an IOException.
     */
    public boolean connect = true;
    public JSONObject jsonObject ;

    public HTAsyncSocket(MainActivity mainActivity,JSONObject jsonObject){
        this.mainActivity = mainActivity;
        this.jsonObject = jsonObject;
        this.mainActivity.dhLunchView.setVisibility(View.INVISIBLE);
        // start() is called here, so callers receive a running thread; calling start() on it again
        // would throw.
        this.start();
    }

    /**
     * 将数据压缩
     * @param data   待压缩的数据
     * @return byte[]  GZIP压缩后的数据
     */
    public byte[] gzipCompress(byte[] data) throws Exception {
        // Null or empty input is returned as is. finish() must run before toByteArray so the gzip
        // trailer is included in the result.
        if(data != null && data.length != 0){
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(baos);
            gzip.write(data);
            gzip.flush();
            gzip.finish();
            gzip.close();
            baos.flush();
            baos.close();
            return baos.toByteArray();
        }
        return data;
    }
    /**
     * 将读入的GZIP数据流解压成UTF-8字符串
     */
    public String gzipUncompress(InputStream inputStream) throws Exception {
        int BUFFER_SIZE = 1024;
        byte[] tempBytes = new byte[BUFFER_SIZE];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPInputStream ungzip = new GZIPInputStream(inputStream);
        int count;
        // Reads until the gzip stream reports its end, so this call blocks on the socket until a
        // whole compressed reply has arrived.
        while ((count = ungzip.read(tempBytes)) != -1) {
            out.write(tempBytes, 0, count);
        }
        out.flush();
        out.close();
        byte[] result = out.toByteArray();
        String ss = new String(result, StandardCharsets.UTF_8);
        return ss;
    }


    // 发送消息
    public void send(){
        try{
            this.cansend = true;
            out = new BufferedOutputStream(this.mainActivity.socket.getOutputStream());
            byte[] bytes = gzipCompress(this.jsonObject.toString().getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.flush();
            // key is cleared after the first write, so later iterations resend the same payload
            // with an empty key.
            this.jsonObject.put("key","");
            // recv is called inline, so each loop iteration is one request followed by one reply.
            this.recv();
        }catch (Exception e){
            System.out.println(e.getMessage()+"RRR");
            // 连接已断开时结束线程，closesocket 之后 initSocket 会重新连接
            if (e instanceof java.io.IOException) this.connect = false;
        }
    }

    // 接受消息回调函数
    public void recv(){
        try {
            String ss = gzipUncompress(this.mainActivity.socket.getInputStream());
            JSONObject retobj = new JSONObject(ss);
            // Replies whose code is not "true" are dropped. recv catches its own failures, so a
            // bad reply does not end the loop.
            if(retobj.getString("code").equals("true")){
                ((MainActivity) this.mainActivity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mainActivity.gongJuView != null){
                            mainActivity.gongJuView.recvInfo(ss);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 关闭socket
    public void closesocket(){
        try {
            if (in != null) {
                in.close();
                in = null;
            }
            if (out != null) {
                out.close();
                out = null;
            }
            if (this.mainActivity.socket != null) {
                this.mainActivity.socket.close();
                this.mainActivity.socket = null;
            }
            // Clearing the shared reference lets BindLiaoMessage create a fresh thread next time.
            mainActivity.hTAsyncSocket = null;
        }catch (Exception e){

        }

    }

    @Override
    public void run() {
        // Runs until connect turns false, then closes the socket on the way out.
        while (this.connect){
            this.send();
        }
        this.closesocket();
    }
}
