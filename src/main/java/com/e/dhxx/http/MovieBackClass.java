/*
 * Downloads a video URL to a millisecond-named .mp4 file under SAVED_IMAGE_PATH on a background
 * thread, then records it in the SQLite file table with type "movie". doInBackground returns a
 * Message with the local path and the byte count, or null after deleting the partial file when
 * anything throws. onPostExecute inserts the row only for a non-null result.
 */
package com.e.dhxx.http;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.e.dhxx.MainActivity;
import com.e.dhxx.sql.SqliteObj;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.json.JSONObject;

public class MovieBackClass extends AsyncTask<Message, Integer, Message> {
    private MainActivity mainActivity;
    private String uri;
    private MediaPlayer mediaPlayer;

    public MovieBackClass(MainActivity mainActivity, String uri,MediaPlayer mediaPlayer) {
        this.mainActivity = mainActivity;
        this.uri = uri;
        this.mediaPlayer=mediaPlayer;
    }
    @Override
    protected Message doInBackground(Message... params) {
        Message message=new Message();
        HttpURLConnection urlConnection=null;
        DataInputStream in=null;
        DataOutputStream out=null;
        File file=null;
        try {

            urlConnection=(HttpURLConnection) new URL(uri).openConnection();
            urlConnection.setDoInput(true);
            urlConnection.connect();
            in = new DataInputStream(urlConnection.getInputStream());
            // getContentLength returns -1 when the server sends no length.
            int lengthOfFile = urlConnection.getContentLength();
            byte[] buffer = new byte[512];
            int count = 0;
            int len = 0;
            file = new File(mainActivity.SAVED_IMAGE_PATH +new Date().getTime() + ".mp4");
            out = new DataOutputStream(new FileOutputStream(file));
            while ((count = in.read(buffer)) != -1) {
                // Progress is the share written before this chunk, e.g. 51200 of 102400 bytes
                // gives 50; with an unknown length the value is zero or negative, and
                // onProgressUpdate only hands it to the superclass.
                publishProgress( (int) (len / 1.0f / lengthOfFile * 100));
                out.write(buffer, 0, count);
                out.flush();
                // len counts the bytes actually written, so the stored length is exact even when
                // the header gave none.
                len += count;
            }
            out.close();
            in.close();
            Bundle bundle=new Bundle();
            bundle.putString("url",file.getPath());
            bundle.putString("length",len+"");
            message.setData(bundle);
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            // The output is closed before the partial file is deleted; the finally block closes it
            // again, and the empty catch absorbs any error from that.
            if (out != null) {
                try { out.close(); } catch (Exception ignored) { }
            }
            if (file != null) file.delete();
        } finally {
            if (in != null) {
                try { in.close(); } catch (Exception ignored) { }
            }
            if (out != null) {
                try { out.close(); } catch (Exception ignored) { }
            }
            // Disconnects on success as well as on failure.
            if (urlConnection != null) urlConnection.disconnect();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    //在doInBackground()函数执行完毕后，UI主线程会回调这个方法。
    // 通常会在这个方法中将获取的数据展示到用户界面上
    @Override
    protected void onPostExecute(Message result) {
        // A failed download leaves no row in the table.
        if (result==null) return;
        else
        {
            Bundle bundle=result.getData();
            try {
                // createtime and the "sy_" filename use the time of insertion, not the timestamp
                // in the saved file's name, so the two need not match.
                String currentTimeMillis=new Date().getTime()+"";
                SqliteObj sqlobj=new SqliteObj(mainActivity);
                sqlobj.CreateDHFileTable();
                JSONObject insertjson=new JSONObject();
                insertjson.put("createtime",currentTimeMillis);
                insertjson.put("localaddr",bundle.getString("url"));
                insertjson.put("filename","sy_"+currentTimeMillis+".mp4");
                insertjson.put("remoteaddr",uri);
                insertjson.put("length",bundle.getString("length"));
                insertjson.put("type","movie");
                sqlobj.InserDHFileTable(insertjson);
                sqlobj.closeDB();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
