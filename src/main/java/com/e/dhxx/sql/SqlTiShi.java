/*
 * Stores timestamps in a single table inside a fixed-name database that is shared by every user,
 * and answers whether any row exists. CreateTiShiTable must run first to open the db handle.
 * InserTiShiTable appends the current time. DeleteTiShiTable removes rows whose timestamp matches
 * exactly. SelectTiShiTable reports code "true" or "false".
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

public class SqlTiShi extends SQLiteOpenHelper {

    private MainActivity mainActivity;

    SQLiteStatement sm;
    SQLiteDatabase db;


    private static final String DATABASE_NAME = "sy_tishi2.db";

    private static final int DATABASE_VERSION = 1;
    @Override
    public void onCreate(SQLiteDatabase db) {

        // The table has two columns, ID and createtime.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS TiShiTable_ (ID INTEGER PRIMARY KEY AUTOINCREMENT, createtime TEXT)");
//创建完数据库后 立即创建表

    }


    @Override
    public void onUpgrade(SQLiteDatabase SQLiteDatabase, int i, int i1) {
        SQLiteDatabase.execSQL("ALTER TABLE TiShiTable_ ADD COLUMN other STRING");
    }


    public SqlTiShi(MainActivity mainActivity) {
        // The file name "_sy_tishi2.db" does not depend on userphone, so the table is the same for
        // every account.
        super(mainActivity,  "_sy_tishi2.db", null, DATABASE_VERSION);
        this.mainActivity=mainActivity;
    }


    public void CreateTiShiTable(){
        db =this.getWritableDatabase();
    }

    /**
     * The match is an exact text comparison with the stored millisecond string. A value in any
     * other form deletes nothing.
     */
    public void DeleteTiShiTable(JSONObject jsonObject) {
        try {
            db.delete("TiShiTable_", "createtime = ?",
                    new String[] {jsonObject.getString("createtime")});
        } catch (Exception e) {
            System.out.println(e.getMessage()+"dele");
        }
    }

    /**
     * Each call adds one row holding the current time in milliseconds, even if an earlier row
     * already exists.
     */
    public void InserTiShiTable() {
        try {
            db.beginTransaction();
            db.execSQL("INSERT INTO TiShiTable_ VALUES(null,?)", new Object[] {
                    new Date().getTime()+""
            });


            db.setTransactionSuccessful();
        } catch (Exception e) {
            System.out.println(e.getMessage()+"===insert");
        } finally {

            db.endTransaction();
        }
    }
    public JSONObject SelectTiShiTable(){
        JSONObject jsonObject=new JSONObject();
        try {
            JSONArray  jsonArray=new JSONArray();
            String sql = "SELECT * FROM TiShiTable_";

            Cursor cursor = db.rawQuery(sql, null);


            // Reports only whether at least one row exists. No timestamp is returned.
            if (cursor.moveToNext()) {
                jsonObject.put("code", "true");
                jsonObject.put("message", "ok");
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
        // The null check allows calling this before CreateTiShiTable.
        if (db!=null){
            db.close();
        }
    }
}
