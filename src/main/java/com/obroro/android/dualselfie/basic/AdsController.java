package com.obroro.android.dualselfie.basic;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * One app-wide instance, so a single interstitial is shared across activities.
 */
@EBean(scope = EBean.Scope.Singleton)
public class AdsController {

	/**
	 * Always false here, so every guard passes; setting it to true turns every ad call into a
	 * no-op.
	 */
	private static final boolean PREMIUM = false;
	
	private InterstitialAd interstitial;
	private String adUnitIntersitial;
	
	@RootContext
	Context context;
	
	public void create(String adUnit) {
		if (!PREMIUM) {
			// Create intersitial if necessary
			if ( adUnitIntersitial == null ) {
				this.adUnitIntersitial = adUnit;
				loadIntersitial();
			}
		}
	}
	
	public void resume(AdView mAdView) {
		if ( !PREMIUM && mAdView != null ) {
			loadAdRequest(mAdView);
		}
	}
	
	public void destroy(AdView mAdView) {
		if (  !PREMIUM && mAdView != null ) {
			mAdView.removeAllViews();
		    mAdView.destroy();
		}
	}

	
	public void loadAdRequest(AdView mAdView) {
		if ( !PREMIUM && mAdView != null ) {
			// Google AdMob
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
	}
	
	// Intersitial
	
	public void displayInterstitial() {
		// Requires create to have run first, because interstitial is only assigned in
		// loadIntersitial. An ad still loading is neither shown nor replaced.
		if ( !PREMIUM && interstitial.isLoaded() ) {
			interstitial.show();
			// A fresh interstitial is requested right after showing, so the next call has one
			// already loading.
			loadIntersitial();	
		}
	}
	
	private void loadIntersitial() {
		if ( !PREMIUM ) {
			// Create the interstitial.
			interstitial = new InterstitialAd(context);
			interstitial.setAdUnitId(adUnitIntersitial);
			// Create ad request.
		    AdRequest adRequest = new AdRequest.Builder().build();
		    // Begin loading your interstitial.
		    interstitial.loadAd(adRequest);
		}
	}
}
