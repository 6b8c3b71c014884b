/*
 * Creates the SQLite file that holds the single Image table: an auto-increment _id, the image path
 * as text and the save time in milliseconds.
 */
package com.obroro.android.dualselfie.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME_IMAGE = "Image";
    public static final String IMAGE_PATH = "path";
    public static final String IMAGE_DATE = "date";
    public static final String IMAGE_ID = "_id";

    /**
     * onCreate runs this only when the database file does not exist yet, so editing it alone does
     * not change an installed database.
     */
    public static final String CREATE_IMAGE = "CREATE TABLE "+ TABLE_NAME_IMAGE+ " (" +
            IMAGE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            IMAGE_PATH + " TEXT, " +
            IMAGE_DATE + " LONG" +
            ")";

    private Context context;

    public DbHelper(Context context) {
        // onUpgrade is not called until DATABASE_VERSION is raised above 1.
        super(context, "dualselfie.db", null, DATABASE_VERSION);
        this.context = context;
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_IMAGE);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
