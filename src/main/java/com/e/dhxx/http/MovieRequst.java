package com.e.dhxx.http;

import android.media.MediaPlayer;
import android.os.Message;

import com.e.dhxx.MainActivity;
import com.e.dhxx.sql.SqliteObj;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Video player that looks a remote video up in the file cache (DHFileTable). The caller reads url
 * after readDH_Headermp4 and sets it as the data source itself: it is the local file when a cached
 * copy exists (orHaveLocal), else the remote address, which then streams while MovieBackClass
 * saves a copy for the next time.
 */
public class MovieRequst extends MediaPlayer implements Serializable {
    public boolean orHaveLocal = false;//判断文件是否已经下载
    public String url = "";

    private MainActivity mainActivity;

    public MovieRequst(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void readDH_Headermp4(String uri) {
        try {
            url = uri;
            if (!uri.contains("http")) {
                // 本地文件
                orHaveLocal = true;
                return;
            }
            SqliteObj so = new SqliteObj(mainActivity);
            so.CreateDHFileTable();
            JSONObject dhuse = new JSONObject();
            dhuse.put("remoteaddr", uri);
            JSONObject endobj = so.SelectDHFileTable(dhuse);
            so.closeDB();
            if (endobj.getString("code").equals("false")) {
                new MovieBackClass(mainActivity, uri, this).executeOnExecutor(Executors.newCachedThreadPool(), new Message[]{});
            } else {
                // 验证该文件是否存在
                JSONObject fileinfo = new JSONObject(endobj.getString("message"));
                String path = fileinfo.getString("localaddr");
                File file = new File(path);
                if (!file.exists()) {
                    // 该文件不存在
                    so.CreateDHFileTable();
                    so.DeleteDHFileTable(fileinfo);
                    so.closeDB();
                    new MovieBackClass(mainActivity, uri, this).executeOnExecutor(Executors.newCachedThreadPool(), new Message[]{});
                } else {
                    // 该文件存在
                    orHaveLocal = true;
                    url = path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
