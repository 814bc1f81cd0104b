/*
 * Every uri that has no thumbnails path segment reads and writes the images table, and each
 * provider instance gets its own fresh in-memory database.
 */
package com.app.photofold.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the device's media store (authority "media"), which is part of the host and which
 * Robolectric lacks. It keeps images (_id, _data, _size) and their thumbnails (image_id, kind,
 * _data) in an in-memory database that tests fill as a device would, and answers queries on
 * .../images/media, on one image by its uri, and on .../images/thumbnails.
 */
public class MediaStoreStandIn extends ContentProvider {

    private SQLiteDatabase mDatabase;

    @Override
    public boolean onCreate() {
        mDatabase = SQLiteDatabase.create(null);
        mDatabase.execSQL("create table images (_id integer primary key, _data text, _size integer)");
        mDatabase.execSQL("create table thumbnails (_id integer primary key, image_id integer, kind integer, _data text)");
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().contains("thumbnails") ? "thumbnails" : "images";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A uri that ends in an image's id, such as .../images/media/42, answers that image alone.
        if (uri.getPathSegments().size() > 3) {
            selection = "_id = ?";
            selectionArgs = new String[]{uri.getLastPathSegment()};
        }
        return mDatabase.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, mDatabase.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The id at the end of a single-item uri is ignored here, unlike in query, so only
        // selection limits what is removed or changed; the platform's media store acts on just
        // that item.
        return mDatabase.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDatabase.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Every uri reports image/jpeg here, even a whole collection or a thumbnail, whereas the
        // platform's media store answers a collection uri with a directory type.
        return "image/jpeg";
    }
}
