/*
 * Keeps a short history of viewed items in a SQLite table, one row per title with a timestamp, a
 * JSON payload and a class name. CreateLiuLanTable has to run first because it opens the db handle
 * that the other methods use. InserLiuLanTable deletes any row with the same title and then adds a
 * fresh one. SelectLiuLanTable returns the eight newest rows inside a code/message object.
 * Failures are printed to the console and are not thrown.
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

public class SqlLiuLan extends SQLiteOpenHelper {

    private MainActivity mainActivity;

    SQLiteStatement sm;
    SQLiteDatabase db;


    private static final String DATABASE_NAME = "sy_liulan2.db";

    /**
     * The helper compares this number with the version stored in the file, and onUpgrade runs only
     * when this number is higher.
     */
    private static final int DATABASE_VERSION = 1;
    @Override
    public void onCreate(SQLiteDatabase db) {

        // The column order is ID, createtime, json, classname, title. The positional INSERT and
        // the cursor indexes 1 to 4 below depend on this order.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS LiuLanTable_ (ID INTEGER PRIMARY KEY AUTOINCREMENT, createtime TEXT,json TEXT,classname TEXT,title TEXT)");
//创建完数据库后 立即创建表

    }


    @Override
    public void onUpgrade(SQLiteDatabase SQLiteDatabase, int i, int i1) {
        // This adds a column named other whenever the version goes up. SQLite rejects adding a
        // column that already exists, so this step expects a table that has never been upgraded.
        SQLiteDatabase.execSQL("ALTER TABLE LiuLanTable_ ADD COLUMN other STRING");
    }


    public SqlLiuLan(MainActivity mainActivity) {
        // Opens the file "_sy_liulan2.db" in the app's database directory.
        super(mainActivity,  "_sy_liulan2.db", null, DATABASE_VERSION);
        this.mainActivity=mainActivity;
    }


    /**
     * Opens the database, creating it on first use, and keeps the handle in db. Every other method
     * reads db, so call this before any of them.
     */
    public void CreateLiuLanTable(){
        db =this.getWritableDatabase();
    }

    /**
     * Deleting by title first keeps one row per title, so viewing an item again moves it to the
     * top instead of adding a duplicate.
     */
    public void InserLiuLanTable(JSONObject jsonObject) {
        try {
            try{
                db.delete("LiuLanTable_", "title = ?",
                        new String[] {jsonObject.getString("title")});
            }catch (Exception e){

            }finally {
                // The handle is closed and reopened whether or not the delete failed. If the title
                // key is missing, the inner catch swallows the error, but the outer getString
                // fails too, so nothing gets inserted.
                closeDB();
                db=this.getWritableDatabase();
            }
            db.beginTransaction();
            // createtime is the current time in milliseconds, stored as a decimal string. Sorting
            // these strings as text gives numeric order as long as they all have the same number
            // of digits.
            db.execSQL("INSERT INTO LiuLanTable_ VALUES(null,?,?,?,?)", new Object[] {
                    new Date().getTime()+"",

                    jsonObject.getString("json"),
                    jsonObject.getString("classname"),



                    jsonObject.getString("title"),

            });


            db.setTransactionSuccessful();
        } catch (Exception e) {
            System.out.println(e.getMessage()+"===insert");
        } finally {

            // endTransaction commits only if setTransactionSuccessful was reached. A missing JSON
            // key or a failed INSERT rolls the row back.
            db.endTransaction();
        }
    }
    public JSONObject SelectLiuLanTable(){
        JSONObject jsonObject=new JSONObject();
        try {
            JSONArray  jsonArray=new JSONArray();
            // Descending createtime puts the most recent view first.
            String sql = "SELECT * FROM LiuLanTable_"+" order by createtime desc";
            int rr=0;
            Cursor cursor = db.rawQuery(sql, null);
            try {
                while (cursor.moveToNext()) {
                    JSONObject jsonObject1=new JSONObject();
                    jsonObject1.put("createtime",     cursor.getString(1));
                    jsonObject1.put("json",    cursor.getString(2));
                    jsonObject1.put("classname",    cursor.getString(3));
                    jsonObject1.put("title",    cursor.getString(4));
                    jsonArray.put(jsonObject1);
                    rr++;
                    // Caps the result at eight rows. For example, with ten rows stored, the loop
                    // breaks when rr reaches 8, and the two oldest rows are left out.
                    if (rr>=8){
                        break;
                    }

                }
            } finally {
                cursor.close();
            }
            // An empty table gives code "false" with message "none". If the query throws, the
            // returned object has neither key.
            if (jsonArray.length()>0)
            {
                jsonObject.put("code", "true");
                jsonObject.put("message", jsonArray);

            }
            else
            {
                jsonObject.put("code", "false");
                jsonObject.put("message", "none");
            }
        }
        catch (Exception e){
            System.out.println(e.getMessage()+"select");
        }
        return jsonObject;
    }

    public void closeDB(){
        // The null check lets this run before CreateLiuLanTable. After closing, db still points to
        // the closed handle, so CreateLiuLanTable must run again before any further queries.
        if (db!=null){
            db.close();
        }
    }
}
