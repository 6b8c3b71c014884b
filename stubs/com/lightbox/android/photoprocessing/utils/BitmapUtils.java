// Stand-in for Lightbox photoprocessing's BitmapUtils (not served here): decodes an image file
// sampled down to about the size asked for.
package com.lightbox.android.photoprocessing.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    /**
     * Decodes the file with the largest power-of-two sample size that keeps it at least width by
     * height, long side against long side so a photo taken sideways is sampled the same. Returns
     * null if the file can't be decoded.
     */
    public static Bitmap getSampledBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int longSide = Math.max(options.outWidth, options.outHeight);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        int wantedLong = Math.max(width, height);
        int wantedShort = Math.min(width, height);
        int sampleSize = 1;
        while (longSide / (sampleSize * 2) >= wantedLong && shortSide / (sampleSize * 2) >= wantedShort) {
            sampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
