/*
 * Fills the top and bottom halves of a resizable view with one photo each, using the camera
 * handling it inherits. The first shot goes to the top half. After each shot the target half
 * flips, and setupPreviewLayout pins the live preview to the half still to be shot. Menu actions
 * shoot, swap cameras, toggle the flash and redo one half; save, redo-all and back are passed on
 * to an OnActionListener set by the host. A one-time resize tutorial, remembered in Preferences,
 * disables touch and hides the menu until it completes, and an orientation listener
 * counter-rotates the menu buttons.
 */
package com.obroro.android.dualselfie.fragment;

import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obroro.android.dualselfie.R;
import com.obroro.android.dualselfie.preferences.Preferences;
import com.obroro.android.dualselfie.ui.widget.menu.PreviewActionsMenu;
import com.obroro.android.dualselfie.widget.camera.CameraResizablePreviewsView;
import com.obroro.android.dualselfie.widget.camera.CameraTutorialView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

/**
 * AndroidAnnotations generates a subclass that inflates fragment_camera and injects the annotated
 * views, bean and colors before afterView runs.
 */
@EFragment(R.layout.fragment_camera)
public class CameraSelfiesFragment extends CameraPreviewFragment {

	/**
	 * Host callbacks; every call is skipped while no listener is set.
	 */
	public interface OnActionListener {
		void onGoBack();

		void onRedo();

		void onSave(Bitmap topBitmap, Bitmap bottomBitmap);
	}

	@ViewById(R.id.camera_resizable_previews)
	CameraResizablePreviewsView cameraResizablePreviewsView;
	@ViewById(R.id.camera_menu)
	PreviewActionsMenu actionsMenu;

	@ViewById(R.id.camera_tutorial)
	CameraTutorialView cameraTutorialView;

	@Bean
	Preferences pref;

	@ColorRes(android.R.color.transparent)
	int transparent;
	@ColorRes(R.color.black_transFE)
	int blackTransFEResId;

	private OnActionListener listener;
	private OrientationEventListener orientationListener;

	/**
	 * A null bitmap means that half has not been shot or was cleared by a redo; hasTwoBitmaps
	 * needs both to be non-null.
	 */
	private Bitmap bottomBitmap;
	private Bitmap topBitmap;

	protected enum PreviewLayout {
		TOP, BOTTOM
	}

