/*
 * Static helpers for the folding steps: sizes as text, the shared output folder, and decoding then
 * rescaling a photo file. decodeResource cuts a large photo down by sampling while it decodes, and
 * createScaledBitmap then gives an exact size.
 */
package com.app.photofold.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.app.photofold.extras.AppPreferences;

import java.io.File;

/**
 * Sizes, the app folder and the decoding and scaling of photos.
 */
public class ScalingUtilities {

    /**
     * Size in bytes as text, in steps of 1024: 512 gives "512 B", 1536 gives "1.5 KB".
     */
    public static String getFormattedSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String units = "KMGTPE";
        // Starts at -1 so the first division lands on K; this loop only runs for 1024 bytes or
        // more, so unit always ends at 0 or above.
        int unit = -1;
        double size = bytes;
        // For 3145728 bytes: 3072 at K, then 3.0 at M, where it stops. The unit bound keeps charAt
        // within E even for the largest longs.
        while (size >= 1024 && unit < units.length() - 1) {
            size = size / 1024;
            unit++;
        }
        return String.format("%.1f %sB", size, units.charAt(unit));
    }

    /**
     * Makes the PhotoFold folder under the shared Pictures directory when missing, and saves its
     * path for AppPreferences.getFolderPath.
     */
    public static void makeFolder(Context context) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoFold");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        AppPreferences.setFolderPath(context, folder.getAbsolutePath());
    }

    /**
     * Decodes the file with the smallest power-of-two sample size that brings both sides within
     * dstWidth x dstHeight, so a photo that fits already is decoded whole.
     */
    public static Bitmap decodeResource(String path, int dstWidth, int dstHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // For 1600 x 1200 into 500 x 500: sample sizes 1 and 2 leave widths of 1600 and 800, which
        // are too wide; 4 gives 400 x 300, which fits.
        while (options.outWidth / sampleSize > dstWidth || options.outHeight / sampleSize > dstHeight) {
            sampleSize = sampleSize * 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * A filtered copy of the bitmap at the given size.
     */
    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int width, int height) {
        return Bitmap.createScaledBitmap(unscaledBitmap, width, height, true);
    }
}
