/*
 * Tracks file records (name, local path, remote address, length and type) in a database and table
 * named with mainActivity.userphone. The remoteaddr column is the lookup key, and delete, update
 * and select all match on it. InserDHFileTable appends without checking for an existing row, so
 * one address can end up with several rows. CreateDHFileTable must open db first. Lookups return a
 * code/message JSONObject whose message is the row, serialized as a JSON string.
 */
package com.e.dhxx.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.e.dhxx.MainActivity;

import org.json.JSONObject;

public class SqliteObj extends SQLiteOpenHelper {

    private MainActivity mainActivity;

    SQLiteStatement sm;
    SQLiteDatabase db;


    private static final String DATABASE_NAME = "sy_data_normal.db";

    private static final int DATABASE_VERSION = 1;
    @Override
    public void onCreate(SQLiteDatabase db) {

        // The column order is ID, createtime, filename, localaddr, remoteaddr, length, type. The
        // INSERT and cursor indexes 1 to 6 follow it.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS DHFileTable_"+mainActivity.userphone+" (ID INTEGER PRIMARY KEY AUTOINCREMENT, createtime TEXT,filename TEXT,localaddr TEXT,remoteaddr TEXT,length TEXT,type TEXT)");
//创建完数据库后 立即创建表

    }


    @Override
    public void onUpgrade(SQLiteDatabase SQLiteDatabase, int i, int i1) {
        SQLiteDatabase.execSQL("ALTER TABLE DHFileTable_"+mainActivity.userphone+" ADD COLUMN other STRING");
    }


    public SqliteObj(MainActivity mainActivity) {
        // For example, a userphone of "123" opens "123_sy_data_normal.db".
        super(mainActivity,  mainActivity.userphone+"_sy_data_normal.db", null, DATABASE_VERSION);
        this.mainActivity=mainActivity;
    }


    public void CreateDHFileTable(){
        db =this.getWritableDatabase();
    }

    /**
     * Removes every row with this remoteaddr. A missing key is printed and nothing is deleted.
     */
    public void DeleteDHFileTable(JSONObject jsonObject) {
        try {
            db.delete("DHFileTable_"+mainActivity.userphone, "remoteaddr = ?",
                    new String[] {jsonObject.getString("remoteaddr")});
        } catch (Exception e) {
            System.out.println(e.getMessage()+"dele");
        }
    }

    /**
     * Changes createtime, filename, localaddr and length on every row with the given remoteaddr,
     * and leaves type unchanged. All five keys must be present, because a missing one throws
     * before db.update runs.
     */
    public void UpDHFileTable(JSONObject jsonObject) {
        try {
            ContentValues values=new ContentValues();
            values.put("createtime",     jsonObject.getString("createtime"));
            values.put("filename",    jsonObject.getString("filename"));
            values.put("localaddr",    jsonObject.getString("localaddr"));
            values.put("length",    jsonObject.getString("length"));
            db.update("DHFileTable_"+mainActivity.userphone, values,"remoteaddr=?",new String[]{jsonObject.getString("remoteaddr")});
        } catch (Exception e) {
            System.out.println(e.getMessage()+"UpDHFileTable");
        }
    }

    public void InserDHFileTable(JSONObject jsonObject) {
        try {
            db.beginTransaction();
            // All six keys must be present. If any is missing, getString throws, the transaction
            // is not marked successful, and no row is added.
            db.execSQL("INSERT INTO DHFileTable_"+mainActivity.userphone+" VALUES(null,?,?,?,?,?,?)", new Object[] {
                    jsonObject.getString("createtime"),
                    jsonObject.getString("filename"),
                    jsonObject.getString("localaddr"),
                    jsonObject.getString("remoteaddr"),

                    jsonObject.getString("length"),

                    jsonObject.getString("type"),


            });


            db.setTransactionSuccessful();
        } catch (Exception e) {
            System.out.println(e.getMessage()+"===insert");
        } finally {

            db.endTransaction();
        }
    }
    public JSONObject SelectDHFileTable(JSONObject jsonObject){
        JSONObject jsonObject1=new JSONObject();
        Cursor cursor = null;
        try {
            // There is no ORDER BY, so when several rows share the address, which one comes first
            // is not fixed.
            String sql = "SELECT * FROM DHFileTable_"+mainActivity.userphone+ " where remoteaddr=?";
            cursor = db.rawQuery(sql, new String[] {jsonObject.getString("remoteaddr")});

            if (cursor.moveToNext()) {
                JSONObject jsonObject2=new JSONObject();
                jsonObject2.put("createtime",cursor.getString(1));
                jsonObject2.put("filename",cursor.getString(2));
                jsonObject2.put("localaddr",cursor.getString(3));
                jsonObject2.put("remoteaddr",cursor.getString(4));
                jsonObject2.put("length",cursor.getString(5));
                jsonObject2.put("type",cursor.getString(6));
                jsonObject1.put("code", "true");
                // message holds the row as a JSON string rather than a nested object, so callers
                // have to parse it again.
                jsonObject1.put("message",jsonObject2.toString());
            }
            else
            {
                jsonObject1.put("code", "false");
                jsonObject1.put("message", "none");
            }
        }
        catch (Exception e){
            System.out.println(e.getMessage()+"select");
        }
        finally {
            // cursor stays null if getString throws before rawQuery, and the check covers that
            // case. Otherwise the cursor is closed on both the success and the error paths.
            if (cursor != null) {
                cursor.close();
            }
        }
        return jsonObject1;
    }


    public void closeDB(){
        // The null check allows calling this before CreateDHFileTable.
        if (db!=null){
            db.close();
        }
    }
}
