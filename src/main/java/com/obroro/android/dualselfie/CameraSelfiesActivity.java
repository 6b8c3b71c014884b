/*
 * Camera screen that reacts to its orientation fragment's callbacks. Going back or a failure
 * closes the screen, and redo reopens a fresh copy of it. Save writes the bitmap as a temporary
 * file on a background thread, then opens the filter screen with the path in the "extra.URI"
 * extra. A counter stored in preferences decides whether an interstitial is shown on an opening.
 * Every way out passes through finish, which applies the fade_out animation.
 */
package com.obroro.android.dualselfie;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.obroro.android.dualselfie.builder.IntentBuilder;
import com.obroro.android.dualselfie.db.DbDataProvider;
import com.obroro.android.dualselfie.fragment.suite.OrientationFeelerFragment;
import com.obroro.android.dualselfie.listener.OnActionListener;
import com.obroro.android.dualselfie.preferences.Preferences;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;

@EActivity(R.layout.activity_camera)
public class CameraSelfiesActivity extends BaseActivity {

	private static final int MODULE_INTERSITIAL = 2;

	private static final String LOCAL_PROP = "intersitial";

	@Bean
	Preferences preferences;

	@FragmentById(R.id.camera_fragment)
	OrientationFeelerFragment mOrientationFeelerFragment;

	@Bean
	DbDataProvider dataProvider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Devices without a camera close this screen right away.
		if (!checkCameraHardware()) {
			finish();
		}
	}

	@AfterViews
	void afterView() {
		mOrientationFeelerFragment.setOnActionListener(new OnActionListener() {
			@Override
			public void onGoBack() {
				finish();
			}

			@Override
			public void onSave(Bitmap bitmap) {
				createBitmap(bitmap);
			}

			@Override
			public void onRedo() {
				// Starts a new copy of this screen and closes the current one, so redo begins
				// again from a fresh camera fragment.
				IntentBuilder.from(CameraSelfiesActivity.this)
						.clas(CameraSelfiesActivity_.class)
						.start();
				finish();
			}

			@Override
			public void onFailed() {
				finish();
			}
		});


		// show the interstitial on every second opening
		int numberOpens = preferences.getInt(LOCAL_PROP, 0) % MODULE_INTERSITIAL;
		// Trace: a stored 0 gives 0 and no ad, then saves 1; a stored 1 shows the ad and saves 2;
		// a stored 2 gives 0 and no ad, then saves 1.
		if (numberOpens == 1) {
			showInterstitial(2000);
		}

		numberOpens++;
		// The saved value is the remainder plus one, so the stored counter stays between 1 and 2
		// after the first opening.
		preferences.saveInt(LOCAL_PROP, numberOpens);
	}

	@Background
	void createBitmap(Bitmap bitmap) {
		try {
			// Saved as temporary, so the image goes to a file only and is not added to the gallery
			// or the database.
			String path = saveBitmap(dataProvider, bitmap, true);
			// The bitmap is recycled on both the success and the error path, so it cannot be used
			// after this method.
			bitmap.recycle();
			goToFilters(path);
		} catch (Exception e) {
			// The user stays on this screen and is told that the photo was not saved.
			bitmap.recycle();
			// The toast has to be shown on the UI thread, because this method runs in the
			// background.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(CameraSelfiesActivity.this, R.string.error_save_photo, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * Finishes after starting the filter screen, so the camera screen is not left on the back
	 * stack.
	 */
	@UiThread
	void goToFilters(String path) {
		IntentBuilder.from(this)
				.clas(SelfieFilterActivity_.class)
				.extra("extra.URI", path)
				.start();
		finish();
	}

	private boolean checkCameraHardware() {
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	@Override
	public void finish() {
		super.finish();
		// Runs for every close path, including back, redo, failure and the switch to the filter
		// screen.
		overridePendingTransition(0, R.anim.fade_out);
	}

	@Override
	public boolean needIntertitial() {
		return true;
	}
}
