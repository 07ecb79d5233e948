/*
 * Keeps a rolling history of received notifications in its own SQLite file, and each row gets an
 * autoincrement NotificationId. Before each insert, storeUserData counts the rows and, when there
 * are exactly 50, removes the one with the lowest id. Status strings drive read tracking:
 * setStatusSeen moves every "Unread" row to "Seen", setStatusRead marks the rows for one news id
 * as "Read", and getRowCountUnread counts those still "Unread". getAllElements returns the whole
 * history, newest first, and none of these methods close the database.
 */
package com.dorvivik.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.dorvivik.datamodels.NotificationModel;

import java.util.ArrayList;

public class NotificationDB extends SQLiteOpenHelper {

    /*static table values*/
    private static final String TABLE_NAME = "tbl_notification";
    private static final String NOTIFICATION_ID = "NotificationId";
    private static final String TITLE = "Title";
    private static final String DESCRIPTION = "Description";
    private static final String NEWS_ID = "NewsId";
    private static final String NEWS_TYPE = "NewsType";
    private static final String IMAGE_URL="ImageUrl";
    private static final String TIMESTAMP = "Timestamp";
    private static final String STATUS = "Status";


    /*database name*/
    private static final String DB_NAME ="db_business.db";
    /*increment this value when there is a change in tabale*/
    private static final int DB_VERSION = 3;

    /**
     * Column order sets the indexes used in getAllElements: NotificationId 0, Title 1, Description
     * 2, NewsId 3, NewsType 4, ImageUrl 5, Timestamp 6, Status 7.
     */
    private final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("
            +NOTIFICATION_ID+" integer primary key autoincrement,"
            +TITLE+ " text,"
            +DESCRIPTION+ " text,"
            +NEWS_ID+" text,"
            +NEWS_TYPE+" text,"
            +IMAGE_URL+" text,"
            +TIMESTAMP+" text,"
            +STATUS+ " text" +");";

    private final String DROP_TABLE = "DROP TABLE IF EXISTS "+TABLE_NAME;


    public NotificationDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Log.d("Ay@App","BusinessDB->onCreate :");
        sqLiteDatabase.execSQL(CREATE_TABLE);
    }

