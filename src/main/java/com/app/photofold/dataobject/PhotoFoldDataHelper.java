package com.app.photofold.dataobject;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.app.photofold.database.PhotoFoldApi;
import com.app.photofold.database.PhotoFoldTable;
import com.app.photofold.extras.AppConstants;
import com.app.photofold.extras.DataBaseQueryListener;

import java.util.ArrayList;

/**
 * Singleton class to maintain the photo data locally
 */
public class PhotoFoldDataHelper implements AppConstants {

    /**
     * Single shared instance. photoList mirrors the table in memory, and the grid adapter reads it
     * directly.
     */
    private static PhotoFoldDataHelper mHelper;
    private PhotoFoldApi photoFoldApi;
    private ArrayList<PhotoFoldModel> photoList;
    private DataBaseQueryListener mListener;

    /**
     * Constructor for PhotoFoldDataHelper to initialize all objects.
     *
     * @param context the application context
     */
    public PhotoFoldDataHelper(final Context context) {
        photoFoldApi = PhotoFoldApi.getInstance(context);
        photoList = new ArrayList<>();
    }

    /**
     * Singleton Instance of the class to maintain the photo data
     *
     * @param context the application context
     * @return the instance of the class.
     */
    public static PhotoFoldDataHelper getInstance(final Context context) {
        if (mHelper == null) {
            mHelper = new PhotoFoldDataHelper(context);
        }
        return mHelper;
    }

    /**
     * {@link DataBaseQueryListener} to get informed after the task is completed
     */
    public void loadData(DataBaseQueryListener listener) {
        mListener = listener;
        // For an empty table no task runs, and GET_DATA is reported at once on the calling thread.
        if (photoFoldApi.count() != 0) {
            // The task reads the table in the background, and photoList takes its rows afresh on
            // the UI thread that the grid reads it on, so the list ends equal to the table.
            new getDataTask().execute();
        } else if (mListener != null) {
            mListener.onDataBaseQueryCompleted(GET_DATA);
        }

    }

    public ArrayList<PhotoFoldModel> getPhotoList() {
        return photoList;
    }

    private ArrayList<PhotoFoldModel> getDataFromDatabase() {
        ArrayList<PhotoFoldModel> rows = new ArrayList<>();
        Cursor appCursor = photoFoldApi.getAllPhotos();
        if (appCursor != null) {
            appCursor.moveToFirst();

            while (!appCursor.isAfterLast()) {

                PhotoFoldModel data = new PhotoFoldModel();
                data.setId(appCursor.getInt(appCursor.getColumnIndex(PhotoFoldTable.COLUMN_ID)));
                data.setPath(appCursor.getString(appCursor.getColumnIndex(PhotoFoldTable.COLUMN_PHOTO_PATH)));
                // size is not reset between the two parses. An unparsable original size gives 0,
                // and an unparsable folded size keeps the original size value.
                long size = 0;
                try {
                    size = Long.parseLong(appCursor.getString(appCursor.getColumnIndex(PhotoFoldTable.COLUMN_ORIGINAL_SIZE)));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                data.setOriginalSize(size);
                try {
                    size = Long.parseLong(appCursor.getString(appCursor.getColumnIndex(PhotoFoldTable.COLUMN_FOLDED_SIZE)));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                data.setFoldedSize(size);
                rows.add(data);

                appCursor.moveToNext();
            }
            appCursor.close();
        }
        return rows;
    }

    public void insertInDatabase(PhotoFoldModel photo) {
        if (photo != null) {
            photoList.add(photo);
            new insertDataTask(photo).execute();
        }
    }

    public void deletePhoto(int position){
        // Removed from memory at once. The database row is deleted later in the background by its
        // id.
        int id = photoList.get(position).getId();
        photoList.remove(position);
        new deleteDataTask(id).execute();
    }


    /**
     * Async Task to get the items from the database
     */
    private class getDataTask extends AsyncTask<Void, Void, ArrayList<PhotoFoldModel>> {
        @Override
        protected ArrayList<PhotoFoldModel> doInBackground(Void... params) {
            return getDataFromDatabase();
        }

        @Override
        protected void onPostExecute(ArrayList<PhotoFoldModel> rows) {
            super.onPostExecute(rows);
            photoList.clear();
            photoList.addAll(rows);
            if (mListener != null) {
                mListener.onDataBaseQueryCompleted(GET_DATA);
            }
        }
    }

    /**
     * Async Task to delete an item from the database
     */
    private class deleteDataTask extends AsyncTask<Void, Void, Void> {

        private int id;

        public deleteDataTask(int id) {
            this.id = id;
        }

        @Override
        protected Void doInBackground(Void... params) {
                photoFoldApi.deletePhoto(id);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (mListener != null) {
                mListener.onDataBaseQueryCompleted(DELETE_DATA);
            }
        }
    }

    private class insertDataTask extends AsyncTask<Void, Void, Void> {

        private PhotoFoldModel photo;

        public insertDataTask(PhotoFoldModel photo) {
            this.photo = photo;
        }

        @Override
        protected Void doInBackground(Void... params) {
            ContentValues cv = new ContentValues();

            cv.put(PhotoFoldTable.COLUMN_PHOTO_PATH, photo.getPath());
            cv.put(PhotoFoldTable.COLUMN_ORIGINAL_SIZE, "" + photo.getOriginalSize());
            // Stored as a number, but the text column's affinity turns it into text, and it is
            // read back with getString.
            cv.put(PhotoFoldTable.COLUMN_FOLDED_SIZE, photo.getFoldedSize());
            // The row's id is kept, so that deletePhoto finds the row again.
            photo.setId(photoFoldApi.insertPhoto(cv));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (mListener != null) {
                mListener.onDataBaseQueryCompleted(INSERT_DATA);
            }
        }
    }
}
