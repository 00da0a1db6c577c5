/*
 * Stores download tasks in one SQLite table, one row per task, scoped by a userID column so
 * several users' lists share the database. Tasks are written field by field, with the user object
 * flattened through TKSerializeToString. They are read back in addTime order into new
 * TKDownloadTask instances whose user object is always decoded as TKAppInfo. The static context
 * must be set through SetApplicationContext before any instance is built, since the constructor
 * hands it to SQLiteOpenHelper.
 */
package dalmeno.download.newdownload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

public class TKDownloadDB extends SQLiteOpenHelper {
    public static final String DownloadInfoTableName = "downloadinfo";
    /**
     * Shared by every instance and read only in the constructor.
     */
    private static Context _context;

    public static void SetApplicationContext(Context context){
        TKDownloadDB._context = context;
    }
    public TKDownloadDB(){
        // Database file "file_downloader" at schema version 1.
        super(_context, "file_downloader", null, 1);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // state holds TKDownloadTaskState.value(), and userObject holds the TKSerializeToString
        // text of the task's user object.
        String createTableSql = "CREATE TABLE IF NOT EXISTS " +
                DownloadInfoTableName +
                " (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,userID VARCHAR(20), taskID VARCHAR(40), url VARCHAR(200), savePath VARCHAR(200), totalLength INTEGER, completedLength INTEGER,"
                + "state INTEGER,"
                + "addTime INTEGER,"
                + "userObject TEXT)";
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void RemoveAllTaskInfo(String userID) {
        SQLiteDatabase db = getWritableDatabase();
        // Deletes every row of this user; other users' rows stay.
        db.delete(DownloadInfoTableName, "userID = ? ", new String[]{userID});
    }
    public void RemoveTaskInfo(Object id, String userID) {
        SQLiteDatabase db = getWritableDatabase();
        // The id is matched through its toString form, the same form InsertTask stores.
        db.delete(DownloadInfoTableName, "userID = ? AND taskID = ? ", new String[]{userID, id.toString()});
    }
    /**
     * Adds one row; any exception from opening the database or inserting is swallowed, so a failed
     * insert is silent.
     */
    public void InsertTask(TKDownloadTask task, String userID) {
        String taskID = task.Id.toString();
        String url = task.getUrl();
        String savePath = task.getSavePath();
        long totalLength = task.getTotalSize();
        long completedLength = task.getCompletedSize();
        TKDownloadTaskState state = task.getState();
        long addTime = task.addTime;
        String userObject = task.getUserObject().TKSerializeToString();
        ContentValues insertValue = new ContentValues();
        insertValue.put("userID", userID);
        insertValue.put("taskID", taskID);
        insertValue.put("url", url);
        insertValue.put("savePath", savePath);
        insertValue.put("totalLength", totalLength);
        insertValue.put("completedLength", completedLength);
        insertValue.put("state", state.value());
        insertValue.put("addTime", addTime);
        insertValue.put("userObject", userObject);
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.insert(DownloadInfoTableName, null, insertValue);
        } catch (Exception e) { }
    }

    /**
     * Binds a single compiled statement again for each task and runs all inserts in one
     * transaction. An empty list returns before the database is opened.
     */
    public void InsertTasks(ArrayList<TKDownloadTask> tasks, String userID) {
        if (tasks.size() == 0)
            return;
        SQLiteDatabase db = getWritableDatabase();
        String sql = "insert into " + DownloadInfoTableName + "(userID,taskID,url,savePath,totalLength,completedLength,state,addTime,userObject)  values(?,?,?,?,?,?,?,?,?)";
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();
        for (TKDownloadTask task : tasks){
            // Bind indexes 1 to 9 follow the column order in the insert SQL above.
            statement.bindString(1, userID);
            statement.bindString(2, task.Id.toString());
            statement.bindString(3, task.getUrl());
            statement.bindString(4, task.getSavePath());
            statement.bindLong(5, task.getTotalSize());
            statement.bindLong(6, task.getCompletedSize());
            statement.bindLong(7, task.getState().value());
            statement.bindLong(8, task.addTime);
            statement.bindString(9, task.getUserObject().TKSerializeToString());
            statement.executeInsert();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }
    /**
     * Rewrites every column except userID and taskID. Rows are matched on taskID alone, whatever
     * their userID, and any exception is swallowed.
     */
    public void UpdateTask(TKDownloadTask task) {
        String taskID = task.Id.toString();
        String url = task.getUrl();
        String savePath = task.getSavePath();
        long totalLength = task.getTotalSize();
        long completedLength = task.getCompletedSize();
        TKDownloadTaskState state = task.getState();
        long addTime = task.addTime;
        String userObject = task.getUserObject().TKSerializeToString();

        ContentValues insertValue = new ContentValues();
        insertValue.put("url", url);
        insertValue.put("savePath", savePath);
        insertValue.put("totalLength", totalLength);
        insertValue.put("completedLength", completedLength);
        insertValue.put("state", state.value());
        insertValue.put("addTime", addTime);
        insertValue.put("userObject", userObject);

        try {
            SQLiteDatabase db = getWritableDatabase();
            String whereClause = "taskID = ?";
            String[] whereArgs = {taskID};
            db.update(DownloadInfoTableName, insertValue, whereClause, whereArgs);
        }
        catch (Exception e) {

        }
    }
    /**
     * Returns this user's tasks, oldest addTime first. If an exception occurs mid-read, the tasks
     * read so far are returned.
     */
    public ArrayList<TKDownloadTask> LoadAllTaskInfo(String userID){
        SQLiteDatabase db = getWritableDatabase();
        ArrayList<TKDownloadTask> tasks = new ArrayList<TKDownloadTask>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * from " + DownloadInfoTableName + " WHERE userID = ? order by addTime asc", new String[]{userID});
            while (cursor.moveToNext()) {
                TKDownloadTask task = TKDownloadTaskFromDBContent(cursor);
                tasks.add(task);
            }
            cursor.close();
        } catch (Exception e){
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return tasks;
    }

    /**
     * Builds the task through its constructor, then restores the stored addTime and state with the
     * raw setters.
     */
    private TKDownloadTask TKDownloadTaskFromDBContent(Cursor cursor) {
        String id = cursor.getString(cursor.getColumnIndex("taskID"));
        String url = cursor.getString(cursor.getColumnIndex("url"));
        String savePath = cursor.getString(cursor.getColumnIndex("savePath"));
        long totalLength = cursor.getLong(cursor.getColumnIndex("totalLength"));
        long completedLength = cursor.getLong(cursor.getColumnIndex("completedLength"));
        // Maps the stored int back through TKDownloadTaskState.valueOf, the inverse of value()
        // used when writing.
        TKDownloadTaskState state = TKDownloadTaskState.valueOf(cursor.getInt(cursor.getColumnIndex("state")));
        long addTime = cursor.getLong(cursor.getColumnIndex("addTime"));
        String userObjectStr = cursor.getString(cursor.getColumnIndex("userObject"));
        TKSerializableObject userObject =  DecodeSavedUserObject(userObjectStr);
        TKDownloadTask task = new TKDownloadTask(id, url, savePath, totalLength, completedLength, userObject)
                                        .setRawAddTime(addTime)
                                        .setRawState(state);
        return task;
    }

    /**
     * Always decodes as TKAppInfo, whatever object type was saved.
     */
    public static TKSerializableObject DecodeSavedUserObject(String value){
        TKAppInfo appInfo = new TKAppInfo();
        appInfo.TKSerializeDecode(value);
        return appInfo;
    }
}
