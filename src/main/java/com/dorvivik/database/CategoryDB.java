/*
 * Keeps a local copy of categories in its own SQLite file, one row per category keyed by the
 * CategoryId that the data supplies. storeUserData writes a list with replace-on-conflict, so
 * storing a category whose id is already present overwrites that row. getAllElements reads every
 * row back into Categories objects, highest id first. A change to DB_VERSION makes onUpgrade drop
 * the table and recreate it empty.
 */
package com.dorvivik.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dorvivik.datamodels.Categories;

import java.util.ArrayList;
import java.util.List;

public class CategoryDB extends SQLiteOpenHelper {

    /*static table values*/
    private static final String TABLE_NAME = "tbl_category";
    private static final String CATEGORY_ID = "CategoryId";
    private static final String ID = "Id";
    private static final String CATEGORY_NAME = "CategoryName";
    private static final String IMAGE = "Image";

    private static final String STATUS = "Status";



    /*database name*/
    private static final String DB_NAME ="db_category.db";
    /*increment this value when there is a change in tabale*/
    private static final int DB_VERSION = 3;

    /**
     * Column order here fixes the cursor indexes read in getAllElements: CategoryId 0,
     * CategoryName 1, Image 2, Status 3.
     */
    private final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("
            +CATEGORY_ID+" integer primary key autoincrement,"
            +CATEGORY_NAME+ " text,"
            +IMAGE+ " text,"
            +STATUS+" text" +");";

    private final String DROP_TABLE = "DROP TABLE IF EXISTS "+TABLE_NAME;
    private String tag="ay43";

    public CategoryDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Log.d("Ay@App","BusinessDB->onCreate :");
        sqLiteDatabase.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Any version change discards every stored category rather than migrating it, and the
        // table stays empty until the next storeUserData.
        sqLiteDatabase.execSQL(DROP_TABLE);
        onCreate(sqLiteDatabase);
    }


    public boolean storeUserData(List<Categories> categoryList) {

        Log.d(tag, "StoreUserData->entered");
        SQLiteDatabase myDB = this.getWritableDatabase();
        try {
            int i = 0;
            // One ContentValues is reused for every item, and each of the four put calls
            // overwrites the previous item's value, so no field carries over from one row into the
            // next.
            ContentValues values = new ContentValues();
            while (i < categoryList.size()) {
                values.put(CATEGORY_ID, categoryList.get(i).getCategoryId());
                values.put(CATEGORY_NAME, categoryList.get(i).getCategoryName());
                values.put(IMAGE, categoryList.get(i).getImage());
                values.put(STATUS, categoryList.get(i).getStatus());
                i++;
                Log.d(tag, "StoreUserData->try");
                // With CONFLICT_REPLACE, an item whose CategoryId is already stored replaces the
                // old row instead of failing; storing id 5 twice leaves one row holding the second
                // item's name, image and status.
                long ret_id = myDB.insertWithOnConflict(TABLE_NAME,null,values,SQLiteDatabase.CONFLICT_REPLACE);
                if (ret_id > 0) {
                    Log.d(tag, "NewsDB->storeUserDataID :New row Inserted=> " + String.valueOf(ret_id));
                }
            }

        } catch (Exception e) {
            // No transaction wraps the loop, so rows inserted before the exception stay stored
            // while the caller gets false; an empty list inserts nothing and returns true.
            Log.d(tag, "NewsDb->storeUserDataID :" + e.getMessage());
            return false;
        } finally {
            try {
                // The database is closed after each store, so the next call opens it again through
                // the helper.
                myDB.close();
            } catch (Exception e) {
                Log.d(tag, "NewsDb->storeUserDataID :finalyy catch" + e.getMessage());
            }
        }
        return true;
    }
    public ArrayList<Categories> getAllElements() {
        ArrayList<Categories> categoryList = new ArrayList<Categories >();

        // DESC on CategoryId puts the highest id first, so ids 1, 2, 3 come back as 3, 2, 1.
        String selectQuery = "SELECT distinct " + "* FROM " + TABLE_NAME +" "+"ORDER BY "+CATEGORY_ID+" DESC;";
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
                    Categories categories = new Categories();
                    categories.setCategoryId(cursor.getInt(0));
                    categories.setCategoryName(cursor.getString(1));
                    categories.setImage(cursor.getString(2));
                    categories.setStatus(cursor.getString(3));

                    categoryList.add(categories);

                } while (cursor.moveToNext());

            }
        } finally {
            // Only the cursor is closed here; the readable database is left open.
            try { cursor.close(); } catch (Exception ignore) {}
        }

        return categoryList;
    }

   



}
