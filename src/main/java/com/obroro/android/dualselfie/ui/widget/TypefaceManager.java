/*
 * Caches Typefaces by asset path in a static map, so each font file is read from assets only the
 * first time it is asked for and shared afterwards.
 */
package com.obroro.android.dualselfie.ui.widget;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public final class TypefaceManager {
    private static Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

    private TypefaceManager() {
    }

    public static Typeface getTypeface(Context context, String asset) {
        Typeface tf = typefaces.get(asset);
        if (null == tf) {
            // Only a cache miss reaches the asset manager; the result is stored under the same
            // path string.
            tf = Typeface.createFromAsset(context.getAssets(), asset);
            typefaces.put(asset, tf);
        }
        return tf;
    }
}
