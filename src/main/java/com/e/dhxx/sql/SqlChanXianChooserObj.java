/*
 * Stores picked items, each an id and a name, and returns the most recently saved one. Both the
 * database file and its single table carry mainActivity.userphone in their names, so each
 * userphone value gets its own file. CreateDHChanXianChooserTable must run first, because it is
 * the only place that assigns db. The delete, insert and select methods then share that connection
 * until closeDB closes it. Each method prints and swallows its own exceptions instead of throwing.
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

public class SqlChanXianChooserObj extends SQLiteOpenHelper {
    SQLiteDatabase db;// 数据库对象

    private MainActivity mainActivity;

    SQLiteStatement sm;

    // 第一步：设置数据库名和建表
    private static final String DATABASE_NAME = "sy_chanxianchooser.db";

    /**
     * onUpgrade runs only when this value is raised above the version already stored in the file.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_NAME1 = "DHChanXianChooserTable_";

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql1 = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME1 + mainActivity.userphone + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, createtime TEXT,ids TEXT,name TEXT)";
        db.execSQL(sql1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql1 = "ALTER TABLE " + TABLE_NAME1 +mainActivity.userphone+ " ADD COLUMN other STRING";
        db.execSQL(sql1);

    }

    public SqlChanXianChooserObj(MainActivity mainActivity) {
        super(mainActivity, mainActivity.userphone+"_"+DATABASE_NAME, null, DATABASE_VERSION);
        this.mainActivity = mainActivity;
    }

    // 第二步：创建数据库
    public void CreateDHChanXianChooserTable() {
        db = this.getWritableDatabase();
    }

    // 第三步：删除数据
    public void DeleteDHChanXianChooserTable(String ids) {
        try {
            // Removes every row whose ids column equals the argument; no match deletes nothing and
            // raises no error.
            db.delete(TABLE_NAME1 + mainActivity.userphone, "ids = ?", new String[]{ids});
        } catch (Exception e) {
            System.out.println(e.getMessage() + "dele");
        }

    }



    // 第四步：将选中的数据保存到本地
    public void InserDHChanXianChooserTable(JSONObject obj) {
        try {
            db.beginTransaction();
            // The VALUES list is positional: null lets AUTOINCREMENT fill ID, then come
            // createtime, ids and name, so it must match the table's column count and order.
            String sql = "INSERT INTO " + TABLE_NAME1 + mainActivity.userphone + " VALUES(null,?,?,?)";
            // A missing "id" or "name" key throws JSONException before setTransactionSuccessful,
            // so endTransaction rolls back and nothing is saved.
            db.execSQL(sql, new Object[]{new Date().getTime() + "", obj.getString("id"),
                    obj.getString("name")});
            db.setTransactionSuccessful();
        }catch (Exception e){
            System.out.println(e.getMessage()+"===insert");
        }finally {
            db.endTransaction();
        }
    }


    // 第五步：查询最新保存的数据
    public JSONObject SelectDHChanXianChooserTable() {
        JSONObject jsonobject = new JSONObject();
        Cursor cursor = null;
        try {
            // createtime is epoch milliseconds stored as text, which sorts like the numbers only
            // while every value has the same digit count, so the first row is the newest insert.
            String sql = "SELECT * FROM " + TABLE_NAME1 + mainActivity.userphone + " order by  createtime desc";
            cursor = db.rawQuery(sql, null);
            JSONArray jsonarray = new JSONArray();
            if (cursor.moveToNext()) {
                // Only the first row is read: column 2 is ids, returned as "id", and column 3 is
                // name.
                jsonobject.put("id", cursor.getString(2));
                jsonobject.put("name", cursor.getString(3));
                jsonobject.put("code", "0");
                jsonobject.put("msg", "ok");
            } else {
                jsonobject.put("code", "1");
                jsonobject.put("msg", "none");
            }
        } catch (Exception e) {
            System.out.println(e.getMessage() + "select");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return jsonobject;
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
