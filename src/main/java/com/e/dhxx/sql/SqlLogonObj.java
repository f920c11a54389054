/*
 * Stores login accounts in a SQLite table whose u column is filled from the phone field of the
 * incoming JSON. CreateUserLogonTable opens the shared db handle, so it must run before any other
 * method. InserUserLogonTable adds rows, UpDataUserDataInfo refreshes them and
 * DeleteUserLogonTable removes them. Reads return either the newest single match or the full list,
 * each wrapped in a JSONObject with a code field. Errors are printed and swallowed, so the caller
 * may get back an empty or partial object.
 */
package com.e.dhxx.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.e.dhxx.MainActivity;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class SqlLogonObj extends SQLiteOpenHelper {

    private MainActivity mainActivity;

    SQLiteStatement sm;
    SQLiteDatabase db;


    private static final String DATABASE_NAME = "sy_data.db";

    private static final int DATABASE_VERSION = 1;
    @Override
    public void onCreate(SQLiteDatabase db) {

        // The column order is ID, u, email, name, q, password, createtime. The positional INSERT
        // and the cursor indexes 1 to 5 depend on it.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS UserLogonTable_ (ID INTEGER PRIMARY KEY AUTOINCREMENT, u TEXT,email TEXT,name TEXT,q TEXT,password TEXT,createtime TEXT)");
//创建完数据库后 立即创建表

    }


    @Override
    public void onUpgrade(SQLiteDatabase SQLiteDatabase, int i, int i1) {
        // This adds a column named other whenever the version goes up. It assumes the column does
        // not exist yet, because SQLite rejects adding a duplicate column.
        SQLiteDatabase.execSQL("ALTER TABLE UserLogonTable_ ADD COLUMN other STRING");
    }


    public SqlLogonObj(MainActivity mainActivity) {
        // Opens "sy_data.db", one file shared by every account on the device.
        super(mainActivity,  "sy_data.db", null, DATABASE_VERSION);
        this.mainActivity=mainActivity;
    }

    /**
     * Must run before any other method, because they all read the db handle stored here.
     */
    public void CreateUserLogonTable(){
        db =this.getWritableDatabase();
    }

    /**
     * Removes every row whose u matches the u key. If the key is missing, getString throws, the
     * message is printed and nothing is deleted.
     */
    public void DeleteUserLogonTable(JSONObject jsonObject) {
        try {
            db.delete("UserLogonTable_", "u = ?",
                    new String[] {jsonObject.getString("u")});
        } catch (Exception e) {
            System.out.println(e.getMessage()+"dele");
        }
    }

    /**
     * Writes phone into u and the same name value into the email, name and q columns. It then
     * writes password, and the current time in milliseconds as createtime. Nothing is deleted
     * first, so calling this twice for the same phone leaves two rows.
     */
    public void InserUserLogonTable(JSONObject jsonObject) {
        try {
            System.out.println(",aaaaaaaaa");
            db.beginTransaction();
            db.execSQL("INSERT INTO UserLogonTable_ VALUES(null,?,?,?,?,?,?)", new Object[] {
                    jsonObject.getString("phone"),

                    jsonObject.getString("name"),
                    jsonObject.getString("name"),
                    jsonObject.getString("name"),
                    jsonObject.getString("password"),
                    new Date().getTime()+""
            });


            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.getMessage()+"===aaaaaaa");
        } finally {

            // The row is committed only if setTransactionSuccessful was reached. Any missing key
            // means nothing is written.
            db.endTransaction();
        }
    }

    public JSONObject SelectUserLogonTableByName(String u){
        JSONObject jsonObject=new JSONObject();
        try {
            // The single argument is bound to both placeholders, so an account can be found by u
            // or by email. When several rows match, descending createtime makes the most recently
            // inserted or updated row the one returned.
            String sql = "SELECT * FROM UserLogonTable_"+ " where u=? or  email=?"+" order by createtime desc";
            Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(u), String.valueOf(u)});
            try {
            if (cursor.moveToNext()) {
                jsonObject.put("u",     cursor.getString(1));
                jsonObject.put("email",    cursor.getString(2));
                jsonObject.put("name",    cursor.getString(3));
                jsonObject.put("q",    cursor.getString(4));
                jsonObject.put("password",    cursor.getString(5));
                // A match returns code "0" and msg "ok" along with the row fields. No match
                // returns code "1000" and msg "none".
                jsonObject.put("code", "0");
                jsonObject.put("msg", "ok");
            }
            else
            {
                jsonObject.put("code", "1000");
                jsonObject.put("msg", "none");
            }
            } finally {
                cursor.close();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject;
    }
    public JSONObject SelectUserLogonTable(){
        JSONObject jsonObject=new JSONObject();
        try {

            // Returns every row, newest first, with no limit. Each item leaves out ID and
            // createtime.
            String sql = "SELECT * FROM UserLogonTable_"+" order by createtime desc";
            Cursor cursor = db.rawQuery(sql, null);
            try {
            JSONArray jsonArray=new JSONArray();
            while (cursor.moveToNext()) {
                JSONObject jsonObject1=new JSONObject();
                jsonObject1.put("u",     cursor.getString(1));
                jsonObject1.put("email",    cursor.getString(2));
                jsonObject1.put("name",    cursor.getString(3));
                jsonObject1.put("q",    cursor.getString(4));
                jsonObject1.put("password",    cursor.getString(5));

                jsonArray.put(jsonObject1);
            }
            // A non-empty table gives code "true" with the array. An empty table gives code
            // "false" with message "none".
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
            } finally {
                cursor.close();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject;
    }
    /**
     * Finds rows by phone and sets password, and sets createtime to now so the row sorts first in
     * both selects. u is rewritten with the same phone, so the key stays the same. A missing key
     * throws before the update, so nothing changes.
     */
    public void UpDataUserDataInfo(JSONObject bean){
        try {
            ContentValues values=new ContentValues();
            values.put("createtime", new Date().getTime()+"");
            values.put("password",bean.getString("password"));
            values.put("u",bean.getString("phone"));
            db.update("UserLogonTable_", values,"u = ?", new String[]{bean.getString("phone")});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void closeDB(){
        // There is no null check, so calling this before CreateUserLogonTable throws
        // NullPointerException.
        db.close();
    }
}
