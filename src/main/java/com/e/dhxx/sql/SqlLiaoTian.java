/*
 * Keeps the signed-in user's chat messages in a per-account SQLite file and table named after
 * MainActivity.userphone, returning them as JSON code/message objects. CreateLiaoTianTable must
 * run first to open the shared db field. Each insert copies createtime into localtime.
 * UpLiaoTianTable can later rewrite createtime and set type to "1", while localtime keeps the
 * first value, which is why DeleteLiaoTianTable matches on fromphone plus localtime. Reads page
 * through messages newest first, or fetch the newest timestamp, or fetch one row by createtime.
 */
package com.e.dhxx.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.e.dhxx.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class SqlLiaoTian extends SQLiteOpenHelper {
    private MainActivity mainActivity = null;

    SQLiteDatabase db;
    SQLiteStatement sm;

    /**
     * 数据库名称
     */
    private static final String DATABASE_NAME = "sy_liaotian.db";
    /**
     * 数据库版本
     */
    private static final int DATABASE_VERSION = 1;

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column positions (ID 0, fromphone 1, tophone 2, msg 3, createtime 4, type 5, showtime 6,
        // localtime 7) are the indexes the selects read by.
        db.execSQL("CREATE TABLE IF NOT EXISTS LiaoTianTable_" + mainActivity.userphone + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, fromphone TEXT,tophone TEXT,msg TEXT,createtime TEXT,type TEXT,showtime TEXT,localtime TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("ALTER TABLE LiaoTianTable_" + mainActivity.userphone + " ADD COLUMN other STRING");
    }

    public SqlLiaoTian(MainActivity main) {
        // The file name is userphone plus "_sy_liaotian.db", giving each account its own chat
        // database.
        super(main, main.userphone + "_" + DATABASE_NAME, null, DATABASE_VERSION);
        mainActivity = main;
    }

    /**
     * 创建聊天记录表
     */
    public void CreateLiaoTianTable() {
        db = getWritableDatabase();
    }

    /**
     * 删除聊天记录表指定数据
     */
    public void DeleteLiaoTianTable(JSONObject j) {
        try {
            // A missing key in j throws before delete runs, leaving the table unchanged. Every row
            // matching both values is removed.
            db.delete("LiaoTianTable_" + mainActivity.userphone, "fromphone = ? and localtime=?", new String[]{j.getString("fromphone"), j.getString("localtime")});
        } catch (
                Exception e
        ) {
            System.out.println(e.getMessage() + "dele");
        }
    }

    /**
     * 插入，createtime同时写入localtime列
     */
    public void InserLiaoTianTable(String fromphone,String tophone, String msg, String type, String createtime,String showtime) {
        try {
            db.beginTransaction();
            // The arguments are reordered to match the column order: createtime is bound before
            // type, and createtime is bound a second time as localtime.
            db.execSQL("INSERT INTO LiaoTianTable_" + mainActivity.userphone + " VALUES(null,?,?,?,?,?,?,?)", new Object[]{fromphone, tophone, msg, createtime, type, showtime, createtime});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            System.out.println(e.getMessage() + "===insert");
        } finally {
            db.endTransaction();
        }
    }

    public int GetRowCount() {
        int count = 0;
        Cursor cursor;
        String sql = "SELECT * FROM LiaoTianTable_" + mainActivity.userphone;
        cursor = db.rawQuery(sql, null);
        // Nothing is caught here, so a null db or a missing table throws to the caller. getCount
        // is the full row count.
        cursor.moveToLast();
        count = cursor.getCount();
        cursor.close();
        return count;
    }

    public JSONObject SelectLiaoTianTable_createtime() {
        Cursor cursor = null;
        JSONObject jb = new JSONObject();
        try {
            String sql = "SELECT * FROM LiaoTianTable_" + mainActivity.userphone + " order by  createtime desc";
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                jb.put("code", "true");
                // Returns only column 4 as a plain string: the greatest createtime under text
                // ordering, since the column is TEXT.
                jb.put("message", cursor.getString(4));
            }else{
                jb.put("code", "false");
                jb.put("message", "none");
            }
        } catch (Exception e) {
            System.out.println(e.getMessage() + "select");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return jb;
    }

    public JSONObject SelectLiaoTianTable_last(String localtime) {
        Cursor cursor = null;
        JSONObject jb = new JSONObject();
        try {
            // The argument is compared with the createtime column, not localtime, and at most one
            // row is returned.
            String sql = "SELECT * FROM LiaoTianTable_" + mainActivity.userphone + " where createtime=? order by  createtime desc";
            cursor = db.rawQuery(sql, new String[]{localtime});
            if (cursor.moveToNext()) {
                JSONObject jba = new JSONObject();
                jba.put("fromphone", cursor.getString(1));
                jba.put("tophone", cursor.getString(2));
                jba.put("msg", cursor.getString(3));
                jba.put("createtime", cursor.getString(4));
                jba.put("type", cursor.getString(5));
                jba.put("showtime", cursor.getString(6));
                jba.put("localtime", cursor.getString(7));
                jb.put("code", "true");
                jb.put("message", jba);
            }else{
                jb.put("code", "false");
                jb.put("message", "none");
            }
        } catch (Exception e) {
            System.out.println(e.getMessage() + "select");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return jb;
    }
    public JSONObject SelectLiaoTianTable(String otherphone,int start) {
        Cursor cursor = null;
        JSONObject jb = new JSONObject();
        try {
            // limit start,10 skips start rows and returns up to ten, newest first; for example,
            // start 20 gives the 21st to 30th newest. OR selects every message sent to or from
            // otherphone.
            String sql = "SELECT * FROM LiaoTianTable_" + mainActivity.userphone + " where tophone=? or fromphone=? order by  createtime desc limit "+start+",10";
            // For the user's own phone, OR would match every message they sent or received, so AND
            // keeps only messages sent to themselves.
            if(otherphone.equals(mainActivity.userphone)){
                sql = "SELECT * FROM LiaoTianTable_" + mainActivity.userphone + " where tophone=? and fromphone=? order by  createtime desc limit "+start+",10";
            }
            cursor = db.rawQuery(sql, new String[]{otherphone, otherphone});
            JSONArray ja = new JSONArray();
            while (cursor.moveToNext()) {
                JSONObject jba = new JSONObject();
                jba.put("fromphone", cursor.getString(1));
                jba.put("tophone", cursor.getString(2));
                jba.put("msg", cursor.getString(3));
                jba.put("createtime", cursor.getString(4));
                jba.put("type", cursor.getString(5));
                jba.put("showtime", cursor.getString(6));
                jba.put("localtime", cursor.getString(7));
                ja.put(jba);
            }
            if (ja.length() > 0) {
                jb.put("code", "true");
                jb.put("message", ja);
            } else {
                jb.put("code", "false");
                jb.put("message", "none");
            }
        } catch (Exception e) {
            System.out.println(e.getMessage() + "select");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return jb;
    }
    public void  UpLiaoTianTable_message(JSONObject jsonObject,String fromphone,String tophone,String createtime){
        try {
            ContentValues cv = new ContentValues();
            // The whole msg column is replaced with the object's JSON text. The row is identified
            // by both phones plus createtime.
            cv.put("msg", jsonObject.toString());
            db.update("LiaoTianTable_"+mainActivity.userphone, cv, "tophone=? and fromphone=? and createtime=?", new String[]{tophone,fromphone,createtime});
        }
        catch (Exception e){
            System.out.println(e.getMessage()+"UpDHFileTable");
        }
    }
    /**
     * 更新表
     */
    public void  UpLiaoTianTable(JSONObject jsonObject){
        try {
            ContentValues cv = new ContentValues();
            cv.put("type", "1");
            cv.put("createtime", jsonObject.getString("createtime"));
            // The where clause binds the JSON's fromphone to the tophone column and its tophone to
            // fromphone, and matches createtime against sendtime. The matched row then gets the
            // new createtime, while localtime keeps the original insert time.
            db.update("LiaoTianTable_"+mainActivity.userphone, cv, "tophone=? and fromphone=? and createtime=?", new String[]{jsonObject.getString("fromphone"),jsonObject.getString("tophone"),jsonObject.getString("sendtime")});
        }
        catch (Exception e){
            System.out.println(e.getMessage()+"UpDHFileTable");
        }
    }
    /**
     * 关闭数据库
     */
    public void closeDB() {
        // Later calls need CreateLiaoTianTable again, which reopens the database.
        if (db != null) {
            db.close();
        }
    }
}
