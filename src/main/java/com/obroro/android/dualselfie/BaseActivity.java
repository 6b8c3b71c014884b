/*
 * Base for the app's activities, shared by the image list and camera screens. setContentView sets
 * the system-bar flag on Lollipop and newer, inflates the layout, and then makes R.id.toolbar the
 * support action bar if the layout has one. initActionBar swaps the title for a custom view and
 * turns on the up arrow, but only when an action bar exists at that point. The class also hands
 * the ad and metrics controllers to the parent class and provides a bitmap-saving helper.
 * Interstitials are off unless a subclass overrides needIntertitial.
 */
package com.obroro.android.dualselfie;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.obroro.android.dualselfie.basic.AdsController;
import com.obroro.android.dualselfie.basic.FabricController;
import com.obroro.android.dualselfie.basic.ObroroBaseActivity;
import com.obroro.android.dualselfie.db.DataProvider;
import com.obroro.android.dualselfie.media.MediaHelper;

import java.io.File;
import java.io.IOException;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

@EActivity
public abstract class BaseActivity extends ObroroBaseActivity {

	@Bean
	FabricController metricsController;

	@Bean
	AdsController adsController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
	}



    @Override
    protected void onStart() {
        super.onStart();
        SelfieApplication globalState = ((SelfieApplication)getApplication());
        globalState.getTracker(SelfieApplication.TrackerName.APP_TRACKER);
    }

    @Override
	public void setContentView(int layoutResID) {
		// let the window draw the system bar backgrounds
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
		// The toolbar can only be found after the layout is inflated, so addToolbar has to come
		// after this call.
		super.setContentView(layoutResID);
		addToolbar();
	}

	private void addToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}
	}

	protected void initActionBar() {
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			// disable project name and logo
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			final View customNav = inflater.inflate(R.layout.ab_view_text, null);
			ab.setCustomView(customNav);
			// Setting DISPLAY_SHOW_CUSTOM as the only option clears the title and logo flags; the
			// next line adds the up flag back on its own.
			ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			ab.setDisplayHomeAsUpEnabled(true);
		}
	}

	/**
	 * Always writes the bitmap to a file through MediaHelper and returns its absolute path. Only a
	 * non-temporary save also copies the file into the gallery and stores the gallery URI through
	 * the data provider. Any IOException from these steps goes to the caller.
	 */
	protected String saveBitmap(DataProvider dataProvider, Bitmap bitmap, boolean temporaly) throws IOException {
		File file = MediaHelper.saveImageFile(this, bitmap, temporaly);
		String imageUri = "file://" + file.getAbsolutePath();

		if (!temporaly) {
			Uri uri = MediaHelper.saveImageToGallery(this, Uri.parse(imageUri));
			dataProvider.saveImage(uri.toString());
		}
		return file.getAbsolutePath();
	}

	protected void overrideBitmap(File file, Bitmap bitmap) throws IOException {
		MediaHelper.saveBitmap(file, bitmap);
	}

	@Override
	public AdsController getAdsController() {
		return adsController;
	}

	@Override
	public FabricController getMetricsController() {
		return metricsController;
	}


	/**
	 * Subclasses that want interstitials return true, as the camera screen does.
	 */
	@Override
	public boolean needIntertitial() {
		return false;
	}
}
