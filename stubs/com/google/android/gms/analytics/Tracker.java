// Stand-in for Google Play services analytics' Tracker (not served here): send() logs each hit
// and keeps it in memory instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private static final String TAG = "Tracker";

    private final String trackingId;
    private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        // Kept hits hold only the given fields; the library adds the tracker's own, like its
        // tracking id, which here is only logged.
        Map<String, String> hit = new HashMap<String, String>(params);
        Log.i(TAG, trackingId + " " + hit);
        synchronized (sentHits) {
            sentHits.add(hit);
        }
    }

    /** Every hit given to send, oldest first. */
    public List<Map<String, String>> getSentHits() {
        synchronized (sentHits) {
            return Collections.unmodifiableList(new ArrayList<Map<String, String>>(sentHits));
        }
    }
}
