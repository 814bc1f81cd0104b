/*
 * Drives the upload screen and the in-app gallery picker under Robolectric against an in-memory
 * media store filled with three images, and checks which screen each action starts and which paths
 * and byte totals reach ScalingActivity. Every test starts from setUp, which calls
 * Support.newProcess, registers the provider and writes the images. It then builds an activity and
 * idles the main looper so that posted work runs. Finally it reads started intents off the
 * activity's shadow. getNextStartedActivity removes each intent it returns, so an assertNull after
 * an action proves that action started nothing.
 */
package com.app.photofold;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.app.photofold.activities.ScalingActivity;
import com.app.photofold.activities.SelectGalleryActivity;
import com.app.photofold.activities.UploadActivity;
import com.app.photofold.stubs.MediaStoreStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /**
     * Holds the absolute path of photo0.jpg to photo2.jpg, indexed like their media ids 41 + i, so
     * assertions can name the exact files handed on.
     */
    private final String[] paths = new String[3];

    /** Three images on the device, of 100, 200 and 300 bytes; the third has no thumbnail. */
    @Before
    public void setUp() throws Exception {
        Support.newProcess();
        // Registering under MediaStore.AUTHORITY sends the app's own media queries to this
        // in-memory provider.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (int i = 0; i < 3; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".jpg");
            // Each file's real length goes into the SIZE column, so the totals asserted later are
            // plain sums, for example 100 + 300 = 400.
            Files.write(file.toPath(), new byte[100 * (i + 1)]);
            paths[i] = file.getAbsolutePath();
            ContentValues image = new ContentValues();
            // Ids 41, 42 and 43 are what the document uris image:41 and image:43 and the appended
            // id 42 point at below.
            image.put(MediaStore.Images.Media._ID, 41 + i);
            image.put(MediaStore.Images.Media.DATA, paths[i]);
            image.put(MediaStore.Images.Media.SIZE, file.length());
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
            // Only ids 41 and 42 get a MINI_KIND thumbnail, which is why the in-app grid shows two
            // items.
            if (i < 2) {
                ContentValues thumbnail = new ContentValues();
                thumbnail.put(MediaStore.Images.Thumbnails.IMAGE_ID, 41 + i);
                thumbnail.put(MediaStore.Images.Thumbnails.KIND, MediaStore.Images.Thumbnails.MINI_KIND);
                thumbnail.put(MediaStore.Images.Thumbnails.DATA, paths[i]);
                resolver.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbnail);
            }
        }
    }

    private static void idle() {
        // Advancing the main looper's clock by one second runs tasks that were posted or delayed
        // by up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static UploadActivity upload() {
        // setup() carries the activity through create, start and resume and makes it visible, so
        // its views can be clicked.
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class).setup().get();
        idle();
        return upload;
    }

    /** Drags drag_view up by the given share of the panel's height and lets go. */
    private static void drag(UploadActivity upload, float share) {
        View sliding = upload.findViewById(R.id.sliding);
        View dragView = upload.findViewById(R.id.drag_view);
        int[] from = new int[2];
        int[] origin = new int[2];
        dragView.getLocationInWindow(from);
        sliding.getLocationInWindow(origin);
        // The events go to the sliding panel, so the drag view's centre is taken relative to the
        // panel and not to the window.
        float x = from[0] - origin[0] + dragView.getWidth() / 2f;
        float y = from[1] - origin[1] + dragView.getHeight() / 2f;
        // The finger ends share times the panel height above where it started; with a 1000 px
        // panel, share 0.4 moves it up 400 px.
        float to = y - share * sliding.getHeight();
        long now = SystemClock.uptimeMillis();
        sliding.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        sliding.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, to, 0));
        sliding.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, to, 0));
        idle();
    }

    private static void assertOpened(Activity activity, Class<?> screen) {
        // The intent is removed from the shadow's queue as it is read, and it throws if nothing
        // was started.
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void uploadOpensTheSystemPickerOrElseTheInAppOne() {
        UploadActivity upload = upload();
        upload.findViewById(R.id.upload).performClick();
        idle();
        // The started intent is a chooser, and the GET_CONTENT request it offers sits in its
        // EXTRA_INTENT.
        Intent picker = shadowOf(upload).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // From here startActivity throws ActivityNotFoundException when no activity resolves the
        // intent, so the second click exercises the in-app fallback.
        shadowOf(upload.getApplication()).checkActivities(true);
        upload.findViewById(R.id.upload).performClick();
        idle();
        assertOpened(upload, SelectGalleryActivity.class);
    }

    @Test
    public void aDragPastAThirdOpensThePickerANudgeDoesNot() {
        UploadActivity upload = upload();
        // A share of 0.2 stays under a third of the panel, so nothing opens; the 0.4 drag that
        // follows crosses it.
        drag(upload, 0.2f);
        assertNull(shadowOf(upload).getNextStartedActivity());
        drag(upload, 0.4f);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(upload).getNextStartedActivity().getAction());
        // A later small drag must not reopen the picker.
        drag(upload, 0.2f);
        assertNull(shadowOf(upload).getNextStartedActivity());
    }

    @Test
    public void pickedPhotosGoToScalingWithTheirPathsAndSize() {
        UploadActivity upload = upload();
        upload.findViewById(R.id.upload).performClick();
        idle();
        Intent request = shadowOf(upload).getNextStartedActivity();
        // A cancelled result with no data must start nothing and leave the screen open.
        shadowOf(upload).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(upload).getNextStartedActivity());
        assertFalse(upload.isFinishing());

        Intent noFile = new Intent();
        // An external-storage document and a foreign content uri both lack a media store row with
        // a file, so the pick is refused with a toast.
        noFile.setClipData(ClipData.newRawUri(null, DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:DCIM/a.jpg")));
        noFile.getClipData().addItem(new ClipData.Item(Uri.parse("content://com.example.photos/7")));
        shadowOf(upload).receiveResult(request, Activity.RESULT_OK, noFile);
        assertNull(shadowOf(upload).getNextStartedActivity());
        assertEquals("this photo can't be folded", ShadowToast.getTextOfLatestToast());
        assertFalse(upload.isFinishing());

        Intent several = new Intent();
        // image:41 and image:43 resolve to paths[0] and paths[2] even though 43 has no thumbnail,
        // while the foreign third uri is dropped, giving a total of 100 + 300 = 400.
        several.setClipData(ClipData.newRawUri(null, DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:41")));
        several.getClipData().addItem(new ClipData.Item(DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:43")));
        several.getClipData().addItem(new ClipData.Item(Uri.parse("content://com.example.photos/8")));
        shadowOf(upload).receiveResult(request, Activity.RESULT_OK, several);
        Intent scaling = shadowOf(upload).getNextStartedActivity();
        assertEquals(ScalingActivity.class.getName(), scaling.getComponent().getClassName());
        assertArrayEquals(new String[]{paths[0], paths[2]}, scaling.getStringArrayExtra("path"));
        assertEquals(400, scaling.getLongExtra("total", 0));
        assertTrue(upload.isFinishing());

        // A fresh activity is needed because the first one finished after handing off.
        UploadActivity again = upload();
        again.findViewById(R.id.upload).performClick();
        idle();
        request = shadowOf(again).getNextStartedActivity();
        // A single pick comes back through getData instead of ClipData; id 42 gives paths[1] and
        // 200 bytes.
        Intent one = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42"));
        shadowOf(again).receiveResult(request, Activity.RESULT_OK, one);
        scaling = shadowOf(again).getNextStartedActivity();
        assertArrayEquals(new String[]{paths[1]}, scaling.getStringArrayExtra("path"));
        assertEquals(200, scaling.getLongExtra("total", 0));
    }

    @Test
    public void inAppPickerSelectsImagesWithThumbnailsAndHandsThemOn() throws Exception {
        SelectGalleryActivity picker = Robolectric.buildActivity(SelectGalleryActivity.class).setup().get();
        Support.settle();
        GridView grid = (GridView) picker.findViewById(R.id.grid_view);
        TextView selected = (TextView) picker.findViewById(R.id.selected);
        // Two items, not three, because image 43 has no thumbnail.
        assertEquals(2, grid.getAdapter().getCount());

        grid.performItemClick(null, 0, 0);
        assertEquals("1 selected", selected.getText().toString());
        // Clicking the same position again clears it, so the count toggles between 1 and 0.
        grid.performItemClick(null, 0, 0);
        assertEquals("0 selected", selected.getText().toString());
        picker.findViewById(R.id.done).performClick();
        assertEquals("please select photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());

        grid.performItemClick(null, 0, 0);
        // Positions 0 and 1 hold images 41 and 42, which add up to 100 + 200 = 300 bytes.
        grid.performItemClick(null, 1, 1);
        picker.findViewById(R.id.done).performClick();
        Intent scaling = shadowOf(picker).getNextStartedActivity();
        assertEquals(ScalingActivity.class.getName(), scaling.getComponent().getClassName());
        String[] handed = scaling.getStringArrayExtra("path");
        // Only the set of paths is checked, so they are sorted before comparing.
        Arrays.sort(handed);
        assertArrayEquals(new String[]{paths[0], paths[1]}, handed);
        assertEquals(300, scaling.getLongExtra("total", 0));
    }
}
