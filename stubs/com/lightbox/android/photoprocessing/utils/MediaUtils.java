// Stand-in for Lightbox photoprocessing's MediaUtils (not served here): reads a photo's EXIF
// orientation.
package com.lightbox.android.photoprocessing.utils;

import android.media.ExifInterface;

import java.io.IOException;

public class MediaUtils {

    /**
     * The clockwise rotation in degrees (0, 90, 180 or 270) that turns the photo upright, from its
     * EXIF orientation tag; 0 if there is none or the file can't be read. Mirrored orientations
     * count as 0.
     */
    public static int getExifOrientation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
