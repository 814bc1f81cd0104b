/*
 * Defines the photofold table, with an autoincrement _id and the photo path, original size and
 * folded size all stored as text, and creates it. On any version change it drops the table and
 * creates it afresh, so upgrading leaves it empty.
 */
package com.app.photofold.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Wrapper for the 'photofold' table.
 */
public class PhotoFoldTable {

    public static final String TABLE_PHOTO_FOLD = "photofold";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_PHOTO_PATH = "photo_path";
    public static final String COLUMN_ORIGINAL_SIZE = "original_size";
    public static final String COLUMN_FOLDED_SIZE = "folded_size";

    // Database creation SQL statement
    private static final String DATABASE_CREATE = "create table " + TABLE_PHOTO_FOLD
            + "(" + COLUMN_ID + " integer primary key autoincrement, " +
            COLUMN_PHOTO_PATH + " text, " +
            COLUMN_ORIGINAL_SIZE + " text, " +
            COLUMN_FOLDED_SIZE + " text);";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Every stored row is lost here, since no old data is copied across.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.w(PhotoFoldTable.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_PHOTO_FOLD);
        onCreate(database);
    }

}
