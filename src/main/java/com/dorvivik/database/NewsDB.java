/*
 * Caches news items in their own SQLite file, keyed by NewsId, and serves them back three at a
 * time. storeUserData writes a batch with replace-on-conflict, so storing an id again refreshes
 * that row. getAllElements first counts all rows to work out how many pages exist, then fetches a
 * single page ordered from the highest NewsId down. deleteTable and deleteRow empty the table or
 * remove one item, and storing, page reads and deletes each close the database when they finish.
 */
package com.dorvivik.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dorvivik.datamodels.News;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewsDB extends SQLiteOpenHelper {

    /*database name*/
    private static final String DB_NAME ="NewsDatabase.db";
    /*increment this value when there is a change in tabale*/
    private static final int DB_VERSION = 3;

    //Table name
    private static final String TABLE_NAME = "tblNews";
    //tableCoulns
    private static final String _ID ="_id";
    private static final String NEWSID = "NewsId";
    private static final String CATEGORYID = "CategoryId";
    private static final String TITLE = "Title";
    private static final String ENTEREDBYUSERID = "EnteredByUserId";
    private static final String DESCRIPTION = "Description";
    private static final String TYPE ="Type";
    private static final String PATH = "Path";
    private static final String DATETIMEUPLOADED="DateTimeUploaded";
    private static final String DATETIME ="DateTime";
    private static final String STATUS ="Status";
    private static final String DATETIME1="DateTime1";
    private static final String CATEGORYNAME="CategoryName";


    /**
     * Column order here fixes the indexes read in getAllElements, 0 for NewsId through 11 for
     * CategoryName, so adding a column in the middle shifts all of them. NewsId is the integer
     * primary key, so it also serves as the SQLite row id.
     */
    final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+"("
            +NEWSID+" integer primary key,"
            +CATEGORYID + " text,"
            +TITLE+ " text,"
            +ENTEREDBYUSERID+" text,"
            +DESCRIPTION+" text,"
            +TYPE+" text,"
            +PATH+" text,"
            +DATETIMEUPLOADED+" text,"
            +DATETIME+" text,"
            +STATUS+" text,"
            +DATETIME1+" text,"
            +CATEGORYNAME+ " text"
            +");";

    final String DROP_TABLE = "DROP TABLE IF EXISTS "+TABLE_NAME;
    private String tag="NewsDB";

    public NewsDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Log.d(tag,"onCreate :");
        sqLiteDatabase.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Existing news rows are lost on any version change, since the table is dropped and
        // recreated empty.
        sqLiteDatabase.execSQL(DROP_TABLE);
        onCreate(sqLiteDatabase);
    }



    /**
     * Returns the column names of the news table, taken from a query cursor that is closed
     * straight away; the passed database must be open, and it is left open.
     */
    public String[] getDbTableNames(SQLiteDatabase sqLiteDatabase) {
        String tableNames[]=null;
        Cursor cursor = sqLiteDatabase.query(TABLE_NAME,null,null,null,null,null,null,null);
        tableNames = cursor.getColumnNames();
        cursor.close();
        return tableNames;
    }


    public boolean storeUserData(List<News> list_news) {

        Log.d(tag, "StoreUserData->entered");
        SQLiteDatabase myDB = this.getWritableDatabase();
        // Runs against the same open database that the inserts below use, so the logged column
        // list matches the table being written.
        Log.d(tag,"Store User dAta->columns=\n"+Arrays.toString(getDbTableNames(myDB)));
        try {
            int i = 0;
            // One ContentValues is reused for every item, and all twelve columns are put again on
            // each pass, so no value carries over from the previous item.
            ContentValues values = new ContentValues();
            while (i < list_news.size()) {
                values.put(NEWSID, list_news.get(i).getNewsId());
                values.put(CATEGORYID, list_news.get(i).getCategoryId());
                values.put(TITLE, list_news.get(i).getTitle());
                values.put(ENTEREDBYUSERID, list_news.get(i).getEnteredByUserId());
                values.put(DESCRIPTION, list_news.get(i).getDescription());
                values.put(TYPE, list_news.get(i).getType());
                values.put(PATH, list_news.get(i).getPath());
                values.put(DATETIMEUPLOADED, list_news.get(i).getDateTimeUploaded());
                values.put(DATETIME, list_news.get(i).getDateTime());
                values.put(STATUS, list_news.get(i).getStatus());
                values.put(DATETIME1, list_news.get(i).getDateTime1());
                values.put(CATEGORYNAME, list_news.get(i).getCategoryName());
                i++;
                Log.d(tag, "StoreUserData->try");
                // Replace on a NewsId conflict means a batch that contains an already stored id
                // overwrites the old item; because NewsId is the row id, the returned id is the
                // NewsId itself.
                long ret_id = myDB.insertWithOnConflict(TABLE_NAME,null,values,SQLiteDatabase.CONFLICT_REPLACE);
                if (ret_id > 0) {
                    Log.d(tag, "NewsDB->storeUserDataID :New row Inserted=> " + String.valueOf(ret_id));
                }
            }

        } catch (Exception e) {
            // Rows written before the failure stay stored, because no transaction wraps the loop;
            // the caller sees only false.
            Log.d(tag, "NewsDb->storeUserDataID :" + e.getMessage());
            return false;
        } finally {
            try {
                // Closing after every batch means each call opens the database again through the
                // helper.
                myDB.close();
            } catch (Exception e) {
                Log.d(tag, "NewsDb->storeUserDataID :finalyy catch" + e.getMessage());
            }
        }
        return true;
    }

    /**
     * Rounds a positive value up to the next whole number by truncating number + 1: 2.5 becomes
     * (int) 3.5, which is 3, while a whole value such as 4.0 stays 4.
     */
    public static int roundDoubleToUpperInt(double number)
    {
        int finalNumber =0;
        // number % 1 is the fractional part, so it is 0 only for whole values.
        if(number%1==0){
            //if number is 8.0 then it will return 8
            //if number is whole number
            finalNumber =(int)(number);
        }else {
            //if number is 8.35 then it will return 9
            finalNumber = (int)(number+1);
        }
        return finalNumber;
    }

    public ArrayList<News> getAllElements(int pageNo) {
        Log.d(tag,"pageNo"+pageNo);
        // Page numbers start at 1, and 0 is treated as the first page.
        if(pageNo == 0)
            pageNo =1;

        // Page size is fixed at three items.
        int items_per_page =3;
        ArrayList<News> newsArrayList = new ArrayList<News>();
        String selectQuery = "SELECT distinct " + " * FROM " + TABLE_NAME + " ORDER BY " + NEWSID + " DESC";

        Log.d(tag,"getAllElements->"+selectQuery);
        SQLiteDatabase myDB = this.getReadableDatabase();
        try {
            Log.d(tag, "getAllElements->first try");
            // The full query runs once only to count rows, and that cursor is closed before the
            // page query opens a new one.
            Cursor cursor_all = myDB.rawQuery(selectQuery, null);
            int count = cursor_all.getCount();
            cursor_all.close();
            Log.d(tag,"getAllElements->cursor=count"+count);

            double d = (double) count/items_per_page;
            Log.d(tag,"getAllElements->cursor=d"+d);

            // Example: 7 rows give 7 / 3 = 2.33, which rounds up to 3 pages, while 6 rows give
            // exactly 2. With no rows page_limit is 0, so every page is skipped and the list stays
            // empty.
            int page_limit = (int) Math.ceil(d);
            Log.d(tag,"getAllElements->cursor=page_limit"+page_limit);
            // A page past the last one, such as page 4 of 3, runs no second query and returns an
            // empty list.
            if(pageNo <= page_limit) {
                int offset = (pageNo - 1) * items_per_page;
                // SQLite reads "limit a,b" as skip a rows and return at most b, so page 3 of 7
                // rows becomes limit 6,3 and yields only the single lowest-id item.
                selectQuery = selectQuery + " limit " + offset + "," + items_per_page;
                Cursor cursor = myDB.rawQuery(selectQuery, null);
                Log.d(tag, "getAllElements->pageno,=page_limit" + cursor.getCount());
                try {
                    Log.d(tag, "getAllElements->second try");
                    if (cursor.moveToFirst()) {
                        Log.d(tag, "getAllElements->if .movetofirst");
                        do {
                            Log.d(tag, "getAllElements->if do");
                            News news = new News();
                            // Indexes follow the CREATE_TABLE column order, and every column,
                            // NewsId included, is read back as a string.
                            news.setNewsId(cursor.getString(0));
                            news.setCategoryId(cursor.getString(1));
                            news.setTitle(cursor.getString(2));
                            news.setEnteredByUserId(cursor.getString(3));
                            news.setDescription(cursor.getString(4));
                            news.setType(cursor.getString(5));
                            news.setPath(cursor.getString(6));
                            news.setDateTimeUploaded(cursor.getString(7));
                            news.setDateTime(cursor.getString(8));
                            news.setStatus(cursor.getString(9));
                            news.setDateTime1(cursor.getString(10));
                            news.setCategoryName(cursor.getString(11));

                            newsArrayList.add(news);

                        } while (cursor.moveToNext());

                    }
                } finally {
                    try {
                        cursor.close();
                    } catch (Exception ignore) {
                    }
                }
            }
        } finally {
            // this gets called even if there is an exception somewhere above
            try {
                // Closing in the finally block covers both the counting query and the page query,
                // so the next call reopens the database.
                myDB.close();
            }catch (Exception ignore){}
        }

        return newsArrayList;
    }


    public void deleteTable(){
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every row but keeps the table and its columns.
        db.delete(TABLE_NAME, null, null);
        db.close();
    }

    public void deleteRow(String newsId){
        SQLiteDatabase db = this.getWritableDatabase();
        /* Deleting single row*/
        try{
            // Matches on NewsId, which is bound as a parameter; an id with no row deletes nothing,
            // and errors are printed rather than thrown.
            db.delete(TABLE_NAME,NEWSID+" = ?",new String[]{newsId});
        }catch (Exception e){
            e.printStackTrace();
        }finally {

            db.close();
        }
    }
}
