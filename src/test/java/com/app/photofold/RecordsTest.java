/*
 * Tests of the photo records at each level: PhotoFoldApi against the table directly,
 * PhotoFoldDataHelper's background inserts and loads, and the gallery's long-press delete reaching
 * both the list and the table. Rows are read back through the api's cursor, so each test checks
 * what was actually stored. Fresh singletons are made for each test, and the api and helper are
 * then fetched with this test's context.
 */
package com.app.photofold;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.widget.GridView;

import com.app.photofold.activities.GalleryActivity;
import com.app.photofold.database.PhotoFoldApi;
import com.app.photofold.database.PhotoFoldTable;
import com.app.photofold.dataobject.PhotoFoldDataHelper;
import com.app.photofold.dataobject.PhotoFoldModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    private Context context;
    private PhotoFoldApi api;
    private PhotoFoldDataHelper helper;

    @Before
    public void setUp() throws Exception {
        Support.newProcess();
        context = RuntimeEnvironment.getApplication();
        // Fetched after newProcess, so both are built on this test's application.
        api = PhotoFoldApi.getInstance(context);
        helper = PhotoFoldDataHelper.getInstance(context);
    }

    private static PhotoFoldModel photo(String path, long originalSize, long foldedSize) {
        PhotoFoldModel photo = new PhotoFoldModel();
        photo.setPath(path);
        photo.setOriginalSize(originalSize);
        photo.setFoldedSize(foldedSize);
        return photo;
    }

    /**
     * Sizes are stored as text; row reads return them as text, and the loaded model still reports
     * 300.
     */
    private int insertRow(String path) {
        ContentValues values = new ContentValues();
        values.put(PhotoFoldTable.COLUMN_PHOTO_PATH, path);
        values.put(PhotoFoldTable.COLUMN_ORIGINAL_SIZE, "300");
        values.put(PhotoFoldTable.COLUMN_FOLDED_SIZE, "100");
        // Answers the new row id as an int.
        return api.insertPhoto(values);
    }

    /** Each row of the table as "path original folded". */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        Cursor cursor = api.getAllPhotos();
        while (cursor.moveToNext()) {
            // Columns 1 to 3 are read as the path, the original size and the folded size.
            rows.add(cursor.getString(1) + " " + cursor.getString(2) + " " + cursor.getString(3));
        }
        cursor.close();
        return rows;
    }

    @Test
    public void apiStoresListsCountsDeletesOneAndClears() {
        int first = insertRow("/a.jpg");
        insertRow("/b.jpg");
        assertEquals(2, api.count());
        assertEquals(List.of("/a.jpg 300 100", "/b.jpg 300 100"), rows());
        // The api deletes by row id, whereas the helper and the gallery delete by list position.
        api.deletePhoto(first);
        assertEquals(List.of("/b.jpg 300 100"), rows());
        api.clear();
        assertEquals(0, api.count());
    }

    @Test
    public void eachInsertStoresItsOwnPhoto() throws Exception {
        helper.insertInDatabase(photo("/a.jpg", 3, 1));
        helper.insertInDatabase(photo("/b.jpg", 30, 10));
        helper.insertInDatabase(photo("/c.jpg", 300, 100));
        // Inserts run in the background; settle waits for all three before the rows are read.
        Support.settle();
        // Insert order is kept, and each row carries its own values.
        assertEquals(List.of("/a.jpg 3 1", "/b.jpg 30 10", "/c.jpg 300 100"), rows());
    }

    @Test
    public void loadingTwiceLeavesTheListEqualToTheTable() throws Exception {
        insertRow("/a.jpg");
        insertRow("/b.jpg");
        helper.loadData(null);
        // Only the background part has run, so the list is still empty: it is filled on the main
        // thread.
        Support.runInBackground();
        assertEquals(0, helper.getPhotoList().size());
        Support.settle();
        helper.loadData(null);
        Support.settle();
        // Two, not four: a second load leaves the list equal to the table instead of adding to it.
        assertEquals(2, helper.getPhotoList().size());
        assertEquals("/b.jpg", helper.getPhotoList().get(1).getPath());
        assertEquals(300, helper.getPhotoList().get(1).getOriginalSize());
    }

    @Test
    public void galleryLongPressRemovesThePhotoFromListAndTable() throws Exception {
        helper.insertInDatabase(photo("/a.jpg", 3, 1));
        helper.insertInDatabase(photo("/b.jpg", 30, 10));
        Support.settle();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        GridView grid = (GridView) gallery.findViewById(R.id.grid_view);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 0 is /a.jpg, the first photo inserted; the listener makes no use of the view
        // argument.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        Support.settle();
        assertEquals(1, grid.getAdapter().getCount());
        // /b.jpg moves to position 0 in the list, and only its row stays in the table.
        assertEquals("/b.jpg", helper.getPhotoList().get(0).getPath());
        assertEquals(List.of("/b.jpg 30 10"), rows());
    }
}
