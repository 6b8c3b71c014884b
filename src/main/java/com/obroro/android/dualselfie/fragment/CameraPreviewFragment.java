/*
 * Runs one Android camera at a time with a live preview and two-shot capture, leaving layout
 * decisions to subclasses through abstract hooks. goToCamera releases the open camera and opens
 * the first camera facing the requested way. It then puts a new CameraPreview into the subclass's
 * layout, sizes that layout once it has been laid out, and sets the preview's ready flag.
 * takePicture shoots only while that flag is set and clears it at once, so extra taps are ignored.
 * The picture callback decodes, rotates and hands on the bitmap, then either ends the session or
 * switches to the other camera for the next shot.
 */
package com.obroro.android.dualselfie.fragment;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obroro.android.dualselfie.preview.CameraPreview;

public abstract class CameraPreviewFragment extends Fragment {

	protected enum CameraType {
		FRONT, BACK
	}

	/**
	 * Type of the camera last requested; null until the first goToCamera, and it stays set after
	 * the camera is released.
	 */
	protected CameraType currentOrientation;
	private Camera camera;
	private CameraPreview preview;

	// ///////////////////////////////////////
	// Listeners implementado por el fragmento

	abstract void onCameraSelected(CameraType cameraType);

	abstract boolean hasTwoBitmaps();

	abstract FrameLayout getPreviewLayout();

	abstract void onBitmapTaked(Bitmap bitmap);

	abstract void setupPreviewLayout();

	abstract void onFinishedProcess();

	// ///////////////////////////////////////
	// Acciones desde la lógica del activity

	public CameraType swapCameraPreview() {
		// Toggles between the two types; if no camera has been chosen yet it opens nothing and
		// reports BACK.
		if (currentOrientation == CameraType.BACK) {
			goToCamera(CameraType.FRONT);
			return CameraType.FRONT;
		} else if (currentOrientation == CameraType.FRONT) {
			goToCamera(CameraType.BACK);
			return CameraType.BACK;
		}

		return CameraType.BACK;
	}

	// ///////////////////////////////////////
	// Listener de la actividad

	@Override
	public void onResume() {
		// Opens the front camera only while no type has been chosen, so a resume after a pause
		// does not reopen it here.
		initPreview();

		super.onResume();
	}

	@Override
	public void onPause() {
		// Frees the device whenever the fragment leaves the foreground.
		releaseCamera();
		super.onPause();
	}

	public void takePicture() {
		// The ready flag lives on the preview and reads false while no preview exists, so a shot
		// before any camera opened is ignored.
		if (isSafeTakePicture()) {
			// Camara frontal
			if (currentOrientation == CameraType.FRONT) {
				camera.takePicture(null, null, mPicture);
			} else {
				PackageManager pm = getActivity().getPackageManager();
				// Camara Trasera
				if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {

					// Enfocamos antes de realizar la foto
					camera.autoFocus(new Camera.AutoFocusCallback() {
						@Override
						public void onAutoFocus(boolean success, Camera camera) {
							// Toma de foto
							camera.takePicture(null, null, mPicture);
						}
					});
				} else {
					camera.takePicture(null, null, mPicture);
				}
			}

			// Cleared right after the asynchronous request; only the next goToCamera sets it true
			// again.
			setSafeTakePicture(false);
		}
	}

	public void initPreview() {
		if (currentOrientation == null) {
			goToCamera(CameraType.FRONT);
		}
	}

