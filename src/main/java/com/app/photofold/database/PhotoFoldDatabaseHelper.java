package com.app.photofold.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PhotoFoldDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "photofold.db";
    /**
     * Raising this runs onUpgrade, which drops and recreates the table and loses every saved
     * photo.
     */
    private static final int DATABASE_VERSION = 1;

    public PhotoFoldDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Method is called during creation of the database
    @Override
    public void onCreate(SQLiteDatabase database) {
        // The schema lives in PhotoFoldTable; this helper only delegates to it.
        PhotoFoldTable.onCreate(database);
    }

    // Method is called during an upgrade of the database.
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion){
        PhotoFoldTable.onUpgrade(database, oldVersion, newVersion);
    }

}
