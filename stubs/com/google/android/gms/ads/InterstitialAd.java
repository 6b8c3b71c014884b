// Stand-in for Google Play services ads' InterstitialAd (not served here): fetches and shows
// nothing; it keeps its ad unit id and how often show() was called, and counts a requested ad as
// loaded.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    /** The most recently created instance, so a run can reach one that the app made itself. */
    private static InterstitialAd lastCreated;

    private String adUnitId;
    private int showCount;
    private boolean loaded;

    public InterstitialAd(Context context) {
        lastCreated = this;
    }

    public static InterstitialAd getLastCreated() {
        return lastCreated;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        // Counts even with no ad loaded and keeps loaded set, unlike the library, where a shown ad
        // must be loaded anew.
        showCount++;
    }

    public int getShowCount() {
        return showCount;
    }
}
