/*
 * Holds the string keys for the image delete and save broadcasts and for the path extra.
 */
package com.obroro.android.dualselfie.intent;

public class IntentConstants {
    public static final String BROADCAST_IMAGE_DELETE = "broadcast.IMAGE_DELETE";
    public static final String BROADCAST_IMAGE_SAVE = "broadcast.IMAGE_SAVE";

    public static final String EXTRA_PATH = "extra.URI";
}
