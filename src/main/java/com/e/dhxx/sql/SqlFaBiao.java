/*
 * Saves posts, each a type, a neirong text and a fujian value, into the table for the current
 * userphone and returns the most recent one. Every method appends mainActivity.userphone to the
 * table name, so it works only on that value's table inside the shared file. CreateFaBiaoTable
 * must run first to open db. After that, InserFabiaoTable appends, SelectFabiaoTable reads the
 * newest row, and DeleteFabiaoTable clears the table.
 */
package com.e.dhxx.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.e.dhxx.MainActivity;

import java.util.Date;

import org.json.JSONObject;

/**
 * One database file is shared by all users, with a table per userphone. onCreate runs only when
 * the file is first created, so CreateFaBiaoTable also creates the current user's table if absent.
 */
public class SqlFaBiao extends SQLiteOpenHelper {
    SQLiteDatabase db;// 数据库对象

    private MainActivity mainActivity;

    SQLiteStatement sm;

    // 第一步：设置数据库名和建表
    private static final String DATABASE_NAME = "sy_fabiao.db";

    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_NAME1 = "FabiaoTable_";

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql1 = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME1 +mainActivity.userphone + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, createtime TEXT,type TEXT,neirong TEXT,fujian TEXT)";
        db.execSQL(sql1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Alters only the table of the userphone current at upgrade time; other tables in the same
        // file keep their old columns.
        String sql1 = "ALTER TABLE " + TABLE_NAME1 +mainActivity.userphone+ " ADD COLUMN other STRING";
        db.execSQL(sql1);

    }

    public SqlFaBiao(MainActivity mainActivity) {
        // The file name is the same for every userphone, so data is separated only by table name.
        super(mainActivity, DATABASE_NAME, null, DATABASE_VERSION);
        this.mainActivity = mainActivity;
    }

    // 第二步：创建数据库
    public void CreateFaBiaoTable() {
        db = this.getWritableDatabase();
        onCreate(db);
    }

    // 第三步：删除全部数据
    public void DeleteFabiaoTable() {
        try {
            // A null where clause deletes every row in the current userphone's table and leaves
            // the other tables untouched.
            db.delete(TABLE_NAME1 + mainActivity.userphone, null, null);
        } catch (Exception e) {
            System.out.println(e.getMessage() + "del");
        }

    }



    // 第四步：将发表数据保存到本地
    public void InserFabiaoTable(JSONObject obj) {

        try {
            db.beginTransaction();
            // Values are positional after the null ID: createtime, type, neirong, fujian. A
            // missing key throws before setTransactionSuccessful, so nothing is written.
            String sql = "INSERT INTO " + TABLE_NAME1 + mainActivity.userphone + " VALUES(null,?,?,?,?)";
            db.execSQL(sql, new Object[]{new Date().getTime() + "", obj.getString("type"),
                    obj.getString("neirong"), obj.getString("fujian")});
            db.setTransactionSuccessful();
        }catch (Exception e){
            System.out.println(e.getMessage()+"===insert");
        }finally {
            db.endTransaction();
        }
    }


    // 第五步：查询最新的本地发表数据
    public JSONObject SelectFabiaoTable() {
        JSONObject jsonobject = new JSONObject();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM " + TABLE_NAME1 +mainActivity.userphone+ " order by createtime desc";
            cursor = db.rawQuery(sql, null);
            JSONObject obj = new JSONObject();
            // Only the first row, the newest by createtime, is returned, nested under "message".
            // With no rows, code is "false" and message is the string "none".
            if (cursor.moveToNext()) {
                obj.put("createtime", cursor.getString(1));
                obj.put("type", cursor.getString(2));
                obj.put("neirong", cursor.getString(3));
                obj.put("fujian", cursor.getString(4));
                jsonobject.put("code", "true");
                jsonobject.put("message", obj);
            } else {
                jsonobject.put("code", "false");
                jsonobject.put("message", "none");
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
