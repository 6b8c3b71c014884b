/*
 * Base activity that ties crash metrics and ads to the lifecycle through controllers the subclass
 * supplies. onCreate starts metrics. onResume looks up the banner view again and requests an ad.
 * onDestroy tears down the view cached at the last resume. Interstitials show only when the
 * subclass allows it, either at once or after a delay posted to the content view.
 */
package com.obroro.android.dualselfie.basic;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.obroro.android.dualselfie.R;

public abstract class ObroroBaseActivity extends ActionBarActivity {

	public abstract AdsController getAdsController();
	public abstract FabricController getMetricsController();
	public abstract boolean needIntertitial();
	
	private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    getMetricsController().create(getApplicationContext());
	    
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// If the layout has no view with this id, this is null, and resume and destroy then skip
		// it.
		adView = (AdView) findViewById(R.id.googleads);
		getAdsController().resume(adView);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// If the activity never resumed, adView is null here, which destroy ignores.
		getAdsController().destroy(adView);
	}
	
	protected void showInterstitial() {
		if ( needIntertitial() ) {
			getAdsController().displayInterstitial();
		}
	}


	/**
	 * The delay is in milliseconds. needIntertitial is checked when posting and again when the
	 * runnable calls showInterstitial().
	 */
	protected void showInterstitial(long delay) {
		if ( needIntertitial() ) {
			final Runnable r = new Runnable() {
		        public void run() {
		        	showInterstitial();
		        }
			};

			// Delay to show the intersitial
			View view = findViewById(android.R.id.content);
			view.postDelayed(r, delay);
			
		}
	}

}
