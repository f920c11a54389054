/*
 * Keeps the signed-in user's friend and group list in an SQLite file and table that are both named
 * after MainActivity.userphone, and returns rows as JSON. CreateFriendsTable must run first. It
 * opens the writable database into the shared db field that every other method uses, and that
 * first open runs onCreate to build the table. Updates and deletes match rows on otherphone, and
 * inserts run in a transaction. Reads map columns 1 to 11 into JSON objects wrapped in
 * code/message pairs. Apart from GetRowCount, the query and write methods catch and print
 * exceptions, so callers see a failure only as an empty or missing result.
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

public class SqlFriends extends SQLiteOpenHelper {
    private MainActivity mainActivity = null;

    /**
     * Shared handle set by CreateFriendsTable. Until then it is null, so any earlier call throws
     * inside the method, where it is printed if caught.
     */
    SQLiteDatabase db;
    SQLiteStatement sm;

    /**
     * 数据库名称
     */
    private static final String DATABASE_NAME = "sy_friends.db";
    /**
     * 数据库版本
     */
    private static final int DATABASE_VERSION = 1;

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs on the first getWritableDatabase call for a new file. The constructor has already
        // stored mainActivity by then, so userphone is available. The column positions fixed here
        // (ID 0, selfphone 1 through type 11) are the indexes every select reads by.
        db.execSQL("CREATE TABLE IF NOT EXISTS FriendsTable_" + mainActivity.userphone + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, selfphone TEXT,otherphone TEXT,createtime TEXT,name TEXT,touxiang TEXT,decription TEXT,status TEXT,py TEXT,search TEXT,num TEXT,type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The helper calls this only when DATABASE_VERSION exceeds the version stored in the file.
        // With the version left at 1, it is not reached.
        db.execSQL("ALTER TABLE FriendsTable_" + mainActivity.userphone + " ADD COLUMN other STRING");
    }

    public SqlFriends(MainActivity main) {
        // The file name is userphone plus "_sy_friends.db", so each account gets its own database
        // file; for example, userphone "u1" gives "u1_sy_friends.db".
        super(main, main.userphone + "_" + DATABASE_NAME, null, DATABASE_VERSION);
        mainActivity = main;
    }

    /**
     * 创建好友表
     */
    public void CreateFriendsTable() {
        // Opens the database, creating it and running onCreate if needed, and keeps the handle in
        // db. Despite the name, this must be called before any other method here.
        db = getWritableDatabase();
    }

    /**
     * 删除好友表指定数据
     */
    public void DeleteFriendsTable(String otherphone) {
        try {
            // Removes every row whose otherphone matches, so duplicate rows for one contact go
            // together. Errors, including a still-null db, are only printed.
            db.delete("FriendsTable_" + mainActivity.userphone, "otherphone = ?", new String[]{otherphone});
        } catch (
                Exception e
        ) {
            System.out.println(e.getMessage() + "dele");
        }
    }

    /**
     * 查询好友表中是否已有此账户
     */
    public boolean SelectFriendTableByOther(String otherphone) {
        boolean exists;
        try {
            String sql = "SELECT * FROM FriendsTable_" + mainActivity.userphone + " where otherphone=?";
            Cursor cursor = db.rawQuery(sql, new String[]{otherphone});
            // moveToNext is true when at least one row matches. An exception also yields false, so
            // callers cannot tell a failed query from an absent friend.
            exists = cursor.moveToNext();
            cursor.close();
        } catch (
                Exception e
        ) {
            System.out.println(e.getMessage() + "select");
            exists = false;
        }
        return exists;
    }

    /**
     * 修改好友状态
     */
    public void UpFriendsStatus(String otherphone, String status, String decription,String num) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("status", status);
            // Stamps the current epoch milliseconds as text. Because the lists below sort by
            // createtime descending, this moves the friend toward the front.
            cv.put("createtime", "" + new Date().getTime());
            cv.put("num", num);
            // An empty description leaves the stored one untouched. A null one throws here and is
            // caught, so no field is updated at all.
            if (!decription.equals("")) {
                cv.put("decription", decription);
            }
            // The match is on otherphone alone, so every row for that contact receives the same
            // values.
            db.update("FriendsTable_" + mainActivity.userphone, cv, "otherphone = ?", new String[]{otherphone});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改群组信息
     */
    public void UpFriendGroupInfo(String otherphone, String name, String touxiang, String selfphone) {
        try {
            ContentValues cv = new ContentValues();
            // Unlike UpFriendInfo, this also overwrites selfphone on the matched rows.
            cv.put("selfphone", selfphone);
            cv.put("name", name);
            cv.put("touxiang", touxiang);
            db.update("FriendsTable_" + mainActivity.userphone, cv, "otherphone = ?", new String[]{otherphone});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改好友名称和头像
     */
    public void UpFriendInfo(String otherphone, String name, String touxiang) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("name", name);
            cv.put("touxiang", touxiang);
            db.update("FriendsTable_" + mainActivity.userphone, cv, "otherphone = ?", new String[]{otherphone});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改好友信息
     */
    public void UpFriendsInfo(JSONObject j) {
        try {
            ContentValues cv = new ContentValues();
            // Each getString throws JSONException for a missing key before update runs, so an
            // incomplete object changes nothing.
            cv.put("name", j.getString("name"));
            cv.put("touxiang", j.getString("touxiang"));
            cv.put("createtime", j.getString("createtime"));
            cv.put("py", j.getString("py"));
            cv.put("search", j.getString("search"));
            db.update("FriendsTable_" + mainActivity.userphone, cv, "otherphone = ?", new String[]{j.getString("otherphone")});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 插入好友表
     */
    public void InserFriendsTable(JSONObject j) {
        try {
            // The transaction commits only if setTransactionSuccessful is reached. endTransaction
            // in finally closes it either way, so a failed insert leaves nothing behind.
            db.beginTransaction();
            // The leading null lets SQLite assign the autoincrement ID, and the eleven
            // placeholders must follow the column order from onCreate. A missing JSON key throws
            // while the array is built, before execSQL. No existence check is made, so inserting
            // an otherphone that is already present adds a second row; SelectFriendTableByOther
            // can be checked first.
            db.execSQL("INSERT INTO FriendsTable_" + mainActivity.userphone + " VALUES(null,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{j.getString("selfphone"), j.getString("otherphone"), j.getString("createtime"),
                    j.getString("name"), j.getString("touxiang"), j.getString("decription"), j.getString("status"), j.getString("py"), j.getString("search"), j.getString("num"), j.getString("type")});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            System.out.println(e.getMessage() + "===insert");
        } finally {
            db.endTransaction();
        }
    }

    public int GetRowCount() {
        int count = 0;
        Cursor cursor;
        String sql = "SELECT * FROM FriendsTable_" + mainActivity.userphone;
        // Unlike the other reads, nothing is caught here, so a null db or a missing table
        // propagates to the caller. getCount gives the total number of rows whatever the cursor
        // position.
        cursor = db.rawQuery(sql, null);
        cursor.moveToLast();
        count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * 查询好友表
     */
    public JSONObject SelectFriendsTable(String status) {
        Cursor cursor;
        JSONObject jb = new JSONObject();
        try {
            String sql = "SELECT * FROM FriendsTable_" + mainActivity.userphone + " order by  createtime desc";
            // Only "1" adds a status filter. Any other value, for example "0", returns all rows
            // whatever their status, newest createtime first.
            if (status.equals("1")) {
                sql = "SELECT * FROM FriendsTable_" + mainActivity.userphone + " where status='" + status + "' order by  createtime desc";
            }
            cursor = db.rawQuery(sql, null);
            JSONArray ja = new JSONArray();
            while (cursor.moveToNext()) {
                JSONObject jba = new JSONObject();
                jba.put("selfphone", cursor.getString(1));
                jba.put("otherphone", cursor.getString(2));
                jba.put("createtime", cursor.getString(3));
                jba.put("name", cursor.getString(4));
                jba.put("touxiang", cursor.getString(5));
                jba.put("decription", cursor.getString(6));
                jba.put("status", cursor.getString(7));
                jba.put("py", cursor.getString(8));
                jba.put("search", cursor.getString(9));
                jba.put("num", cursor.getString(10));
                jba.put("type", cursor.getString(11));
                ja.put(jba);
            }
            // This is the result shape shared by every list query: code "true" with message as a
            // JSON array, or code "false" with message "none". If an exception occurs first, jb
            // comes back without a code key.
            if (ja.length() > 0) {
                jb.put("code", "true");
                jb.put("message", ja);
            } else {
                jb.put("code", "false");
                jb.put("message", "none");
            }
            cursor.close();
        } catch (Exception e) {
            System.out.println(e.getMessage() + "select");
        }
        return jb;
    }
    /**
     * 查询好友表（不含type为1的记录）
     */
    public JSONObject SelectFriendsTable_chooser(String status) {
        Cursor cursor;
        JSONObject jb = new JSONObject();
        try {
            // type!='1' also drops rows whose type is NULL, because a comparison with NULL is not
            // true in SQL.
            String sql = "SELECT * FROM FriendsTable_" + mainActivity.userphone + " where type!='1' order by  createtime desc";
            if (status.equals("1")) {
                sql = "SELECT * FROM FriendsTable_" + mainActivity.userphone + " where status='" + status + "' and type!='1' order by  createtime desc";
            }
            cursor = db.rawQuery(sql, null);
            JSONArray ja = new JSONArray();
            while (cursor.moveToNext()) {
                JSONObject jba = new JSONObject();
                jba.put("selfphone", cursor.getString(1));
                jba.put("otherphone", cursor.getString(2));
                jba.put("createtime", cursor.getString(3));
                jba.put("name", cursor.getString(4));
                jba.put("touxiang", cursor.getString(5));
                jba.put("decription", cursor.getString(6));
                jba.put("status", cursor.getString(7));
                jba.put("py", cursor.getString(8));
                jba.put("search", cursor.getString(9));
                jba.put("num", cursor.getString(10));
                jba.put("type", cursor.getString(11));
                ja.put(jba);
            }
            if (ja.length() > 0) {
                jb.put("code", "true");
                jb.put("message", ja);
            } else {
                jb.put("code", "false");
                jb.put("message", "none");
            }
            cursor.close();
        } catch (Exception e) {
            System.out.println(e.getMessage() + "select");
        }
        return jb;
    }

    public JSONObject SelectFriendsTable_search(String message,String status) {
        Cursor cursor;
        JSONObject jb = new JSONObject();
        try {
            // Matches the input anywhere in otherphone, name or py. There is no ORDER BY, so rows
            // come back in whatever order SQLite returns.
            String sql = "SELECT * FROM FriendsTable_" + mainActivity.userphone + " where otherphone like ? or name like ? or py like ?";
            if (status.equals("1")) {
                sql = "SELECT * FROM FriendsTable_" + mainActivity.userphone + " where status='1' and (otherphone like ? or name like ? or py like ?)";
            }
            // Wildcards wrap the input, so "li" becomes "%li%". An empty string gives "%%", which
            // matches every row with a non-null column. Any % or _ in the input also act as
            // wildcards.
            String pattern = "%" + message + "%";
            cursor = db.rawQuery(sql, new String[]{pattern, pattern, pattern});
            JSONArray ja = new JSONArray();
            while (cursor.moveToNext()) {
                JSONObject jba = new JSONObject();
                jba.put("selfphone", cursor.getString(1));
                jba.put("otherphone", cursor.getString(2));
                jba.put("createtime", cursor.getString(3));
                jba.put("name", cursor.getString(4));
                jba.put("touxiang", cursor.getString(5));
                jba.put("decription", cursor.getString(6));
                jba.put("status", cursor.getString(7));
                jba.put("py", cursor.getString(8));
                jba.put("search", cursor.getString(9));
                jba.put("num", cursor.getString(10));
                jba.put("type", cursor.getString(11));
                ja.put(jba);
            }
            if (ja.length() > 0) {
                jb.put("code", "true");
                jb.put("message", ja);
            } else {
                jb.put("code", "false");
                jb.put("message", "none");
            }
            cursor.close();
        } catch (Exception e) {
            System.out.println(e.getMessage() + "select");
        }
        return jb;
    }

    public JSONObject SelectFriendsTable_choosersearch(String message) {
        Cursor cursor;
        JSONObject jb = new JSONObject();
        try {
            // Combines the chooser's exclusion of type '1' with the three-column search. There is
            // no status filter here.
            String sql = "SELECT * FROM FriendsTable_" + mainActivity.userphone + " where type!='1' and (otherphone like ? or name like ? or py like ?)";
            String pattern = "%" + message + "%";
            cursor = db.rawQuery(sql, new String[]{pattern, pattern, pattern});
            JSONArray ja = new JSONArray();
            while (cursor.moveToNext()) {
                JSONObject jba = new JSONObject();
                jba.put("selfphone", cursor.getString(1));
                jba.put("otherphone", cursor.getString(2));
                jba.put("createtime", cursor.getString(3));
                jba.put("name", cursor.getString(4));
                jba.put("touxiang", cursor.getString(5));
                jba.put("decription", cursor.getString(6));
                jba.put("status", cursor.getString(7));
                jba.put("py", cursor.getString(8));
                jba.put("search", cursor.getString(9));
                jba.put("num", cursor.getString(10));
                jba.put("type", cursor.getString(11));
                ja.put(jba);
            }
            if (ja.length() > 0) {
                jb.put("code", "true");
                jb.put("message", ja);
            } else {
                jb.put("code", "false");
                jb.put("message", "none");
            }
            cursor.close();
        } catch (Exception e) {
            System.out.println(e.getMessage() + "select");
        }
        return jb;
    }

    public JSONObject SelectFriendTableByOtherToData(String otherphone) {
        Cursor cursor;
        JSONObject jb = new JSONObject();
        try {
            // Sorting by createtime descending means the newest row comes first when several rows
            // share this otherphone.
            String sql = "SELECT * FROM FriendsTable_" + mainActivity.userphone + " where otherphone=? order by  createtime desc";
            cursor = db.rawQuery(sql, new String[]{otherphone});
            // Only that first row is read, and message holds a single object rather than an array.
            if (cursor.moveToNext()) {
                JSONObject jba = new JSONObject();
                jba.put("selfphone", cursor.getString(1));
                jba.put("otherphone", cursor.getString(2));
                jba.put("createtime", cursor.getString(3));
                jba.put("name", cursor.getString(4));
                jba.put("touxiang", cursor.getString(5));
                jba.put("decription", cursor.getString(6));
                jba.put("status", cursor.getString(7));
                jba.put("py", cursor.getString(8));
                jba.put("search", cursor.getString(9));
                jba.put("num", cursor.getString(10));
                jba.put("type", cursor.getString(11));
                jb.put("message", jba);
                jb.put("code", "true");
            } else {
                jb.put("code", "false");
                jb.put("message", "none");
            }
            cursor.close();
        } catch (Exception e) {
            System.out.println(e.getMessage() + "select");
        }
        return jb;
    }

    /**
     * 关闭数据库
     */
    public void closeDB() {
        // CreateFriendsTable must run again before further calls, since it reopens the database
        // through the helper.
        if (db != null) {
            db.close();
        }
    }
}
