/*
 * Builds file paths for photos and videos, writes bitmaps as JPEG, registers written files with
 * the MediaStore and empties the cache folder. Every path starts from getBaseStorage: temporary
 * files go to the app cache directory, and kept files go to an external storage root under
 * /DualPhoto/ plus an image or video folder. getFile creates the folder first, then either makes a
 * unique temp file or names a plain file. The save methods chain getImageFile into saveBitmap, and
 * the gallery methods describe an already written file.
 */
package com.obroro.android.dualselfie.media;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Map;

public final class MediaHelper {

    private MediaHelper() {}

    /**
     * Uses a millisecond timestamp name. getImageFile decides how tmp changes the name and the
     * folder.
     */
    public static File saveImageFile(Context context, Bitmap bitmap, boolean tmp) throws IOException {
        File photoFile = getImageFile(context, tmp);
        return saveBitmap(photoFile, bitmap);
    }

    public static File saveImageFile(Context context, Bitmap bitmap, String name,  boolean tmp) throws IOException {
        File photoFile = getImageFile(context, name, tmp);
        return saveBitmap(photoFile, bitmap);
    }

    /**
     * Writes the bitmap at JPEG quality 100 to the given file, replacing its content, and returns
     * the same File on success.
     */
    public static File saveBitmap(File file, Bitmap bitmap) throws IOException {
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file);
            // compress reports failure by returning false rather than throwing, so that case
            // becomes an IOException here and goes through the same cleanup.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                throw new IOException("Could not write " + file);
            }
        } catch (Exception e) {
            // a partially written file is removed, and the failure goes to the caller
            file.delete();
            // Other exceptions, such as a runtime error from compress, are wrapped so the declared
            // IOException covers them.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        } finally {
            // Flush and close run on every path, and any error they raise is ignored, so success
            // is decided by compress alone.
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (Throwable t) {

                }
            }
        }
        return file;
    }

    public static File getImageFile(Context context, boolean tmp) throws IOException {
        // The name is the current time in milliseconds, so a time of 123456 gives 123456.jpg for a
        // kept file. Temp files get no extension here; createTempFile adds random digits to the
        // prefix instead.
        String fileNamePrefix = String.valueOf(System.currentTimeMillis());
        if(!tmp) {
            fileNamePrefix +=  MediaConstants.EXTENSION_JPG;
        }
        return getImageFile(context, fileNamePrefix, tmp);
    }

    public static File getImageFile(Context context, String fileName, boolean tmp) throws IOException {
        String storageLocation;

        // Temp images sit directly in the cache directory. Kept images go to the storage root
        // followed by /DualPhoto/DualPhotoImg/.
        if(tmp) {
            storageLocation = getBaseStorage(context, tmp).toString();
        } else {
            storageLocation = getBaseStorage(context, tmp) + MediaConstants.APP_DIR + MediaConstants.IMG_DIR;
        }
        return getFile(storageLocation, fileName, tmp);
    }

    public static File getVideoFile(Context context, String fileName, boolean tmp) throws IOException {
        // Unlike images, videos always get the .mp4 extension and the /DualPhoto/DualPhotoVid/
        // folder, even when tmp.
        fileName += MediaConstants.EXTENSION_MP4;
        String storageLocation = getBaseStorage(context, tmp) + MediaConstants.APP_DIR + MediaConstants.VIDEO_DIR;

        return getFile(storageLocation, fileName, tmp);
    }

    private static File getBaseStorage(Context context, boolean tmp) {
        File storage;

        if(tmp) {
            storage = context.getCacheDir();
        }
        else {
            Map<String, File> storages = ExternalStorage.getAllStorageLocations();
            File sdCard = storages.get("sdCard");
            File externalSdCard = storages.get("externalSdCard");
            // An externalSdCard entry takes precedence, and sdCard is used only when that entry is
            // absent.
            storage = externalSdCard == null ? sdCard : externalSdCard;
        }
        return storage;
    }

    private static File getFile(String storageLocation, String file, boolean tmp) throws IOException {
        File mediaStorage = new File(storageLocation);
        // The folder is created first because createTempFile needs an existing directory, and a
        // later write to the plain File needs one too.
        mediaStorage.mkdirs();
        // tmp creates a new, uniquely named empty file. Otherwise only a File object is returned,
        // and nothing exists on disk until it is written.
        return tmp ? File.createTempFile(file, "", mediaStorage) : new File(storageLocation, file);
    }

    public static Uri saveImageToGallery(Context context, Uri location) {
        // The URI's path names the JPEG whose metadata is recorded.
        File file = new File(location.getPath());
        File parentFile = file.getParentFile();


        ContentValues image = new ContentValues();

        image.put(MediaStore.Images.Media.TITLE,  file.getName());
        image.put(MediaStore.Images.Media.DISPLAY_NAME,  file.getName());
        image.put(MediaStore.Images.Media.DESCRIPTION, "Selfie image");
        // All three dates use the moment of insertion in milliseconds, not the file's own
        // timestamps.
        image.put(MediaStore.Images.Media.DATE_ADDED,  new Date().getTime());
        image.put(MediaStore.Images.Media.DATE_TAKEN,  new Date().getTime());
        image.put(MediaStore.Images.Media.DATE_MODIFIED,  new Date().getTime());
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        // The bucket id is the hash of the lowercased parent path, so files in one folder share a
        // bucket. The display name is the lowercased folder name, so DualPhotoImg becomes
        // dualphotoimg.
        String folderPath =  parentFile.toString().toLowerCase();
        String folderName = parentFile.getName().toLowerCase();

        image.put(MediaStore.Images.Media.BUCKET_ID, folderPath.hashCode());
        image.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folderName);


        image.put(MediaStore.Images.Media.SIZE,  file.length());
        image.put(MediaStore.Images.Media.DATA, location.getPath());

        // Returns the content URI of the new row, or null if the resolver does not insert it.
        return context.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
    }

    /**
     * Registers an MP4 at a plain path in the same way as saveImageToGallery, and the inserted URI
     * is discarded.
     */
    public static void saveVideoToGallery(Context context, String path) {
        File file = new File(path);
        File parentFile = file.getParentFile();


        ContentValues video = new ContentValues();

        video.put(MediaStore.Video.Media.TITLE,  file.getName());
        video.put(MediaStore.Video.Media.DISPLAY_NAME,  file.getName());
        video.put(MediaStore.Video.Media.DESCRIPTION, "Selfie video");
        video.put(MediaStore.Video.Media.DATE_ADDED,  new Date().getTime());
        video.put(MediaStore.Video.Media.DATE_TAKEN,  new Date().getTime());
        video.put(MediaStore.Video.Media.DATE_MODIFIED,  new Date().getTime());
        video.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");

        String folderName = parentFile.getName().toLowerCase();

        video.put(MediaStore.Images.Media.BUCKET_ID, parentFile.toString().toLowerCase().hashCode());
        video.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folderName);


        video.put(MediaStore.Video.Media.SIZE,  file.length());
        video.put(MediaStore.Video.Media.DATA, path);

        context.getContentResolver().insert(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
    }

    public static void flushCache(Context ctx) {
        // Only the cache directory is targeted, and only when it exists and can be listed.
        File targetFold = getBaseStorage(ctx, true);
        if(targetFold != null && targetFold.exists() && targetFold.list() != null) {
            String targetPath = targetFold.getAbsolutePath();
            // Deletion is handed to a shell rm -r of the whole cache folder. exec does not wait
            // for it, failures to launch are ignored, and getFile recreates the folder with mkdirs
            // for the next temp file.
            String command = "rm -r " + targetPath;
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec(command);
            } catch (IOException e) {
            }
        }
    }
}
