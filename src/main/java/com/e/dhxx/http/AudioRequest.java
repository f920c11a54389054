/*
 * Resolves a media address to something playable, downloading it once to local storage and
 * recording the mapping in a SQLite file table. readDH_Headermp4 looks up the remote address by
 * remoteaddr. If a row is found and its file still exists, url switches to the local path and
 * orHaveLocal is set. If there is no row, or the row's file is gone, url stays the remote address
 * and AudioBackClass starts in the background. That task streams the body to disk, and its
 * onPostExecute inserts the new row, so a later call for the same address finds the local copy.
 */
package com.e.dhxx.http;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.e.dhxx.MainActivity;
import com.e.dhxx.sql.SqliteObj;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class AudioRequest extends MediaPlayer implements Serializable {
    /**
     * Set only in the cache-hit branch. A download started by the same call does not change it; it
     * only helps later calls.
     */
    public boolean orHaveLocal = false;//判断文件是否已经下载
    /**
     * Holds the remote address by default and is replaced with the local file path only on a cache
     * hit.
     */
    public String url = "";

    private MainActivity mainActivity;

    public AudioRequest(MainActivity mainActivity ){
        this.mainActivity = mainActivity;
    }

    public void readDH_Headermp4(String uri,String filetype){
        try {
            url = uri;
            SqliteObj so = new SqliteObj(mainActivity);
            so.CreateDHFileTable();
            JSONObject dhuse = new JSONObject();
            dhuse.put("remoteaddr",uri);
            JSONObject endobj = so.SelectDHFileTable(dhuse);
            so.closeDB();
            // code "false" means no row exists for this remote address. The download runs in
            // parallel, so this call still returns with url pointing at the remote address.
            if(endobj.getString("code").equals("false")){
                new AudioBackClass(mainActivity,uri, this, filetype).executeOnExecutor(Executors.newCachedThreadPool(), new Message[]{});
            }else{
                // 验证该文件是否存在
                dhuse = new JSONObject(endobj.getString("message"));
                String path = dhuse.getString("localaddr");
                File file=new File(path);
                if(!file.exists()){
                    // 该文件不存在
                    so.CreateDHFileTable();
                    // The row for the missing file is removed before downloading again, so later
                    // lookups do not find it.
                    so.DeleteDHFileTable(dhuse);
                    so.closeDB();
                    new AudioBackClass(mainActivity,uri, this,filetype).executeOnExecutor(Executors.newCachedThreadPool(), new Message[]{});
                }else{
                    // 该文件存在
                    orHaveLocal = true;
                    url = path;
                }
            }
        } catch (Exception e) {
            // Any database or JSON failure is only printed, which leaves url as the remote address
            // and orHaveLocal false.
            e.printStackTrace();
        }
    }


    /**
     * Downloads one remote file into mainActivity.SAVED_IMAGE_PATH off the UI thread, then
     * registers it in the file table on the UI thread.
     */
    class AudioBackClass extends AsyncTask<Message,Integer,Message> {
        private  MainActivity mainActivity;
        private  String uri ;
        private  MediaPlayer mediaPlayer;
        private  String mimetype ;


        public AudioBackClass(MainActivity mainActivity, String uri, MediaPlayer mediaPlayer, String mimetype) {
            this.mainActivity = mainActivity;
            this.uri = uri;
            this.mediaPlayer = mediaPlayer;
            this.mimetype = mimetype;
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            super.onProgressUpdate(progresses);
        }
        @Override
        protected Message doInBackground(Message... message) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            HttpURLConnection urlcon = null;
            DataInputStream fis = null;
            DataOutputStream fos = null;
            try{
                URL url = new URL(this.uri);
                urlcon = (HttpURLConnection)url.openConnection();
                urlcon.setDoInput(true);
                urlcon.connect();
                fis = new DataInputStream(urlcon.getInputStream());
                // total is the Content-Length header value and is used only for the progress
                // percentage.
                int  total = urlcon.getContentLength();
                byte [] b=new byte [512];
                int  count = 0 ;
                int  len ;
                // The file name is the current time in milliseconds plus the given extension, for
                // example <millis>.mp4.
                File file = new File(mainActivity.SAVED_IMAGE_PATH + ""+new Date().getTime()+"."+this.mimetype);
                fos = new DataOutputStream(new FileOutputStream(file));
                while ((len=fis.read(b))!=-1) {
                    // Progress counts the bytes written before this chunk. With total 2048 and
                    // 512-byte reads, the third chunk reports 1024/2048*100 = 50.
                    this.publishProgress((int) (((count / 1f) / total) * 100f));
                    fos.write(b, 0, len);
                    fos.flush();
                    count+=len;
                }
                fos.close();
                fis.close();
                bundle.putString("url", file.getPath());
                // length is the byte count actually written, not the header value.
                bundle.putString("length",""+count);
                msg.setData(bundle);
                return msg;
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                // This runs on failure as well as success, so the connection and streams are
                // released if the copy throws midway; the failure path then returns null.
                closeQuietly(fos);
                closeQuietly(fis);
                if (urlcon != null) {
                    urlcon.disconnect();
                }
            }

            return null;
        }

        private void closeQuietly(Closeable c) {
            if (c == null) {
                return;
            }
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        @Override
        protected void onPostExecute(Message message) {
            // null means the download failed, so no row is inserted and the next lookup for this
            // address downloads again.
            if (message==null){
                return;
            }
            Bundle bundle = message.getData();
            try {
                // This timestamp is taken after the download and is used only for the row's
                // createtime and filename. The file on disk keeps the earlier time in its name.
                String  CREATETIME = ""+new Date().getTime();//创建时间
                SqliteObj so = new SqliteObj(this.mainActivity);
                so.CreateDHFileTable();
                // 录入文件信息
                JSONObject innerobj = new JSONObject();
                innerobj.put("createtime",""+CREATETIME);
                innerobj.put("localaddr",bundle.getString("url"));
                innerobj.put("filename","sy_"+CREATETIME+"."+this.mimetype);
                innerobj.put("remoteaddr",this.uri);
                innerobj.put("length",bundle.getString("length"));
                // Every download is stored with type "movie", whatever mimetype was passed.
                innerobj.put("type","movie");
                so.InserDHFileTable(innerobj);
                so.closeDB();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
