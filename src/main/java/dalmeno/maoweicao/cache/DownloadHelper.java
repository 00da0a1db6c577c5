/*
 * Opens the download-info SQLite database, creates its one table keyed by gameId on first use, and
 * reads a row back by id.
 */
package dalmeno.maoweicao.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DownloadHelper extends SQLiteOpenHelper {

    public final static String DB_NAME = "DownloadInfo";

    public final static int DB_VERSION = 1;

    public DownloadHelper(Context context) {

        super(context, DB_NAME, null, DB_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is text, so lengths, the install flag and the state come back as strings
        // for callers to parse.
        String sql = "CREATE TABLE IF NOT EXISTS DownloadInfo(gameId varchar(20) primary key," +
                "gameImageUrl varchar(200)," +
                "gameName varchar(20)," +
                "gameType varchar(20)," +
                "totalLength varchar(10)," +
                "downloadLength varchar(10)," +
                "isInstall varchar(20)," +
                "downloadState varchar(10))";
        db.execSQL(sql);
        Log.e("Database", "onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Binds gameId as a query argument; the cursor is empty when no row matches, leaves out gameId
     * itself, and is left for the caller to close.
     */
    public Cursor getById(final String gameId) {

        String sql = "SELECT gameImageUrl, gameName, gameType, totalLength, downloadLength, isInstall,downloadState FROM DownloadInfo WHERE gameId=?";
        SQLiteDatabase db = getReadableDatabase();

        Cursor c = db.rawQuery(sql, new String[]{gameId});

        return c;
    }
}
