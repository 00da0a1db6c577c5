/*
 * Opens the SQLite file account.db, creating it on first use with one user_info table of four text
 * columns for saved login records.
 */
package dalmeno.maoweicao.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AccountHelper extends SQLiteOpenHelper{

    public static final String DB_NAME = "account.db";
    private static final int DB_VERSION = 1;

    public AccountHelper(Context context) {

        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet.
        String create_table_sql = "create table user_info(lastlogin varchar(20),id varchar(20),username varchar(50),password varchar(50)) ";
        db.execSQL(create_table_sql);

    }

    /**
     * The version is 1 and this method is empty, so raising DB_VERSION would leave the existing
     * table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
