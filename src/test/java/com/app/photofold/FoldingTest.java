/*
 * Robolectric tests of folding photos and of the result screen. Real JPEG files go through
 * ScalingActivity, and the stored records and output files are checked. ResultActivity's texts,
 * ring pixels and buttons are checked against fixed inputs. Size formatting and sampled decoding
 * in ScalingUtilities are tested directly. Each test starts from fresh singletons and waits for
 * background work through Support.
 */
package com.app.photofold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.app.photofold.activities.GalleryActivity;
import com.app.photofold.activities.ResultActivity;
import com.app.photofold.activities.ScalingActivity;
import com.app.photofold.activities.UploadActivity;
import com.app.photofold.dataobject.PhotoFoldDataHelper;
import com.app.photofold.dataobject.PhotoFoldModel;
import com.app.photofold.extras.AppPreferences;
import com.app.photofold.utils.ScalingUtilities;
import com.app.photofold.views.ResultView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * Native graphics, so bitmaps really encode, decode and draw; the bounds reads and pixel checks
 * need it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FoldingTest {

    @Before
    public void setUp() throws Exception {
        Support.newProcess();
    }

    /**
     * The file is written to the cache dir so its length gives the original size in bytes.
     */
    private static File jpeg(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static BitmapFactory.Options bounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    @Test
    public void foldsEveryPhotoAndOpensTheResult() throws Exception {
        File large = jpeg("large.jpg", 1600, 1200);
        File small = jpeg("small.jpg", 300, 200);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScalingActivity.class)
                .putExtra("path", new String[]{large.getAbsolutePath(), small.getAbsolutePath()})
                .putExtra("total", large.length() + small.length());
        ScalingActivity scaling = Robolectric.buildActivity(ScalingActivity.class, intent).setup().get();
        // The folding runs as AsyncTasks; settle waits for them and their main-thread follow-ups
        // before anything is checked.
        Support.settle();

        List<PhotoFoldModel> photos = PhotoFoldDataHelper.getInstance(scaling).getPhotoList();
        assertEquals(2, photos.size());
        // Distinct paths show the second photo was not written over the first.
        assertNotEquals(photos.get(0).getPath(), photos.get(1).getPath());
        assertEquals(2, new File(AppPreferences.getFolderPath(scaling)).listFiles().length);
        // The list order is not fixed here, so the large photo's record is found by its original
        // size.
        PhotoFoldModel folded = photos.get(0).getOriginalSize() == large.length() ? photos.get(0) : photos.get(1);
        // 1600 x 1200 comes out at 800 x 600, half of each side, and it is still a JPEG.
        assertEquals(800, bounds(folded.getPath()).outWidth);
        assertEquals(600, bounds(folded.getPath()).outHeight);
        assertEquals("image/jpeg", bounds(folded.getPath()).outMimeType);
        assertEquals("100% finished", text(scaling, R.id.scale_percentage));
        assertEquals("Folded", text(scaling, R.id.folding_text));

        // Idling for a second lets the delayed start of the result screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent result = shadowOf(scaling).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(large.length() + small.length(), result.getLongExtra("original_size", 0));
        // The folded total is the sum of the stored folded sizes, so the records and the extras
        // agree.
        assertEquals(photos.get(0).getFoldedSize() + photos.get(1).getFoldedSize(), result.getLongExtra("folded_size", 0));
    }

    /**
     * The colour of the result view's ring at 9 o'clock, midway through it (the ring runs from 4 to
     * 84 px in from the edge). The arc covers that point from 25 percent.
     */
    private static int leftOfRing(ResultView view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(44, view.getHeight() / 2);
    }

    @Test
    public void resultShowsThisRunAndTheSpaceSavedOverAllRecords() {
        PhotoFoldModel earlier = new PhotoFoldModel();
        earlier.setOriginalSize(1024);
        earlier.setFoldedSize(1024);
        PhotoFoldModel now = new PhotoFoldModel();
        now.setOriginalSize(3072);
        now.setFoldedSize(1024);
        // Records go into the in-memory list only. Over both records, 4096 bytes became 2048, so
        // 50% is saved overall, while this run alone saved 2048 of 3072 bytes.
        PhotoFoldDataHelper.getInstance(RuntimeEnvironment.getApplication()).getPhotoList().addAll(List.of(earlier, now));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("original_size", 3072L).putExtra("folded_size", 1024L);
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        assertEquals("3.0 KB", text(result, R.id.original_size));
        assertEquals("1.0 KB", text(result, R.id.folded_size));
        // 3072 - 1024, taken from this run's extras.
        assertEquals("2.0 KB", text(result, R.id.space_saved));
        assertEquals("50%", text(result, R.id.percentage));

        ResultView view = (ResultView) result.findViewById(R.id.result_view);
        // Two seconds let the ring animation finish before the pixel is read; at 50 percent the
        // arc covers 9 o'clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(result.getResources().getColor(R.color.result_loader), leftOfRing(view));
        view.setPercentage(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // At 10 percent the arc stops before 9 o'clock, so the point shows white.
        assertEquals(Color.WHITE, leftOfRing(view));
    }

    @Test
    public void resultButtonsOpenUploadOrTheViewerOrTheGallery() {
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class).setup().get();
        result.findViewById(R.id.open_folder).performClick();
        Intent viewer = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, viewer.getData());
        // With activity checks on, nothing resolves the viewer intent, and the same button then
        // opens GalleryActivity instead.
        shadowOf(result.getApplication()).checkActivities(true);
        result.findViewById(R.id.open_folder).performClick();
        assertEquals(GalleryActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        result.findViewById(R.id.fold_new).performClick();
        assertEquals(UploadActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        // Fold new also closes the result screen.
        assertTrue(result.isFinishing());
    }

    @Test
    public void sizesAreFormattedInStepsOf1024() {
        assertEquals("512 B", ScalingUtilities.getFormattedSize(512));
        assertEquals("1.5 KB", ScalingUtilities.getFormattedSize(1536));
        // 3145728 / 1024 / 1024 = 3.0, with the unit at M.
        assertEquals("3.0 MB", ScalingUtilities.getFormattedSize(3145728));
    }

    @Test
    public void decodingKeepsAPhotoThatFitsAndSamplesALargerOneWithin() throws Exception {
        String path = jpeg("photo.jpg", 1600, 1200).getAbsolutePath();
        // 1600 x 1200 already fits in 1600 x 1600, so the sample size stays at 1.
        assertEquals(1600, ScalingUtilities.decodeResource(path, 1600, 1600).getWidth());
        Bitmap sampled = ScalingUtilities.decodeResource(path, 500, 500);
        // To fit within 500 x 500, the sample size doubles to 4: 1600 / 4 = 400 and 1200 / 4 =
        // 300.
        assertEquals(400, sampled.getWidth());
        assertEquals(300, sampled.getHeight());
    }
}
