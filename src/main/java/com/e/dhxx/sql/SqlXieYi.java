/*
 * Keeps per-user timestamp rows in a database and table named with mainActivity.userphone, and
 * reports whether any row exists. CreateDHXieYiTable opens the db handle and must be called first.
 * InserDHXieYiTable appends the current time, DeleteDHXieYiTable removes rows by exact timestamp,
 * and SelectDHXieYiTable returns code "true" or "false".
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

public class SqlXieYi extends SQLiteOpenHelper {

    private MainActivity mainActivity;

    SQLiteStatement sm;
    SQLiteDatabase db;


    private static final String DATABASE_NAME = "sy_xieyi.db";

    private static final int DATABASE_VERSION = 1;
    @Override
    public void onCreate(SQLiteDatabase db) {

        // mainActivity is assigned after super returns. It is available here because the database
        // is first created lazily, in getWritableDatabase.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS DHXieYiTable_"+mainActivity.userphone+" (ID INTEGER PRIMARY KEY AUTOINCREMENT, createtime TEXT)");
//创建完数据库后 立即创建表

    }


    @Override
    public void onUpgrade(SQLiteDatabase SQLiteDatabase, int i, int i1) {
        SQLiteDatabase.execSQL("ALTER TABLE DHXieYiTable_"+mainActivity.userphone+" ADD COLUMN other STRING");
    }


    public SqlXieYi(MainActivity mainActivity) {
        // The file name is userphone followed by "_sy_xieyi.db", so each account gets its own
        // file.
        super(mainActivity,  mainActivity.userphone+"_sy_xieyi.db", null, DATABASE_VERSION);
        this.mainActivity=mainActivity;
    }


    public void CreateDHXieYiTable(){
        db =this.getWritableDatabase();
    }



    /**
     * The comparison is exact text equality with the stored millisecond string.
     */
    public void DeleteDHXieYiTable(String createtime) {
        try {
            db.delete("DHXieYiTable_"+mainActivity.userphone, "createtime = ?",
                    new String[] {createtime});
        } catch (Exception e) {
            System.out.println(e.getMessage()+"dele");
        }
    }

    public void InserDHXieYiTable() {
        try {
            db.beginTransaction();
            // There is a single placeholder, filled with the current time in milliseconds as a
            // string.
            db.execSQL("INSERT INTO DHXieYiTable_"+mainActivity.userphone+" VALUES(null,?)", new Object[] {

                    new Date().getTime()+"",



            });


            db.setTransactionSuccessful();
        } catch (Exception e) {
            System.out.println(e.getMessage()+"===insert");
        } finally {

            db.endTransaction();
        }
    }
    public JSONObject SelectDHXieYiTable(){
        JSONObject jsonObject=new JSONObject();
        try {
            String sql = "SELECT * FROM DHXieYiTable_"+mainActivity.userphone;
            Cursor cursor = db.rawQuery(sql, null);
            JSONArray jsonArray=new JSONArray();

            // The result uses the key msg, not message. code is "true" when at least one row
            // exists and "false" otherwise.
            if (cursor.moveToNext()) {
                jsonObject.put("code", "true");
                jsonObject.put("msg", "ok");
            }
            else
            {
                jsonObject.put("code", "false");
                jsonObject.put("msg", "none");
            }
            cursor.close();
        }
        catch (Exception e){
            System.out.println(e.getMessage()+"select");
        }
        return jsonObject;
    }


    public void closeDB(){
        // The null check allows calling this before CreateDHXieYiTable.
        if (db!=null){
            db.close();
        }
    }
}
