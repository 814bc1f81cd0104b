package com.app.photofold.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Thin wrapper over the content provider for the photofold table.
 */
public class PhotoFoldApi {
    public static String[] PROJECTION = {PhotoFoldTable.COLUMN_ID, PhotoFoldTable.COLUMN_PHOTO_PATH, PhotoFoldTable.COLUMN_ORIGINAL_SIZE, PhotoFoldTable.COLUMN_FOLDED_SIZE};
    private static PhotoFoldApi photoFoldApi;
    private Context mContext;

    public PhotoFoldApi(Context context) {
        mContext = context;
    }


    /**
     * Method to get Instance of the {@link PhotoFoldApi}
     *
     * @param context the application context
     * @return the instance of this class
     */
    public static PhotoFoldApi getInstance(final Context context) {
        // The first caller's context is kept for the life of the process. Contexts passed later
        // are ignored.
        if (photoFoldApi == null) {
            photoFoldApi = new PhotoFoldApi(context);
        }
        return photoFoldApi;
    }

    /**
     * Method to insert new photo information in database
     *
     * @param photo {@link ContentValues} to be inserted in database
     * @return id of the item inserted in database
     */
    public int insertPhoto(ContentValues photo) {
        Uri uri = mContext.getContentResolver().insert(PhotoFoldContentProvider.CONTENT_URI_PHOTO_FOLD, photo);
        System.out.println("PHOTO Added URI :: " + uri);
        // The provider returns the new row's URI. A URI ending in "/17" gives id 17.
        return Integer.parseInt(uri.getLastPathSegment());
    }

    public Cursor getAllPhotos() {
        return mContext.getContentResolver().query(PhotoFoldContentProvider.CONTENT_URI_PHOTO_FOLD, PROJECTION, null, null, null);
    }

    public void deletePhoto(int id) {
        mContext.getContentResolver().delete(PhotoFoldContentProvider.CONTENT_URI_PHOTO_FOLD, PhotoFoldTable.COLUMN_ID + " = ?", new String[]{id+""});
    }

    public void clear() {
        // A null selection deletes every row.
        mContext.getContentResolver().delete(PhotoFoldContentProvider.CONTENT_URI_PHOTO_FOLD, null, null);
    }

    public int count() {
        // Only the id column is requested, since just the row count is needed.
        Cursor cursor = mContext.getContentResolver().query(PhotoFoldContentProvider.CONTENT_URI_PHOTO_FOLD, new String[]{PhotoFoldTable.COLUMN_ID}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
