/*
 * Sends event hits (category, action, label) to an analytics Tracker taken from the application.
 * setApp must run before trackEvent; until then, events are skipped. ACTION_FILTER and ACTION_SHOW
 * both hold "Show", so they are recorded as the same action.
 */
package com.obroro.android.dualselfie.basic;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obroro.android.dualselfie.SelfieApplication;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class AnalyticsController {

	public static final String ACTION_DELETE = "Delete";
	public static final String ACTION_SHARE = "Share";
	public static final String ACTION_CLICK = "Click";
	public static final String ACTION_FILTER = "Show";
	public static final String ACTION_SHOW = "Show";
	public static final String CATEGORY_DIALOG = "Dialog";
	public static final String CATEGORY_ACTIONBAR = "ActionBar";
	public static final String CATEGORY_BUTTON = "Button";
	
	@RootContext
	Context context;
	
	/**
	 * Only setApp assigns this; this class never reads context.
	 */
	private SelfieApplication App;
	private Tracker mAppTracker;
	
	public void setApp(SelfieApplication app) {
		App = app;
		// A later setApp call replaces the tracker with the one from the new application.
		mAppTracker = App.getTracker(SelfieApplication.TrackerName.APP_TRACKER);
	}
	
	public void trackEvent(final String category, final String action, final String label) {
		
		if ( mAppTracker != null ) {
		
			// Build and send an event hit.
	        mAppTracker.send(new HitBuilders.EventBuilder()
	                .setCategory(category)
	                .setAction(action)
	                .setLabel(label)
	                .build());
		}
        
	}
}
