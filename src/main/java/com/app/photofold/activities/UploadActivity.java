/*
 * Lets the user pick photos and hands them to ScalingActivity along with their total size.
 * Dragging the sliding panel (or tapping upload, which expands it) records the largest offset
 * reached, and when the panel settles collapsed or expanded past 0.3 openGallery launches a
 * multi-select image chooser, or SelectGalleryActivity as a fallback. onActivityResult turns each
 * returned content URI into a file path through getRealPathFromURI. That method looks the document
 * id up in the MediaStore images table, falls back to getRealPathFromDataColumn, and gives "" when
 * neither yields a path.
 */
package com.app.photofold.activities;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;

import com.app.photofold.R;
import com.app.photofold.views.SlidingUpPanelLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UploadActivity extends BaseActivity{

    /**
     * Request code for the in-app SelectGalleryActivity; an OK result from it only finishes this
     * screen.
     */
    private static final int SELECT_IMAGE_REQUEST = 1001;
    /**
     * Request code for the system chooser, whose result carries the picked URIs.
     */
    private static final int SELECT_IMAGE_REQUEST_GALLERY = 1009;
    private SlidingUpPanelLayout mLayout;

    /**
     * Largest slide offset reached since the gallery last opened. Once it passes 0.3, the next
     * collapse or expand opens the gallery and starts it from 0 again.
     */
    private float mSlideOffset = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_photo);
        // Tapping upload expands the panel, reaching the same listener as a drag.
        findViewById(R.id.upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mLayout != null){
                    mLayout.expandPanel();
                }
            }
        });

        mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding);
        mLayout.setPanelHeight(0);

        mLayout.setDragView(findViewById(R.id.drag_view));

        mLayout.setOverlayed(true);

        mLayout.setPanelSlideListener(0, new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset, int panelHeight) {
                // Only the peak is kept, so a drag that reaches 0.6 and then falls back to 0.1
                // still counts as 0.6.
                if(slideOffset > mSlideOffset){
                    mSlideOffset = slideOffset;
                }
            }

            @Override
            public void onPanelCollapsed(View panel, int panelHeight) {
                // A drag that peaks at 0.2 opens nothing here, and that 0.2 stays stored until a
                // larger offset replaces it or the gallery opens.
                if(mSlideOffset > .3){
                    openGallery();

                }
            }

            @Override
            public void onPanelExpanded(View panel, int panelHeight) {
                if(mSlideOffset > .3){
                    openGallery();
                }
            }

            @Override
            public void onPanelAnchored(View panel, int panelHeight) {

            }

            @Override
            public void onPanelHidden(View panel, int panelHeight) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, so this screen stays open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_IMAGE_REQUEST:
                    finish();
                    break;
                case SELECT_IMAGE_REQUEST_GALLERY:
                    // The chooser is only launched on KitKat and above, so this branch matches the
                    // way openGallery started it.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                        if(data != null){
                            long totalFileSize = 0;
                            String[] imagePaths;
                            // A multi-select pick arrives as ClipData; a single pick may come only
                            // as getData. For example, three picked photos give an array of three
                            // paths whose file lengths are summed.
                            if(data.getClipData() != null){
                                imagePaths = new String[data.getClipData().getItemCount()];
                                for(int i = 0; i < data.getClipData().getItemCount(); i++){
                                    imagePaths[i] = getRealPathFromURI(data.getClipData().getItemAt(i).getUri());
                                    File file = new File(imagePaths[i]);
                                    // A path that names no file adds 0, since File.length is 0 for
                                    // a missing file.
                                    totalFileSize += file.length();
                                }
                            } else if(data.getData() != null){
                                imagePaths = new String[1];
                                imagePaths[0] = getRealPathFromURI(data.getData());
                                File file = new File(imagePaths[0]);
                                totalFileSize += file.length();
                            } else {
                                // Neither form carries a URI, so nothing was picked and the screen
                                // stays.
                                break;
                            }
                            // A photo whose file can't be found can't be folded, so it is left
                            // out. With none left, this screen stays open.
                            List<String> found = new ArrayList<>(Arrays.asList(imagePaths));
                            // removeAll is true if any entry was dropped; for example ["/a.jpg",
                            // ""] becomes ["/a.jpg"], the toast shows, and the one photo goes on.
                            if(found.removeAll(Collections.singleton(""))){
                                showToast("this photo can't be folded");
                            }
                            if(found.isEmpty()){
                                break;
                            }
                            Bundle bundle = new Bundle();
                            // The paths go under "path" and the summed byte size under "total";
                            // finishing afterwards keeps Back from returning to this screen.
                            bundle.putStringArray("path", found.toArray(new String[0]));
                            bundle.putLong("total", totalFileSize);
                            switchActivity(this, ScalingActivity.class, bundle);
                            finish();
                        }
                    }
                    break;
            }
        }
    }

    private void openGallery(){
        // Resetting here means the next gallery opening needs a fresh drag past 0.3.
        mSlideOffset = 0;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            try {
                Intent intent = new Intent();
                intent.setType("image/*");
                // EXTRA_ALLOW_MULTIPLE lets several images come back at once as ClipData.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_IMAGE_REQUEST_GALLERY);
            } catch (Exception e) {
                // When the chooser can't be started, the in-app picker is used instead.
                Intent photoPickerIntent = new Intent(this, SelectGalleryActivity.class);
                startActivityForResult(photoPickerIntent, SELECT_IMAGE_REQUEST);
            }
        } else {
            Intent photoPickerIntent = new Intent(this, SelectGalleryActivity.class);
            startActivityForResult(photoPickerIntent, SELECT_IMAGE_REQUEST);
        }

    }

    /**
     * Method to get the real path of the URI passed.
     *
     * @param contentUri the URI needing the conversion
     * @return the URI in Path form
     */
    public String getRealPathFromURI(Uri contentUri) {
        String filePath = "";
        try {
            // getDocumentId throws for a URI that isn't a document URI, and the catch then tries
            // the URI's own DATA column. A MediaStore document id has the form "image:42", so the
            // part after the colon is the row _ID looked up below.
            String wholeID = DocumentsContract.getDocumentId(contentUri);

            // Split at colon, use second item in the array
            String id = wholeID.split(":")[1];

            String[] column = {MediaStore.Images.Media.DATA};

            // where id is equal to
            String sel = MediaStore.Images.Media._ID + "=?";

            Cursor cursor = getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            column, sel, new String[]{id}, null);

            int columnIndex = cursor.getColumnIndex(column[0]);

            // When no row matches, as for a document that isn't a media row, filePath stays "".
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
            filePath = getRealPathFromDataColumn(contentUri);
        }

        // A row without a path gives "" too.
        return filePath == null ? "" : filePath;
    }

    /**
     * Method to get the real path of the URI passed.
     *
     * @param contentUri the URI needing the conversion
     * @return the URI in Path form
     */
    public String getRealPathFromDataColumn(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            // Queries the given URI itself. A provider that doesn't expose the DATA column, or
            // has no such row, gives "".
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            // getColumnIndexOrThrow throws when the provider has no DATA column, and the catch
            // turns that into "".
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // With no row, moveToFirst is false and the getString below throws, which also ends in
            // "".
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
