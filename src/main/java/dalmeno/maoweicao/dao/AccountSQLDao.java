/*
 * Each call opens the helper's database, runs one statement or query with bound arguments and
 * closes it again, so no connection stays open between calls. Rows come back as lists of maps from
 * column name to string. When the new value is "true", save and update first set lastlogin to
 * "false" on every other row, which keeps at most one row marked "true" when writes go through
 * these methods.
 */
package dalmeno.maoweicao.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 记住的登录账号：AccountHelper的user_info表的读写。每行以列名为键放进一个Map。
 * lastlogin为"true"的那一行是启动时自动登录的账号（CoouApi.login），同时只有一行为"true"。
 */
public class AccountSQLDao {

    private AccountHelper helper;

    public AccountSQLDao(Context context) {
        helper = new AccountHelper(context);
    }

    /**
     * Returns a list even for a single id; the list is empty when no row matches.
     */
    public List<Map<String, String>> find(String id) {
        return query("select * from user_info where id=?", new String[]{id});
    }

    public List<Map<String, String>> findAll() {
        return query("select * from user_info", null);
    }

    public void save(String id, String username, String password, String lastlogin) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Clearing runs before the insert, so the new row is the only one left with "true".
        clearLastLogin(db, id, lastlogin);
        db.execSQL("insert into user_info(lastlogin,id,username,password) values(?,?,?,?)",
                new Object[]{lastlogin, id, username, password});
        db.close();
    }

    public void update(String id, String username, String password, String lastlogin) {
        SQLiteDatabase db = helper.getWritableDatabase();
        clearLastLogin(db, id, lastlogin);
        db.execSQL("update user_info set username=?,password=?,lastlogin=? where id=?",
                new Object[]{username, password, lastlogin, id});
        db.close();
    }

    public void delete(String id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("delete from user_info where id=?", new Object[]{id});
        db.close();
    }

    /**
     * 新的最后登录账号：其它行的lastlogin改为"false"
     */
    private void clearLastLogin(SQLiteDatabase db, String id, String lastlogin) {
        if ("true".equals(lastlogin)) {
            // id<>? leaves out the row being written; for example, saving id 5 as "true" sets
            // every other row to "false". Any other lastlogin value changes nothing.
            db.execSQL("update user_info set lastlogin=? where id<>?", new Object[]{"false", id});
        }
    }

    /**
     * Copies each column as a string keyed by its column name, so callers read values such as
     * map.get("lastlogin"); a SQL NULL becomes a null map value. The cursor and database are
     * closed before returning.
     */
    private List<Map<String, String>> query(String sql, String[] args) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            Map<String, String> map = new HashMap<String, String>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                map.put(cursor.getColumnName(i), cursor.getString(i));
            }
            list.add(map);
        }
        cursor.close();
        db.close();
        return list;
    }
}