	/**
	 * Half that receives the next picture; flipped after each shot and set directly by redoPhoto.
	 */
	private PreviewLayout currentLayoutPreviewed;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Negating the angle turns the buttons against the device, so a device at 90 degrees
		// rotates them by -90.
		orientationListener = new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_NORMAL) {

			@Override
			public void onOrientationChanged(int orientation) {
				actionsMenu.rotateButtons(-orientation);
			}
		};

		if (orientationListener.canDetectOrientation()) {
			orientationListener.enable();
		}

		// Set before onResume opens the first camera, so setupPreviewLayout sees TOP on the first
		// shot.
		currentLayoutPreviewed = PreviewLayout.TOP;
	}

	@Override
	public void onPause() {
		// The parent releases the camera first, then the host is told to go back.
		super.onPause();
		goBack();
	}

	@Override
	public void onDestroy() {

		// Recycles the bitmaps still held when the fragment is destroyed.
		if (bottomBitmap != null) {
			bottomBitmap.recycle();
		}

		if (topBitmap != null) {
			topBitmap.recycle();
		}

		if (orientationListener != null) {
			orientationListener.disable();
		}

		super.onDestroy();
	}

	public void setOnActionListener(OnActionListener listener) {
		this.listener = listener;
	}

	@AfterViews
	void afterView() {
		actionsMenu.setOnActionListener(new PreviewActionsMenu.OnActionListener() {

			@Override
			public void shot() {
				takePicture();
			}

			@Override
			public void save() {
				if (listener != null) {
					// Saves what the two image views currently draw, taken from their drawing
					// caches rather than from the stored bitmaps.
					Bitmap topImageBittmap = cameraResizablePreviewsView.getTopImageView().getDrawingCache();
					Bitmap bottomImageBittmap = cameraResizablePreviewsView.getBottomImageView().getDrawingCache();
					listener.onSave(topImageBittmap, bottomImageBittmap);
				}
			}

			@Override
			public void redo() {
				if (listener != null) {
					listener.onRedo();
				}
			}

			@Override
			public void flashClicked(boolean status) {
				setFlashStatus(status);
			}

			@Override
			public void backClicked() {
				goBack();
			}

			@Override
			public void redoTop() {
				redoPhoto(PreviewLayout.TOP);
			}

			@Override
			public void redoBottom() {
				redoPhoto(PreviewLayout.BOTTOM);
			}

			@Override
			public void onChangeCamera() {
				swapCameraPreview();
			}
		});

		cameraResizablePreviewsView.setOnResizeListener(new CameraResizablePreviewsView.OnResizeListener() {

			@Override
			public void onResizePreview(int yDelta) {
				// Passes the resize offset to the menu so it moves with the split.
				moveMenu(yDelta);
			}
		});

		// The tutorial appears only until the "tutorialResize" flag is saved; its touches are
		// forwarded to the resizable view, and on completion the flag is stored and touch and the
		// menu come back. Otherwise the tutorial view is removed from its parent.
		if (!pref.getBoolean("tutorialResize", false)) {
			cameraTutorialView.setOnTutorialListener(new CameraTutorialView.OnTutorialListener() {

				@Override
				public void onTouch(MotionEvent event) {
					cameraResizablePreviewsView.simulateTouchEvent(event);
				}

				@Override
				public void onComplete() {
					pref.saveBoolean("tutorialResize", true);
					tutorialEnableFunctions(true);
				}
			});

			cameraTutorialView.setVisibility(View.VISIBLE);
			tutorialEnableFunctions(false);
		} else {
			((ViewGroup) cameraTutorialView.getParent()).removeView(cameraTutorialView);
		}
	}

	@Override
	void onBitmapTaked(Bitmap bitmap) {
		// Stores the picture in the target half, flips the target and shows that half's redo
		// button; an empty opposite half gets a transparent background.
		if (currentLayoutPreviewed == PreviewLayout.TOP) {
			topBitmap = bitmap;
			ImageView image = cameraResizablePreviewsView.getTopImageView();
			image.setImageBitmap(topBitmap);

			currentLayoutPreviewed = PreviewLayout.BOTTOM;

			actionsMenu.showTopRedo(true);

			if (bottomBitmap == null) {
				image = cameraResizablePreviewsView.getBottomImageView();
				image.setBackgroundResource(transparent);
			}
		} else {
			bottomBitmap = bitmap;
			ImageView image = cameraResizablePreviewsView.getBottomImageView();
			image.setImageBitmap(bottomBitmap);

			currentLayoutPreviewed = PreviewLayout.TOP;

			actionsMenu.showBottomRedo(true);

			if (topBitmap == null) {
				image = cameraResizablePreviewsView.getTopImageView();
				image.setBackgroundResource(transparent);
			}
		}
	}

	@Override
	boolean hasTwoBitmaps() {
		return bottomBitmap != null && topBitmap != null;
	}

	@Override
	void onFinishedProcess() {
		actionsMenu.goToFinishState();
	}

	@Override
	FrameLayout getPreviewLayout() {
		return cameraResizablePreviewsView.getPreview();
	}

	@Override
	void setupPreviewLayout() {
		// TRUE pins the preview to the parent's bottom for the bottom half; 0 removes that rule
		// for the top half.
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getPreviewLayout().getLayoutParams();
		if (currentLayoutPreviewed == PreviewLayout.BOTTOM) {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		}
	}

	@Override
	void onCameraSelected(CameraType camera) {
		// Flash controls are shown only for the back camera.
		if (camera == CameraType.BACK) {
			actionsMenu.showFlash();
		} else {
			actionsMenu.hideFlash();
		}
	}

	private void moveMenu(int delta) {
		actionsMenu.moveTo(delta);
	}

	private void tutorialEnableFunctions(boolean enable) {
		cameraResizablePreviewsView.enableTouch(enable);

		actionsMenu.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);

		if (enable) {
			actionsMenu.animateDrag();
		}
	}

	private void goBack() {
		if (listener != null) {
			listener.onGoBack();
		}
	}

	/**
	 * Example: redoing TOP while a bottom photo exists clears and recycles only the top photo,
	 * sets the next shot to the top half, swaps the camera and puts the menu into its progress
	 * state. If the other half is also empty, it gets the black_transFE background.
	 */
	private void redoPhoto(PreviewLayout location) {
		ImageView imageToClear;
		ImageView imageToReset;
		Bitmap bitmapToRecycle;
		Bitmap bitmapOnChange;

		if (location == PreviewLayout.TOP) {
			imageToClear = cameraResizablePreviewsView.getTopImageView();
			actionsMenu.showTopRedo(false);
			bitmapToRecycle = topBitmap;
			topBitmap = null;

			imageToReset = cameraResizablePreviewsView.getBottomImageView();
			bitmapOnChange = bottomBitmap;
		} else {
			imageToClear = cameraResizablePreviewsView.getBottomImageView();
			actionsMenu.showBottomRedo(false);
			bitmapToRecycle = bottomBitmap;
			bottomBitmap = null;

			imageToReset = cameraResizablePreviewsView.getTopImageView();
			bitmapOnChange = topBitmap;
		}

		// The view drops the bitmap before it is recycled, so the view never draws a recycled
		// bitmap.
		imageToClear.setImageBitmap(null);
		imageToClear.setBackgroundResource(transparent);

		if (bitmapOnChange == null) {
			imageToReset.setImageBitmap(null);
			imageToReset.setBackgroundResource(R.color.black_transFE);
		}

		if (bitmapToRecycle != null) {
			bitmapToRecycle.recycle();
		}
		currentLayoutPreviewed = location;

		// Opens whichever camera is not current; this does not depend on which half is being
		// redone.
		swapCameraPreview();

		actionsMenu.goToProgressState();
	}
}