	/**
	 * The old camera is released first so a new one can be opened.
	 */
	private void goToCamera(final CameraType orientation) {
		releaseCamera();

		currentOrientation = orientation;

		camera = getCameraInstance(currentOrientation);
		// On failure the flag is cleared on the previous preview object, keeping takePicture
		// disabled, while currentOrientation already holds the requested type.
		if (camera == null) {
			setSafeTakePicture(false);
			return;
		}
		preview = new CameraPreview(getActivity(), camera);

		// Removing the old preview leaves only the new surface in the layout.
		getPreviewLayout().removeAllViews();
		getPreviewLayout().addView(preview);

		setupPreviewLayout();
		// Posted so it runs after layout. With a screen width of 720 and an aspect ratio of 1.5,
		// portrait gives a height of 1080 and landscape 480; the cast truncates.
		getPreviewLayout().post(new Runnable() {
			@Override
			public void run() {
				final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getPreviewLayout().getLayoutParams();
				final Display display = getActivity().getWindowManager().getDefaultDisplay();
				final int screenWidth = display.getWidth();

				int rotation = display.getRotation();
				if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
					// Portrait
					params.height = (int) (screenWidth * preview.getPreviewAspectRatio());
				} else {
					// Landscape
					params.height = (int) (screenWidth / preview.getPreviewAspectRatio());
				}

				getPreviewLayout().setLayoutParams(params);
			}
		});

		// Listener de layout
		onCameraSelected(orientation);

		setSafeTakePicture(true);
	}

	private void releaseCamera() {
		// release camera
		if (camera != null) {
			// Detached before release so later surface events no longer reach the preview.
			preview.getHolder().removeCallback(preview);

			camera.release();
		}
	}

	private Camera getCameraInstance(CameraType camOrientation) {
		Camera cam = null;
		// One CameraInfo is reused and refilled by every getCameraInfo call.
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int cameraCount = Camera.getNumberOfCameras();
		// The loop stops at the first matching camera, so only one is opened. The result is null
		// when no camera faces that way.
		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo);
			if (camOrientation == CameraType.BACK && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				cam = getCameraByIdx(camIdx);
				break;
			} else if (camOrientation == CameraType.FRONT && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				cam = getCameraByIdx(camIdx);
				break;
			}
		}
		return cam;
	}

	/**
	 * Returns null instead of throwing when Camera.open fails, for example while the device is in
	 * use, and logs the message.
	 */
	private Camera getCameraByIdx(int camIdx) {
		Camera c = null;
		try {
			c = Camera.open(camIdx);
		} catch (RuntimeException e) {
			Log.e("CameraSelfiesFragment", "Camera failed to open: " + e.getLocalizedMessage());
		}
		return c;
	}

	/**
	 * Does nothing without an open camera; it reads the parameters, changes only the flash mode
	 * and writes them back.
	 */
	protected void setFlashStatus(boolean status) {
		if (camera != null) {
			Camera.Parameters params = camera.getParameters();
			params.setFlashMode(status ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(params);
		}
	}

	private boolean isSafeTakePicture() {
		return preview != null ? preview.isSafeTakePicture() : false;
	}

	private void setSafeTakePicture(boolean safe) {
		if (preview != null) {
			preview.setSafeTakePicture(safe);
		}
	}

	/**
	 * Shared by all three takePicture paths and runs once per shot.
	 */
	private Camera.PictureCallback mPicture = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The back camera decodes at inSampleSize 2, halving each side (3264x2448 becomes
			// 1632x1224); the front camera decodes at full size.
			if (currentOrientation == CameraType.BACK) {
				options.inSampleSize = 2;
			} else {
				options.inSampleSize = 1;
			}

			final Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length, options);

			Matrix matrix = new Matrix();
			// Back images are turned 90 degrees; front images are turned -90 degrees and then
			// mirrored horizontally by the -1 x scale.
			if (currentOrientation == CameraType.BACK) {
				matrix.postRotate(90);
				Bitmap bitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
				onBitmapTaked(bitmap);
			} else if (currentOrientation == CameraType.FRONT) {
				matrix.preRotate(-90);
				matrix.postScale(-1, 1);
				Bitmap bitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
				onBitmapTaked(bitmap);
			}

			// The decoded original is recycled once its transformed copy has been handed on.
			if (b != null) {
				b.recycle();
			}

			// Once both halves hold a bitmap, the camera is released; otherwise the other camera
			// is opened for the next shot.
			if (hasTwoBitmaps()) {
				onFinishedProcess();

				releaseCamera();
			} else {
				swapCameraPreview();
			}
		}
	};

}
