/*
 * Exposes the single photofold table to other components, backed by one database helper made when
 * the provider starts. Query, insert and delete pass straight to that table. The uri given to each
 * is never looked at, so every uri reaches the same table.
 */
package com.app.photofold.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Content provider over the photofold table, as registered in the manifest.
 */
public class PhotoFoldContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.app.photofold.provider";
    /**
     * The authority plus the table name as the path; insert builds its answers on this uri.
     */
    public static final Uri CONTENT_URI_PHOTO_FOLD = Uri.parse("content://" + AUTHORITY + "/" + PhotoFoldTable.TABLE_PHOTO_FOLD);
    private PhotoFoldDatabaseHelper mDatabaseHelper;

    @Override
    public boolean onCreate() {
        // Android calls onCreate before any query, insert or delete reaches the provider, so the
        // helper is set before they use it. The database itself opens on the first
        // getReadableDatabase or getWritableDatabase call.
        mDatabaseHelper = new PhotoFoldDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No grouping or having clause; the caller's projection, selection, arguments and order
        // pass through unchanged.
        return mDatabaseHelper.getReadableDatabase().query(PhotoFoldTable.TABLE_PHOTO_FOLD, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    // Answers the new row's uri, ending in its id.
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mDatabaseHelper.getWritableDatabase().insert(PhotoFoldTable.TABLE_PHOTO_FOLD, null, values);
        return ContentUris.withAppendedId(CONTENT_URI_PHOTO_FOLD, id);
    }

    // A null selection deletes every row.
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDatabaseHelper.getWritableDatabase().delete(PhotoFoldTable.TABLE_PHOTO_FOLD, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
