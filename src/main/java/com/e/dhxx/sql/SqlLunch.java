/*
 * Keeps a per-user table in which the only thing read back is whether any row exists. The database
 * file name and the table name both include mainActivity.userphone, so each phone value gets its
 * own file and table. userphone must be set before construction and must not change afterwards.
 * CreateDHLunchTable opens the handle, InserDHLunchTable appends a row, and SelectDHLunchTable
 * reports whether any row is present.
 */
package com.e.dhxx.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.e.dhxx.MainActivity;

import org.json.JSONObject;

public class SqlLunch extends SQLiteOpenHelper {

    private MainActivity mainActivity;

    SQLiteStatement sm;
    SQLiteDatabase db;


    private static final String DATABASE_NAME = "sy_data_lunch.db";

    private static final int DATABASE_VERSION = 1;
    @Override
    public void onCreate(SQLiteDatabase db) {

        // onCreate reads mainActivity, which is assigned only after super returns. This works
        // because SQLiteOpenHelper creates the database lazily in getWritableDatabase, not in its
        // constructor.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS DHLunchTable_"+mainActivity.userphone+" (ID INTEGER PRIMARY KEY AUTOINCREMENT, createtime TEXT)");
//创建完数据库后 立即创建表

    }


    @Override
    public void onUpgrade(SQLiteDatabase SQLiteDatabase, int i, int i1) {
        SQLiteDatabase.execSQL("ALTER TABLE DHLunchTable_"+mainActivity.userphone+" ADD COLUMN other STRING");
    }


    public SqlLunch(MainActivity mainActivity) {
        // For example, a userphone of "123" opens the file "123_sy_data_lunch.db".
        super(mainActivity,  mainActivity.userphone+"_sy_data_lunch.db", null, DATABASE_VERSION);
        this.mainActivity=mainActivity;
    }


    public void CreateDHLunchTable(){
        db =this.getWritableDatabase();
    }

    /**
     * The data string is stored in the createtime column, the only column besides ID. A failure is
     * printed and the transaction rolls back.
     */
    public void InserDHLunchTable(String data) {
        try {
            db.beginTransaction();
            db.execSQL("INSERT INTO DHLunchTable_"+mainActivity.userphone+" VALUES(null,?)", new Object[] {data});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            System.out.println(e.getMessage()+"===insert");
        } finally {

            db.endTransaction();
        }
    }
    public JSONObject SelectDHLunchTable(){
        JSONObject jsonObject=new JSONObject();
        try {
            String sql = "SELECT * FROM DHLunchTable_"+mainActivity.userphone;
            Cursor cursor = db.rawQuery(sql, null);
            // Only the first row is checked. The message is the string form of a new JSONObject
            // with no fields, so no row content is ever returned.
            if (cursor.moveToNext()) {
                JSONObject jsonObject1=new JSONObject();
                jsonObject.put("code", "true");
                jsonObject.put("message", jsonObject1.toString());
            }
            else
            {
                jsonObject.put("code", "false");
                jsonObject.put("message", "none");
            }
            cursor.close();
        }
        catch (Exception e){
            System.out.println(e.getMessage()+"select");
        }
        return jsonObject;
    }

    public void closeDB(){
        // The null check allows calling this before CreateDHLunchTable.
        if (db!=null){
            db.close();
        }
    }
}
