/*
 * Holds the fixed folder names, file extensions and app name used to build media paths. APP_DIR
 * wraps the app name in slashes, giving /DualPhoto/, and BLUR_RADIUS is a numeric setting kept
 * alongside them.
 */
package com.obroro.android.dualselfie.media;

public class MediaConstants {
    public static final String IMG_DIR = "DualPhotoImg/";
    public static final String VIDEO_DIR = "DualPhotoVid/";

    public static final String APP_NAME = "DualPhoto" ;
    public static final String APP_DIR = "/"+APP_NAME+"/";
    public static final String EXTENSION_MP4 = ".mp4";

    public static final String EXTENSION_GIF = ".gif";
    public static final String EXTENSION_JPG = ".jpg";
    public static final int BLUR_RADIUS = 10;
}
