/*
 * Application subclass that, at start-up and before any activity is created, hooks the analytics
 * controller to this app and prepares the shared interstitial. It also hands out Google Analytics
 * trackers, building each one on first request and caching it in a map keyed by TrackerName.
 */
package com.obroro.android.dualselfie;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.obroro.android.dualselfie.basic.AdsController_;
import com.obroro.android.dualselfie.basic.AnalyticsController_;

import java.util.HashMap;

/**
 * The manifest's application class. It starts the app-wide analytics and interstitial singletons
 * and keeps one analytics Tracker per TrackerName.
 */
public class SelfieApplication extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	/**
	 * Read and written only inside getTracker, whose synchronized guards it.
	 */
	private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Until setApp runs, AnalyticsController drops every event.
		AnalyticsController_.getInstance_(this).setApp(this);
		// displayInterstitial needs the interstitial that create makes.
		AdsController_.getInstance_(this).create(getString(R.string.ad_unit_interstitial));
	}

	/**
	 * Made on first use; later calls with the same name return the same Tracker.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			// Every TrackerName gets a tracker for the same ga_tracking_id; only the map entry
			// differs.
			Tracker t = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
			mTrackers.put(trackerId, t);
		}
		return mTrackers.get(trackerId);
	}
}
