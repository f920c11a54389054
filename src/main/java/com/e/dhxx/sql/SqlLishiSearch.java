/*
 * Keeps a search-history list of titles in one SQLite table that is shared across accounts. Each
 * entry is stamped with its insert time in epoch milliseconds. CreateSearchTable must run first to
 * open the db field. Entries are deleted by that timestamp, and the whole list is returned at once
 * inside a JSON object.
 */
package com.e.dhxx.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.e.dhxx.MainActivity;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class SqlLishiSearch extends SQLiteOpenHelper {
    private MainActivity mainActivity = null;
    SQLiteDatabase db;
    SQLiteStatement sm;
    private static final String DATABASE_NAME = "sy_search.db";
    private static final int DATABASE_VERSION = 1;

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS SearchTable_ (ID INTEGER PRIMARY KEY AUTOINCREMENT, createtime TEXT,title TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("ALTER TABLE SearchTable_ ADD COLUMN other STRING");
    }

    public SqlLishiSearch(MainActivity main) {
        // The file name "_sy_search.db" is the same for every account.
        super(main, "_" + DATABASE_NAME, null, DATABASE_VERSION);
        mainActivity = main;
    }

    /**
     * 创建搜索记录表
     */
    public void CreateSearchTable() {
        db = getWritableDatabase();
    }
    /**
     * 删除指定数据
     */
    public void DeleteSearchTable(JSONObject j) {
        try {
            // Matches on createtime only, so entries inserted within the same millisecond are
            // removed together.
            db.delete("SearchTable_", "createtime = ?", new String[]{j.getString("createtime")});
        } catch (
                Exception e
        ) {
            System.out.println(e.getMessage() + "dele");
        }
    }
    /**
     * 插入
     */
    public void InserSearchTable(String title) {
        try {
            db.beginTransaction();
            // createtime is the current time in milliseconds as text, and it is the key
            // DeleteSearchTable uses.
            db.execSQL("INSERT INTO SearchTable_ VALUES(null,?,?)", new Object[]{new Date().getTime()+"", title});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            System.out.println(e.getMessage() + "===insert");
        } finally {
            db.endTransaction();
        }
    }

    public JSONObject SelectSearchTable() {
        Cursor cursor = null;
        JSONObject jb = new JSONObject();
        try {
            // There is no ORDER BY, so entries come back in whatever order SQLite returns.
            String sql = "SELECT * FROM SearchTable_";
            cursor = db.rawQuery(sql, null);
            JSONArray ja = new JSONArray();
            while (cursor.moveToNext()) {
                JSONObject jba = new JSONObject();
                jba.put("createtime", cursor.getString(1));
                jba.put("title", cursor.getString(2));
                // As in SqlJiSuan, rows are added as JSON strings and message holds the array's
                // text, so it must be parsed twice.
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
