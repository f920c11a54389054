/*
 * Keeps one shared list of saved entries, each a JSON string with a class name and a title, and
 * returns the newest few. The file name has no userphone part, so every caller shares one table.
 * CreateChouChangTable must be called first to open db. InserChouChangTable replaces any entry
 * with the same title, UpChouChangTable and DeleteChouChangTable find an entry by its createtime,
 * and SelectChouChangTable reads entries back newest first.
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

public class SqlChouChang extends SQLiteOpenHelper {
    SQLiteDatabase db;// 数据库对象

    private MainActivity mainActivity;

    SQLiteStatement sm;

    // 第一步：设置数据库名和建表
    private static final String DATABASE_NAME = "sy_shouchang2.db";

    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_NAME1 = "ChouChangTable_";

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql1 = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME1 + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, createtime TEXT,json TEXT,classname TEXT,title TEXT)";
        db.execSQL(sql1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql1 = "ALTER TABLE " + TABLE_NAME1 + " ADD COLUMN other STRING";
        db.execSQL(sql1);

    }

    public SqlChouChang(MainActivity mainActivity) {
        super(mainActivity, "_" + DATABASE_NAME, null, DATABASE_VERSION);
        this.mainActivity = mainActivity;
    }

    // 第二步：创建数据库
    public void CreateChouChangTable() {
        db = this.getWritableDatabase();
    }

    // 第三步：删除数据
    public void DeleteChouChangTable(JSONObject obj) {
        try {
            // obj must carry the "createtime" string returned by SelectChouChangTable; every row
            // holding that exact value is removed.
            db.delete(TABLE_NAME1, "createtime = ?", new String[]{obj.getString("createtime")});
        } catch (Exception e) {
            System.out.println(e.getMessage() + "dele");
        }

    }

    // 更新收藏数据
    public void UpChouChangTable(JSONObject obj) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("createtime", obj.getString("createtime"));
            cv.put("json", obj.getString("json"));
            cv.put("classname", obj.getString("classname"));
            cv.put("title", obj.getString("title"));
            // Matches rows by createtime and rewrites all four data columns, writing createtime
            // back unchanged; a missing key throws before update, leaving the row as it was.
            db.update(TABLE_NAME1, cv, "createtime=?", new String[]{obj.getString("createtime")});
        } catch (Exception e) {
            System.out.println(e.getMessage() + "UpChouChangTable");
        }
    }

    // 第四步：将收藏数据保存到本地（先删除同标题的旧记录）
    public void InserChouChangTable(JSONObject obj) {
        try {
            try{
                // Deleting rows with the same title first keeps at most one entry per title. This
                // delete runs outside the insert transaction, so the removal stays even if the
                // insert below fails.
                db.delete(TABLE_NAME1, "title = ?", new String[]{obj.getString("title")});
            }catch (Exception e){
                // 删除失败时忽略，继续插入
            }finally {
                closeDB();
            }
            // closeDB in the finally block above has closed db, so it is reopened here before the
            // transaction starts.
            db = this.getWritableDatabase();
            db.beginTransaction();
            String sql = "INSERT INTO " + TABLE_NAME1 + " VALUES(null,?,?,?,?)";
            db.execSQL(sql, new Object[]{new Date().getTime() + "", obj.getString("json"),
                    obj.getString("classname"), obj.getString("title")});
            db.setTransactionSuccessful();
        }catch (Exception e){
            System.out.println(e.getMessage()+"===insert");
        }finally {
            db.endTransaction();
        }
    }

    // 第五步：查询本地收藏数据
    public JSONObject SelectChouChangTable() {
        JSONObject jsonobject = new JSONObject();
        Cursor cursor = null;
        try {
            JSONArray jsonarray = new JSONArray();
            String sql = "SELECT * FROM " + TABLE_NAME1 + " order by createtime desc";
            cursor = db.rawQuery(sql, null);
            // i counts rows already added and is checked after each put. When the sixth row is
            // added, i is 5, 5 > 4 holds and the loop breaks, so at most six rows come back,
            // newest first.
            int i =0;
            while (cursor.moveToNext()) {
                JSONObject obj = new JSONObject();
                obj.put("createtime", cursor.getString(1));
                obj.put("json", cursor.getString(2));
                obj.put("classname", cursor.getString(3));
                obj.put("title", cursor.getString(4));
                jsonarray.put(obj);
                if (i>4){
                    break;
                }
                i++;
            }
            // code is "true" with the array under "message", or "false" with "none"; if an
            // exception occurs, the returned object may be left empty.
            if (jsonarray.length()>0){
                jsonobject.put("code", "true");
                jsonobject.put("message", jsonarray);
            }else {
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
