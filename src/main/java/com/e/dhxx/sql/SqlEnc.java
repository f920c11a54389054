/*
 * Records timestamps in a single shared table and reports whether any record exists, so the table
 * acts as a stored yes/no flag. CreateEncTable must be called first, since it is the only method
 * that opens db. InserEncTable adds a row, DeleteEncTable removes rows by createtime, and
 * SelectEncTable checks whether any row is present.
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

public class SqlEnc extends SQLiteOpenHelper {
    SQLiteDatabase db;// 数据库对象

    private MainActivity mainActivity;

    SQLiteStatement sm;

    // 第一步：设置数据库名和建表
    private static final String DATABASE_NAME = "sy_enc2.db";

    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_NAME1 = "EncTable_";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table holds only the generated ID and createtime, so the presence of a row is the
        // only information it carries.
        String sql1 = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME1 + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, createtime TEXT)";
        db.execSQL(sql1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql1 = "ALTER TABLE " + TABLE_NAME1 + " ADD COLUMN other STRING";
        db.execSQL(sql1);

    }

    public SqlEnc(MainActivity mainActivity) {
        super(mainActivity, "_" + DATABASE_NAME, null, DATABASE_VERSION);
        this.mainActivity = mainActivity;
    }

    // 第二步：创建数据库
    public void CreateEncTable() {
        db = this.getWritableDatabase();
    }

    // 第三步：删除数据
    public void DeleteEncTable(JSONObject obj) {
        try {
            // obj must contain a "createtime" key; a missing key throws JSONException, which is
            // printed, and nothing is deleted.
            db.delete(TABLE_NAME1, "createtime = ?", new String[]{obj.getString("createtime")});
        } catch (Exception e) {
            System.out.println(e.getMessage() + "dele");
        }

    }



    // 第四步：写入一条带当前时间的记录
    public void InserEncTable(){
        try {
            db.beginTransaction();
            String sql = "INSERT INTO " + TABLE_NAME1 + " VALUES(null,?)";
            // Each call adds one more row with the current epoch milliseconds, and rows are never
            // deduplicated. A failure before setTransactionSuccessful is rolled back by
            // endTransaction.
            db.execSQL(sql, new Object[]{new Date().getTime() + ""});
            db.setTransactionSuccessful();
        }catch (Exception e){
            System.out.println(e.getMessage()+"===insert");
        }finally {
            db.endTransaction();
        }
    }


    // 第五步：查询是否存在记录
    public JSONObject SelectEncTable() {
        JSONObject jsonobject = new JSONObject();
        try {
            String sql = "SELECT * FROM " + TABLE_NAME1;
            Cursor cursor = db.rawQuery(sql, null);
            JSONArray jsonarray = new JSONArray();
            // Only the existence of a first row is tested, so one row or many both yield code
            // "true" and message "ok".
            if (cursor.moveToNext()) {
                jsonobject.put("code", "true");
                jsonobject.put("message", "ok");
            } else {
                jsonobject.put("code", "false");
                jsonobject.put("message", "none");
            }
            cursor.close();
        } catch (Exception e) {
            System.out.println(e.getMessage() + "select");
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