    public String[] getDbTableNames(SQLiteDatabase sqLiteDatabase) {
        String tableNames[]=null;
        // Only the cursor's column names are used, and the cursor is closed before returning; the
        // passed database stays open.
        Cursor c= sqLiteDatabase.query(TABLE_NAME,null,null,null,null,null,null,null);
        tableNames = c.getColumnNames();
        c.close();
        return tableNames;
    }
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Dropping on upgrade clears the whole notification history and with it the unread count.
        sqLiteDatabase.execSQL(DROP_TABLE);
        onCreate(sqLiteDatabase);
    }



    /**
     * Returns true once the insert call returns without throwing, even if it reports -1.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public boolean storeUserData(String title, String description, String newsId, String newsType,String imageUrl,  String timestamp,String status) {
        boolean is_saved =false;
        SQLiteDatabase myDB = getWritableDatabase();
        try {
                ContentValues values = new ContentValues();
                 {

                    // NotificationId is left out so SQLite assigns the next autoincrement value;
                    // the caller's status is stored as given, and elsewhere in this class only
                    // "Unread", "Seen" and "Read" are acted on.
                    values.put(TITLE, title);
                    values.put(DESCRIPTION, description);
                    values.put(IMAGE_URL, imageUrl);
                    values.put(TIMESTAMP,timestamp) ;
                    values.put(NEWS_ID, newsId);
                    values.put(NEWS_TYPE, newsType);
                    values.put(STATUS, status);
                    int i = 0;
                    /*delete the top most row if there are 50 rows*/
                    int no_rows =getRowCount();
                    // getRowCount, getLastRow and deleteRow all get the helper's cached writable
                    // database, the same one held in myDB. Trimming fires only at exactly 50 rows:
                    // the lowest id is deleted and the new row brings the count back to 50, while
                    // below 50 the insert just adds a row.
                    if(no_rows ==50){
                        // The smallest NotificationId is the oldest notification under
                        // autoincrement, and 0 means no row was found, so nothing is deleted.
                        int lastId =getLastRow();
                        Log.d("GifHeaderParser", "lastId" + String.valueOf(lastId));
                        if(lastId>0)
                            deleteRow(String.valueOf(lastId));
                    }

                    // The only unique column is the generated id, and it is not supplied, so
                    // replace acts as a plain insert here.
                    long ret_id = myDB.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    if (ret_id > 0) {
                        Log.d("Ay@App", "BusinessDB->storeUserDataID :New row Inserted=>status "+status+" id=" + String.valueOf(ret_id));
                    }
                    is_saved = true;
                }
            } catch (Exception e) {
                Log.d("Ay@App", "BusinessDB->storeUserDataID :" + e.getMessage());
                is_saved = false;
            }

        return is_saved;
    }

    private int getLastRow(){
        SQLiteDatabase db= getWritableDatabase();
        // Ascending order with limit 1 picks the smallest id, so for ids 7 to 56 this returns 7.
        String selectQuery = "SELECT "+NOTIFICATION_ID+" from "+TABLE_NAME+" order by "+NOTIFICATION_ID+" ASC limit 1";
        Cursor cursor = db.rawQuery(selectQuery, null);
        int id = 0;
        if (cursor != null && cursor.moveToFirst()) {
            id = cursor.getInt(0);
        }
        if (cursor != null)
            cursor.close();
        return id;
    }
    public int getRowCount() {
        int total=0;
        SQLiteDatabase db = this.getWritableDatabase();
        // Counts rows by running the full select and reading the cursor's row count; on error the
        // failure is only logged and 0 is returned.
        String selectQuery = "SELECT distinct " + " * FROM " + TABLE_NAME;
        try {
            Cursor cursor = db.rawQuery(selectQuery, null);
            total=cursor.getCount();
            cursor.close();
            Log.d("GifHeaderParser", "storeUserData->try=total="+total);
        }catch (Exception e){
            Log.d("GifHeaderParser", "storeUserData->catch="+e.getMessage());
        }

        return total;
    }


    public void setStatusRead(String NewsId) {
        SQLiteDatabase db= getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put(STATUS, "Read");
        Log.d("ayyyy","NewsId="+NewsId);

        // Every row whose NewsId matches is set to "Read" whatever its current status, including
        // rows already "Seen"; a NewsId with no rows changes nothing.
        db.update(TABLE_NAME ,
                contentValues ,
                NEWS_ID + " = ?",
                new String[]{"" + NewsId + ""});
    }
    public void setStatusSeen() {
        SQLiteDatabase db= getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put(STATUS, "Seen");
        // Only rows still "Unread" change, so rows already "Read" are never set back to "Seen";
        // afterwards getRowCountUnread returns 0 until a new "Unread" row is stored.
        db.update(TABLE_NAME ,
                contentValues ,
                STATUS + " = ?",
                new String[]{"Unread"});
    }
    /*Count all unread*/
    public int getRowCountUnread() {
        int total=0;
        SQLiteDatabase db = this.getWritableDatabase();
        // The status is bound as a parameter and compared exactly, so a value such as "unread" in
        // a different case is not counted.
        String selectQuery = "SELECT distinct " + " * FROM " + TABLE_NAME + " where "+STATUS+"=?";
        try {
            Cursor cursor = db.rawQuery(selectQuery, new String[]{"Unread"});
            total=cursor.getCount();
            cursor.close();
            Log.d("GifHeaderParser", "storeUserData->try=total=Unread"+total);
        }catch (Exception e){
            Log.d("GifHeaderParser", "storeUserData->catch=Unread"+e.getMessage());
        }

        return total;
    }


    public ArrayList<NotificationModel> getAllElements() {
        ArrayList<NotificationModel> notificationList = new ArrayList<NotificationModel>();

        String selectQuery = "SELECT distinct " + "* FROM " + TABLE_NAME +" "+"ORDER BY "+NOTIFICATION_ID+" DESC;";
        SQLiteDatabase myDB = this.getReadableDatabase();
        Log.d("Ay@App", "getAllElements->first try");
        Cursor cursor = myDB.rawQuery(selectQuery, null);
        try {
            Log.d("Ay@App", "getAllElements->second try");
            // An empty table makes moveToFirst return false, and an empty list is returned.
            if (cursor.moveToFirst()) {
                Log.d("Ay@App", "getAllElements->if .movetofirst");
                do {
                    Log.d("Ay@App", "getAllElements->if do");
                    NotificationModel notificationModel = new NotificationModel();
                    // The id is read as a string, and ImageUrl at index 5 goes into the model's
                    // path; all indexes depend on the CREATE_TABLE column order.
                    notificationModel.setNotificationId(cursor.getString(0));
                    notificationModel.setTitle(cursor.getString(1));
                    notificationModel.setDescription(cursor.getString(2));
                    notificationModel.setNewsId(cursor.getString(3));
                    notificationModel.setNewsType(cursor.getString(4));
                    notificationModel.setPath(cursor.getString(5));

                    notificationModel.setTimestamp(cursor.getString(6));
                    notificationModel.setStatus(cursor.getString(7));

                    notificationList.add(notificationModel);

                } while (cursor.moveToNext());

            }
        } finally {
            try { cursor.close(); } catch (Exception ignore) {}
        }

        return notificationList;
    }


    /**
     * The database stays open for the caller, which goes on to insert. Errors are printed and
     * swallowed.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    // Method to delete a single row
    public void deleteRow(String notificationId){
        SQLiteDatabase db = this.getWritableDatabase();
        // At most one row is deleted, since NotificationId is the primary key, and an id with no
        // row deletes nothing.
        try {
            /* Deleting single row*/
            db.delete(TABLE_NAME,NOTIFICATION_ID+" = ?",new String[]{notificationId});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
