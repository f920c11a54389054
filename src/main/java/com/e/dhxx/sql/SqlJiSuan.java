/*
 * Stores rows of ids, createtime, bigtitle and val in a single SQLite file and table that, unlike
 * the friend and chat stores, are not named after the user's phone. CreateJiSuanTable must be
 * called first to open the db field that the other methods share. Inserts run in a transaction,
 * while deletes and selects match rows on ids.
 */
package com.e.dhxx.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.e.dhxx.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class SqlJiSuan extends SQLiteOpenHelper {
    private MainActivity mainActivity = null;
    SQLiteDatabase db;
    SQLiteStatement sm;
    private static final String DATABASE_NAME = "sy_jisuan.db";
    private static final int DATABASE_VERSION = 1;

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS JiSuanTable_ (ID INTEGER PRIMARY KEY AUTOINCREMENT, ids TEXT,createtime TEXT,bigtitle TEXT,val TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("ALTER TABLE JiSuanTable_ ADD COLUMN other STRING");
    }

    public SqlJiSuan(MainActivity main) {
        // The file name is just "_sy_jisuan.db", the same for every account on the device.
        super(main, "_" + DATABASE_NAME, null, DATABASE_VERSION);
        mainActivity = main;
    }

    /**
     * 创建计算表
     */
    public void CreateJiSuanTable() {
        db = getWritableDatabase();
    }
    /**
     * 删除指定数据
     */
    public void DeleteJiSuanTable(String ids) {
        try {
            // Removes all rows sharing this ids value. Errors are printed, not thrown.
            db.delete("JiSuanTable_", "ids=?", new String[]{ids});
        } catch (
                Exception e
        ) {
            System.out.println(e.getMessage() + "dele");
        }
    }
    /**
     * 插入
     */
    public void InserJiSuanTable(String ids,String createtime, String bigtitle,String val) {
        try {
            db.beginTransaction();
            // The leading null lets SQLite assign the ID. The four parameters follow the column
            // order ids, createtime, bigtitle, val.
            db.execSQL("INSERT INTO JiSuanTable_ VALUES(null,?,?,?,?)", new Object[]{ids,createtime, bigtitle,val});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            System.out.println(e.getMessage() + "===insert");
        } finally {
            db.endTransaction();
        }
    }

    public JSONObject SelectJiSuanTable(String ids) {
        Cursor cursor = null;
        JSONObject jb = new JSONObject();
        try {
            String sql = "SELECT * FROM JiSuanTable_ where ids=?";
            cursor = db.rawQuery(sql, new String[]{ids});
            JSONArray ja = new JSONArray();
            while (cursor.moveToNext()) {
                JSONObject jba = new JSONObject();
                jba.put("ids", cursor.getString(1));
                jba.put("createtime", cursor.getString(2));
                jba.put("bigtitle", cursor.getString(3));
                jba.put("val", cursor.getString(4));
                // Each row is added as a JSON string, and the finished array is then stored as a
                // string. Callers must therefore parse message into an array and then parse each
                // element into an object.
                ja.put(jba.toString());
            }
            if (ja.length() > 0) {
                jb.put("code", "true");
                jb.put("message", ja.toString());
            } else {
                jb.put("code", "false");
                jb.put("message", "none");
            }
        } catch (Exception e) {
            System.out.println(e.getMessage() + "select");
        } finally {
            // The cursor is closed in finally, even when building the JSON throws partway through.
            if (cursor != null) {
                cursor.close();
            }
        }
        return jb;
    }
    /**
     * 关闭数据库
     */
    public void closeDB() {
        if (db != null) {
            db.close();
        }
    }
}
