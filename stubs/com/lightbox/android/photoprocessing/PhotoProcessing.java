// Stand-in for Lightbox's photoprocessing library (native code, not served here): the same calls,
// done in Java on the bitmap's pixels with android.graphics.
package com.lightbox.android.photoprocessing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;

/**
 * Filter codes: 0 original, 1 black and white, 2 sepia, 3 invert, 4 cool, 5 warm.
 * Edit actions: 0 flip horizontally, 1 rotate 90 right, 2 rotate 90 left, 3 rotate 180.
 * <p>
 * filterPhoto never recycles its input. makeBitmapMutable, rotate and applyEditAction return a
 * bitmap that replaces their input: when it is a different one, the input is recycled.
 * Every bitmap they return is mutable.
 */
public class PhotoProcessing {

    /** The bitmap held by nativeLoadResizedJpegBitmap, used by the next filterPhoto(null, ...). */
    private static Bitmap sLoadedBitmap;

    /**
     * Filters a mutable bitmap in place and returns it; an immutable one is left as it is and a
     * filtered mutable copy is returned. A null bitmap takes the one held by
     * nativeLoadResizedJpegBitmap, which is then no longer held. Code 0, or an unknown code,
     * leaves the pixels unchanged.
     */
    public static Bitmap filterPhoto(Bitmap bitmap, int filter) {
        if (bitmap == null) {
            bitmap = sLoadedBitmap;
            sLoadedBitmap = null;
        }
        Bitmap result = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        ColorMatrix matrix = colorMatrix(filter);
        if (matrix != null) {
            applyColorMatrix(result, matrix);
        }
        return result;
    }

    public static Bitmap makeBitmapMutable(Bitmap bitmap) {
        Bitmap mutable = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        bitmap.recycle();
        return mutable;
    }

    /**
     * Rotates clockwise by a multiple of 90 degrees (negative turns counter-clockwise). 0 returns
     * the bitmap itself.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        int angle = ((degrees % 360) + 360) % 360;
        if (angle == 0) {
            return bitmap;
        }
        if (angle % 90 != 0) {
            throw new IllegalArgumentException("Not a multiple of 90 degrees: " + degrees);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] source = new int[width * height];
        bitmap.getPixels(source, 0, width, 0, 0, width, height);

        int outWidth = angle == 180 ? width : height;
        int outHeight = angle == 180 ? height : width;
        int[] target = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int tx;
                int ty;
                if (angle == 90) {
                    tx = height - 1 - y;
                    ty = x;
                } else if (angle == 180) {
                    tx = width - 1 - x;
                    ty = height - 1 - y;
                } else {
                    tx = y;
                    ty = width - 1 - x;
                }
                target[ty * outWidth + tx] = source[y * width + x];
            }
        }

        Bitmap result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        result.setDensity(bitmap.getDensity());
        result.setPixels(target, 0, outWidth, 0, 0, outWidth, outHeight);
        bitmap.recycle();
        return result;
    }

    /**
     * 0 flip horizontally, 1 rotate 90 right, 2 rotate 90 left, 3 rotate 180. Any other action
     * returns the bitmap unchanged.
     */
    public static Bitmap applyEditAction(Bitmap bitmap, int action) {
        switch (action) {
            case 0:
                return flipHorizontally(bitmap);
            case 1:
                return rotate(bitmap, 90);
            case 2:
                return rotate(bitmap, 270);
            case 3:
                return rotate(bitmap, 180);
            default:
                return bitmap;
        }
    }

    /**
     * Decodes the JPEG scaled down to at most maxPixels pixels (power-of-two sampling, then an
     * exact scale) and holds it for the next filterPhoto(null, ...).
     */
    public static void nativeLoadResizedJpegBitmap(byte[] data, int length, int maxPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, length, options);

        // The largest power of two that still leaves at least maxPixels, so the exact scale below
        // only ever shrinks.
        int sampleSize = 1;
        while ((long) (options.outWidth / (sampleSize * 2)) * (options.outHeight / (sampleSize * 2)) >= maxPixels) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length, options);

        if (bitmap != null && (long) bitmap.getWidth() * bitmap.getHeight() > maxPixels) {
            double scale = Math.sqrt((double) maxPixels / ((long) bitmap.getWidth() * bitmap.getHeight()));
            int width = Math.max(1, (int) (bitmap.getWidth() * scale));
            int height = Math.max(1, (int) (bitmap.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        sLoadedBitmap = bitmap;
    }

    private static Bitmap flipHorizontally(Bitmap bitmap) {
        Bitmap result = bitmap.isMutable() ? bitmap : makeBitmapMutable(bitmap);
        int width = result.getWidth();
        int[] row = new int[width];
        for (int y = 0; y < result.getHeight(); y++) {
            result.getPixels(row, 0, width, 0, y, width, 1);
            for (int left = 0, right = width - 1; left < right; left++, right--) {
                int pixel = row[left];
                row[left] = row[right];
                row[right] = pixel;
            }
            result.setPixels(row, 0, width, 0, y, width, 1);
        }
        return result;
    }

    /** The colour transform of a filter code, or null for one that leaves the pixels as they are. */
    private static ColorMatrix colorMatrix(int filter) {
        ColorMatrix matrix = new ColorMatrix();
        switch (filter) {
            case 1: // black and white
                matrix.setSaturation(0f);
                return matrix;
            case 2: // sepia
                matrix.set(new float[] {
                        0.393f, 0.769f, 0.189f, 0f, 0f,
                        0.349f, 0.686f, 0.168f, 0f, 0f,
                        0.272f, 0.534f, 0.131f, 0f, 0f,
                        0f, 0f, 0f, 1f, 0f });
                return matrix;
            case 3: // invert
                matrix.set(new float[] {
                        -1f, 0f, 0f, 0f, 255f,
                        0f, -1f, 0f, 0f, 255f,
                        0f, 0f, -1f, 0f, 255f,
                        0f, 0f, 0f, 1f, 0f });
                return matrix;
            case 4: // cool: less red, more blue
                matrix.set(new float[] {
                        0.85f, 0f, 0f, 0f, 0f,
                        0f, 0.95f, 0f, 0f, 10f,
                        0f, 0f, 1f, 0f, 40f,
                        0f, 0f, 0f, 1f, 0f });
                return matrix;
            case 5: // warm: more red and some green, less blue
                matrix.set(new float[] {
                        1f, 0f, 0f, 0f, 40f,
                        0f, 0.95f, 0f, 0f, 15f,
                        0f, 0f, 0.8f, 0f, 0f,
                        0f, 0f, 0f, 1f, 0f });
                return matrix;
            default:
                return null;
        }
    }

    /** Applies the 4x5 matrix to every pixel's (unpremultiplied) ARGB, one row at a time. */
    private static void applyColorMatrix(Bitmap bitmap, ColorMatrix colorMatrix) {
        float[] m = colorMatrix.getArray();
        int width = bitmap.getWidth();
        int[] row = new int[width];
        for (int y = 0; y < bitmap.getHeight(); y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int color = row[x];
                int a = color >>> 24;
                int r = (color >> 16) & 0xff;
                int g = (color >> 8) & 0xff;
                int b = color & 0xff;
                int nr = clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]);
                int ng = clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]);
                int nb = clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
                int na = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]);
                row[x] = (na << 24) | (nr << 16) | (ng << 8) | nb;
            }
            bitmap.setPixels(row, 0, width, 0, y, width, 1);
        }
    }

    private static int clamp(float value) {
        int rounded = Math.round(value);
        return rounded < 0 ? 0 : (rounded > 255 ? 255 : rounded);
    }
}
