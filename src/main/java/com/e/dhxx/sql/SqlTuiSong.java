/*
 * Remembers a chosen item's id and name in a database and table named with mainActivity.userphone.
 * CreateDHChanXianChooserTable opens the db handle and must run first. Inserts always append with
 * the current time, and deletes remove rows by id. SelectDHChanXianChooserTable returns only the
 * newest row, so the most recent insert is the one reported.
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

public class SqlTuiSong  extends SQLiteOpenHelper {

    private MainActivity mainActivity;

    SQLiteStatement sm;
    SQLiteDatabase db;


    private static final String DATABASE_NAME = "sy_chanxianchooser.db";

    private static final int DATABASE_VERSION = 1;
    @Override
    public void onCreate(SQLiteDatabase db) {

        // The column order is ID, createtime, ids, name. The select reads ids from index 2 and
        // name from index 3.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS DHChanXianChooserTable_"+mainActivity.userphone+" (ID INTEGER PRIMARY KEY AUTOINCREMENT, createtime TEXT,ids TEXT,name TEXT)");
//创建完数据库后 立即创建表

    }


    @Override
    public void onUpgrade(SQLiteDatabase SQLiteDatabase, int i, int i1) {
        SQLiteDatabase.execSQL("ALTER TABLE DHChanXianChooserTable_"+mainActivity.userphone+" ADD COLUMN other STRING");
    }


    public SqlTuiSong(MainActivity mainActivity) {
        // For example, a userphone of "123" opens "123_sy_chanxianchooser.db". onCreate also reads
        // userphone through mainActivity, which is set before the database is first opened.
        super(mainActivity,  mainActivity.userphone+"_sy_chanxianchooser.db", null, DATABASE_VERSION);
        this.mainActivity=mainActivity;
    }


    public void CreateDHChanXianChooserTable(){
        db =this.getWritableDatabase();
    }



    /**
     * The argument is compared with the ids column, not with createtime. Every row with that id is
     * removed.
     */
    public void DeleteDHChanXianChooserTable(String createtime) {
        try {
            db.delete("DHChanXianChooserTable_"+mainActivity.userphone, "ids = ?",
                    new String[] {createtime});
        } catch (Exception e) {
            System.out.println(e.getMessage()+"dele");
        }
    }

    public void InserDHChanXianChooserTable(JSONObject jsonObject) {
        try {
            db.beginTransaction();
            // The id key goes into the ids column. Both id and name must be present, or the
            // transaction rolls back.
            db.execSQL("INSERT INTO DHChanXianChooserTable_"+mainActivity.userphone+" VALUES(null,?,?,?)", new Object[] {

                    new Date().getTime()+"",

                    jsonObject.getString("id"),

                    jsonObject.getString("name")

            });


            db.setTransactionSuccessful();
        } catch (Exception e) {
            System.out.println(e.getMessage()+"===insert");
        } finally {

            db.endTransaction();
        }
    }
    public JSONObject SelectDHChanXianChooserTable(){
        JSONObject jsonObject=new JSONObject();
        try {
            // Newest first. For example, if id A is inserted and then id B, the select reports B.
            String sql = "SELECT * FROM DHChanXianChooserTable_"+mainActivity.userphone+" order by  createtime desc";
            Cursor cursor = db.rawQuery(sql, null);
            JSONArray jsonArray=new JSONArray();

            // A hit returns the id and name with code "0". An empty table returns code "1" and msg
            // "none".
            if (cursor.moveToNext()) {
                jsonObject.put("id",cursor.getString(2));
                jsonObject.put("name",cursor.getString(3));
                jsonObject.put("code", "0");
                jsonObject.put("msg", "ok");
            }
            else
            {
                jsonObject.put("code", "1");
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
        // The null check allows calling this before CreateDHChanXianChooserTable.
        if (db!=null){
            db.close();
        }
    }
}
