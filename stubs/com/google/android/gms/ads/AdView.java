// Stand-in for Google Play services ads' AdView (not served here): an empty view that fetches and
// shows nothing; it keeps the last request loaded and whether it was destroyed.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdRequest loadedRequest;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the library's AdView, this loads without an ad size or ad unit ID being set.
     */
    public void loadAd(AdRequest adRequest) {
        loadedRequest = adRequest;
    }

    public void destroy() {
        destroyed = true;
    }

    /** The request given to the last loadAd, or null if none was. */
    public AdRequest getLoadedRequest() {
        return loadedRequest;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
