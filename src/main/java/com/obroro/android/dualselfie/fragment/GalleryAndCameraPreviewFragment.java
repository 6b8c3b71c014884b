/*
 * Opens a hardware camera, shows it in a preview, and turns either a camera shot or a gallery pick
 * into a Bitmap that subclasses receive. onResume calls initPreview, which reaches goToCamera: it
 * opens the camera, places a CameraPreview in the subclass's layout and sizes that layout once it
 * is attached. A capture flows from takeCameraPicture through mPicture into a background decode
 * and rotate, then back to the main thread, where the preview is restarted. A gallery result is
 * loaded in the background. Both paths end in notifyNewBitmap, which calls onBitmapTaked and then
 * onFinishedProcess on the UI thread. The camera, the preview and currentOrientation are shared by
 * all these steps, and the preview holds the flag that decides whether a shot may be requested.
 */
package com.obroro.android.dualselfie.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.squareup.picasso.Picasso;
import com.obroro.android.dualselfie.R;
import com.obroro.android.dualselfie.builder.IntentBuilder;
import com.obroro.android.dualselfie.preview.CameraPreview;

import java.io.IOException;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public abstract class GalleryAndCameraPreviewFragment extends Fragment {

	/**
	 * Which camera is open. It is null until the first goToCamera, and getCameraInstance
	 * overwrites it when no camera faces the requested way.
	 */
	protected CameraType currentOrientation;
	private CameraPreview preview;
	private Camera camera;
	/**
	 * Receives the JPEG bytes and moves decoding off the callback thread onto the background
	 * executor.
	 */
	private Camera.PictureCallback mPicture = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(final byte[] data, Camera camera) {
			BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

				@Override
				public void execute() {
					processTakenBitmap(data);
				}
			});
		}
	};
	private Handler handler_ = new Handler(Looper.getMainLooper());

	/**
	 * A cached three-state answer filled by hasFlash(): -1 means not yet checked, 0 means no flash
	 * and 1 means flash.
	 */
	private int hasFlash = -1;

	/**
	 * Runs on a background thread. The back camera is decoded at half size in each dimension, so a
	 * 4000x3000 JPEG becomes 2000x1500, while the front camera keeps full size.
	 */
	private void processTakenBitmap(byte[] data) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (currentOrientation == CameraType.BACK) {
				options.inSampleSize = 2;
			} else {
				options.inSampleSize = 1;
			}

			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			// When the bytes cannot be decoded, nothing is posted, so onPictureTaken does not run
			// for this shot.
			if (bitmap != null) {
				Matrix matrix = new Matrix();
				Bitmap bitmapRotated = null;
				if (currentOrientation == CameraType.BACK) {

					// A 90° clockwise turn, so a 2000x1500 decode becomes a 1500x2000 portrait
					// bitmap.
					matrix.postRotate(90);

					bitmapRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				} else if (currentOrientation == CameraType.FRONT) {

					// The two mirror scales cancel out (S·S·R with S·S = identity). The net
					// transform is a 90° counter-clockwise rotation, against 90° clockwise for the
					// back camera.
					matrix.setScale(-1, 1);
					matrix.preRotate(-90);
					matrix.postScale(-1, 1);

					bitmapRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				}
				if (bitmap != null) {
					// The unrotated decode is recycled once the rotated copy exists, so only one
					// full bitmap stays alive.
					bitmap.recycle();
				}

				final Bitmap b = bitmapRotated;

				// The result goes back to the main looper, because restarting the preview and
				// notifying views happen there.
				handler_.post(new Runnable() {

					@Override
					public void run() {
						onPictureTaken(b);
					}
				});
			}
		} catch (Throwable e) {
			// Any failure, including out-of-memory, is passed to the default uncaught handler
			// rather than being swallowed here.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
	}

	/**
	 * Runs on the main thread. The preview is restarted because takePicture stops it, and capture
	 * is re-enabled before the new bitmap is delivered.
	 */
	private void onPictureTaken(Bitmap bitmap) {
		if (camera != null) {
			camera.startPreview();
			setSafeTakePicture(true);
		}
		notifyNewBitmap(bitmap);
	}

	/**
	 * The camera is opened before super.onResume and released in onPause, so it is held only while
	 * the fragment is resumed.
	 */
	@Override
	public void onResume() {
		initPreview();
		super.onResume();
	}

	@Override
	public void onPause() {
		releaseCamera();
		super.onPause();
	}

	/**
	 * Returns the requested camera type. This can differ from currentOrientation after a fallback.
	 * When no camera has been opened yet, it returns BACK without switching.
	 */
	public CameraType swapCameraPreview() {
		CameraType type = CameraType.BACK;
		if (currentOrientation == CameraType.BACK) {
			goToCamera(CameraType.FRONT);
			type = CameraType.FRONT;
		} else if (currentOrientation == CameraType.FRONT) {
			goToCamera(CameraType.BACK);
			type = CameraType.BACK;
		}
		return type;
	}

	/**
	 * A shot is only requested while the preview reports it is safe. The flag is cleared right
	 * after the request, so repeated taps are ignored until onPictureTaken sets it again. The
	 * front camera shoots at once. The back camera autofocuses first when the device supports it,
	 * and shoots whether or not focusing succeeded.
	 */
	public void takeCameraPicture() {
		if (isSafeTakePicture() && camera != null) {
			if (currentOrientation == CameraType.FRONT) {
				camera.takePicture(null, null, mPicture);
			} else if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
				camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						camera.takePicture(null, null, mPicture);
					}
				});
			} else {
				camera.takePicture(null, null, mPicture);
			}
			setSafeTakePicture(false);
		}
	}

	/**
	 * The first call opens the front camera. Later calls reopen the last camera only if it was
	 * released, for example after onPause or releaseCamera.
	 */
	public void initPreview() {
		if (currentOrientation == null) {
			goToCamera(CameraType.FRONT);
		} else if (camera == null) {
			goToCamera(currentOrientation);
		}
	}

	/**
	 * Synchronized so that two switches cannot interleave release and open. When the open fails,
	 * only a toast is shown and the capture flag stays cleared.
	 */
	synchronized private void goToCamera(CameraType orientation) {
		releaseCamera();
		currentOrientation = orientation;
		camera = getCameraInstance(currentOrientation);

		if (camera != null) {
			preview = new CameraPreview(getActivity(), camera);
			getPreviewLayout().removeAllViews();
			getPreviewLayout().addView(preview);
			setupPreviewLayout();
			// Posted so it runs after the layout is attached. The height follows the width and the
			// preview ratio: with a width of 1080 and a ratio of 1.5, portrait gives 1620 and
			// landscape gives 720.
			getPreviewLayout().post(new Runnable() {

				@Override
				public void run() {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getPreviewLayout().getLayoutParams();
					final Display display = getActivity().getWindowManager().getDefaultDisplay();
					int screenWidth = display.getWidth();

					final int rotation = display.getRotation();

					if ((rotation == 0) || (rotation == 180)) {
						params.height = (int) (screenWidth * preview.getPreviewAspectRatio());
					} else {
						params.height = (int) (screenWidth / preview.getPreviewAspectRatio());
					}

					getPreviewLayout().setLayoutParams(params);

				}
			});
			onCameraSelected(currentOrientation);
			setSafeTakePicture(true);
		} else {
			failLoadCamera();
		}
	}

	/**
	 * Detaches the preview's surface callback before releasing, so surface events no longer reach
	 * the released camera. The preview field itself is kept.
	 */
	protected void releaseCamera() {
		if (camera != null) {
			setSafeTakePicture(false);
			preview.getHolder().removeCallback(preview);
			camera.release();
			camera = null;
		}
	}

	/**
	 * Returns the first camera facing the requested way. Otherwise it opens camera 0 and rewrites
	 * currentOrientation to match that camera's facing.
	 */
	private Camera getCameraInstance(CameraType camOrientation) {
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int cameraCount = Camera.getNumberOfCameras();
		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo);
			if ((camOrientation == CameraType.BACK) && (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK)) {
				return getCameraByIdx(camIdx);
			}
			if ((camOrientation == CameraType.FRONT) && (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)) {
				return getCameraByIdx(camIdx);
			}
		}

		// No camera faces the requested way: fall back to the first one
		Camera.getCameraInfo(0, cameraInfo);
		if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
			currentOrientation = CameraType.BACK;
		} else {
			currentOrientation = CameraType.FRONT;
		}
		return getCameraByIdx(0);
	}

	/**
	 * Camera.open throws when the camera is busy or unavailable. The error is logged and null is
	 * returned, which makes goToCamera call failLoadCamera.
	 */
	private Camera getCameraByIdx(int camIdx) {
		Camera camera = null;
		try {
			camera = Camera.open(camIdx);
		} catch (RuntimeException e) {
			Crittercism.logHandledException(e);
		}
		return camera;
	}

	/**
	 * Sets ON or OFF only when the camera lists that mode. When it doesn't, or the list is null,
	 * the parameters are written back unchanged.
	 */
	protected void setFlashStatus(boolean enabled) {
		if (camera != null) {
			Camera.Parameters params = camera.getParameters();

			final List<String> supportedFlashModes = params.getSupportedFlashModes();

			if (supportedFlashModes != null) {
				for (int i = 0; i < supportedFlashModes.size(); i++) {
					if (enabled && supportedFlashModes.get(i).equals(Camera.Parameters.FLASH_MODE_ON)) {
						params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
						break;
					} else if (!enabled && supportedFlashModes.get(i).equals(Camera.Parameters.FLASH_MODE_OFF)) {
						params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						break;
					}
				}
			}

			camera.setParameters(params);
		}
	}

	protected void failLoadCamera() {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), R.string.error_load_camera, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The safe-to-shoot flag lives in the preview, so without a preview it reads false and setting
	 * it does nothing.
	 */
	private boolean isSafeTakePicture() {
		return preview != null ? preview.isSafeTakePicture() : false;
	}

	private void setSafeTakePicture(boolean safe) {
		if (preview != null) {
			preview.setSafeTakePicture(safe);
		}
	}

	/**
	 * Request code 0 marks the gallery pick, and onActivityResult matches on it.
	 */
	void takeGalleryPicture() {
		Intent intent = IntentBuilder.from(getActivity()).action(Intent.ACTION_PICK).data(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).type("image/*")
				.get();
		startActivityForResult(intent, 0);
	}

	/**
	 * Acts only on RESULT_OK for request 0 while the fragment is attached. The subclass hook runs
	 * first, then the image loads off the main thread.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0 && getActivity() != null) {
				onWorkingInBitmap();
				final Uri selectedImageUri = data.getData();
				BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

					@Override
					public void execute() {
						getBitmapFromGalleryResult(selectedImageUri);
					}
				});
			}
		}
	}

	/**
	 * Picasso's get() blocks, so this must run off the main thread. resize(1000, 1000) with
	 * centerCrop yields a 1000x1000 square. On an IOException, a toast is posted to the main
	 * thread.
	 */
	void getBitmapFromGalleryResult(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = Picasso.with(getActivity()).load(uri).resize(1000, 1000).centerCrop().get();
			notifyNewBitmap(bitmap);
		} catch (IOException e) {
			handler_.post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(getActivity(), R.string.error_load_gallery, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * The camera and gallery paths meet here. It needs an attached activity, because it posts
	 * through getActivity().
	 */
	private void notifyNewBitmap(final Bitmap b) {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				onBitmapTaked(b);
				onFinishedProcess();
			}
		});
	}

	abstract void onWorkingInBitmap();

	/**
	 * The posted sizing code in goToCamera casts this layout's params to
	 * RelativeLayout.LayoutParams, so the returned layout must sit inside a RelativeLayout.
	 */
	abstract FrameLayout getPreviewLayout();

	abstract void setupPreviewLayout();

	abstract void onCameraSelected(CameraType camera);

	abstract void onBitmapTaked(Bitmap b);

	abstract boolean isProcessFinished();

	abstract void onFinishedProcess();

	/**
	 * Caches the first answer obtained while attached. When called detached before any check, it
	 * returns false and checks again on the next call.
	 */
	protected boolean hasFlash() {
		if (getActivity() != null && hasFlash < 0) {
			if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
				hasFlash = 1;
			} else {
				hasFlash = 0;
			}

		}
		return hasFlash == 1;
	}

	protected enum CameraType {
		FRONT, BACK
	}
}
