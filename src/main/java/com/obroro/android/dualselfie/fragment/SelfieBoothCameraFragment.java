/*
 * Runs the photo-booth screen: it collects shots from the camera or gallery into
 * fourImagesInRowView, one at a time. After each bitmap, onFinishedProcess checks whether the row
 * is complete. Once it is, the camera is released and the images move into fourImagesFlowView,
 * where layouts and a background color can be chosen. Confirming re-lays the flow view at
 * 1500x1500, waits for the layout to finish, draws it into a bitmap on a background thread and
 * hands that bitmap to the listener on the UI thread. Methods marked @Background or @UiThread run
 * on those threads through the AndroidAnnotations-generated subclass.
 */
package com.obroro.android.dualselfie.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.comcast.freeflow.core.FreeFlowEventListener;
import com.comcast.freeflow.layouts.FreeFlowLayout;
import com.obroro.android.dualselfie.R;
import com.obroro.android.dualselfie.ui.freeflow.FlowLayout;
import com.obroro.android.dualselfie.ui.freeflow.preview.LayoutsPreview;
import com.obroro.android.dualselfie.ui.widget.menu.BoothActionsMenu;
import com.obroro.android.dualselfie.ui.widget.menu.FourImagesInARowView;
import com.obroro.android.dualselfie.ui.widget.photoview.FourImagesFlowView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;

@EFragment(R.layout.fragment_tutorial)
public class SelfieBoothCameraFragment extends OrientationFeelerFragment implements FourImagesInARowView.OnFourImagesActionsListener, LayoutsPreview.OnFlowLayoutSelectedListener {

	/**
	 * Reused for the white fill behind each captured composite.
	 */
	Paint paint = new Paint();
	/**
	 * Written by captureBitmap on a background thread and read by saveBitmap on the UI thread.
	 */
	private Bitmap finalBitmap;

	@ViewById(R.id.progress_bar)
	SmoothProgressBar progressBar;

	@ViewById
	FourImagesInARowView fourImagesInRowView;

	@AnimationRes(R.anim.fade_out)
	Animation slideInFromBottom;

	@AnimationRes(R.anim.abc_fade_in)
	Animation fadeIn;

	@AnimationRes(R.anim.abc_fade_out)
	Animation fadeOut;

	@AnimationRes(R.anim.slide_in_from_right_top)
	Animation slideOutToBottom;

	@ViewById(R.id.flow_menu)
	BoothActionsMenu actionsMenu;

	@ViewById
	ViewGroup layoutsViewGroup;

	@ViewById
	FrameLayout previewLayout;

	@ViewById
	FourImagesFlowView fourImagesFlowView;

	@ViewById(R.id.transparent_view)
	ImageView transparentHoleView;

	@ViewById
	LayoutsPreview layoutsPreviewView;

	@DimensionPixelSizeRes(R.dimen.booth_padding)
	int boothPadding;

	@AfterViews
	void afterView() {
		// Stops the indeterminate drawable after the bar is attached, so the bar stays idle until
		// progressiveStart.
		progressBar.post(new Runnable() {

			@Override
			public void run() {
				((SmoothProgressDrawable) progressBar.getIndeterminateDrawable()).stop();
			}
		});
		progressBar.setMinimumHeight(0);
		fourImagesInRowView.setOnFourImagesActionsListener(this);
		layoutsPreviewView.setOnFlowLayoutSelectedListener(this);

		// The drawing cache must be on, because createResultBitmap shows getDrawingCache() as a
		// frozen cover while the view is re-laid out.
		fourImagesFlowView.setWillNotCacheDrawing(false);
		fourImagesFlowView.setDrawingCacheEnabled(true);
		fourImagesFlowView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

		actionsMenu.setOnActionListener(new BoothActionsMenu.OnActionListener() {

			@Override
			public void shot() {
				// The menu is hidden and progress starts during a shot; onBitmapTaked reverses
				// both.
				actionsMenu.setVisibility(View.INVISIBLE);
				progressBar.progressiveStart();
				takeCameraPicture();
			}

			@Override
			public void save() {
				onConfirm();
			}

			@Override
			public void redo() {
				onRedo();
			}

			@Override
			public void flashClicked(boolean toEnabled) {
				setFlashStatus(toEnabled);
			}

			@Override
			public void backClicked() {
				goBack();
			}

			@Override
			public void onGallery() {
				takeGalleryPicture();
			}

			@Override
			public void onChangeCamera() {
				swapCameraPreview();
			}
		});
	}

	/**
	 * Turns the buttons opposite to the device, so a detected 90 becomes -90 and the icons stay
	 * upright.
	 */
	@Override
	protected void onRotationDetected(int degrees) {
		actionsMenu.rotateButtons(-degrees);
	}

	@Override
	void onBitmapTaked(Bitmap b) {
		actionsMenu.setVisibility(View.VISIBLE);
		progressBar.progressiveStop();
		// The row view stores the bitmap and tracks whether the set is complete, which
		// isProcessFinished reads.
		fourImagesInRowView.setBitamp(b);

	}

	@Override
	boolean isProcessFinished() {
		return fourImagesInRowView.isCompleted();
	}

	/**
	 * Called after every bitmap and on every drag, but acts only once the row is complete. The
	 * fade-in plays only if the flow view was not already shown, so repeated drags do not replay
	 * it.
	 */
	@Override
	void onFinishedProcess() {
		if (isProcessFinished()) {
			releaseCamera();
			actionsMenu.setVisibility(View.GONE);
			transparentHoleView.setBackgroundResource(android.R.color.black);
			layoutsViewGroup.setVisibility(View.VISIBLE);
			fourImagesFlowView.updateBitmaps(fourImagesInRowView.getImages());
			boolean wasShown = fourImagesFlowView.isShown();
			fourImagesFlowView.setVisibility(View.VISIBLE);
			if (!wasShown) {
				fourImagesFlowView.startAnimation(fadeIn);
			}
		}
	}

	/**
	 * Refreshes the flow view from the row view's current images.
	 */
	@Override
	public void onDrag() {
		onFinishedProcess();
	}

	/**
	 * Reverses onFinishedProcess. initPreview reopens the camera, because onFinishedProcess
	 * released it and left the field null.
	 */
	@Override
	public void onRedo() {
		actionsMenu.setVisibility(View.VISIBLE);
		transparentHoleView.setBackgroundResource(android.R.color.transparent);
		layoutsViewGroup.setVisibility(View.GONE);
		fourImagesFlowView.updateBitmaps(fourImagesInRowView.getImages());
		fourImagesFlowView.setVisibility(View.INVISIBLE);
		initPreview();
	}

	@Override
	FrameLayout getPreviewLayout() {
		return previewLayout;
	}

	@Override
	void setupPreviewLayout() {
	}

	/**
	 * The flash button is offered only for the back camera.
	 */
	@Override
	void onCameraSelected(CameraType camera) {
		if (camera == CameraType.BACK) {
			actionsMenu.showFlash();
		} else {
			actionsMenu.hideFlash();
		}

	}

	@Override
	void onWorkingInBitmap() {
		progressBar.progressiveStart();
	}

	/**
	 * The annotation makes the generated subclass run this on a background thread, where super
	 * performs the blocking Picasso load.
	 */
	@Override
	@Background
	void getBitmapFromGalleryResult(Uri uri) {
		super.getBitmapFromGalleryResult(uri);
	}

	@Override
	public void onConfirm() {
		progressBar.progressiveStart();
		createResultBitmap();
	}

	@Override
	public void onFlowLayoutSelected(FlowLayout layout) {
		fourImagesFlowView.changeLayout(layout);

	}

	@Override
	public void onFlowLayoutColorSelected(int color) {
		fourImagesFlowView.setBackgroundColor(color);
		fourImagesFlowView.invalidate();

	}

	private void goBack() {
		if (listener != null) {
			listener.onGoBack();
		}
	}

	/**
	 * The cached snapshot covers the screen while the flow view is hidden and forced to 1500x1500.
	 * The listener waits for the layout to settle: either a layoutComplete without running
	 * animations or the end of the change animations. Each path removes the listener before
	 * capturing, so later layout passes do not capture again.
	 */
	private void createResultBitmap() {
		transparentHoleView.setImageBitmap(fourImagesFlowView.getDrawingCache());
		fourImagesFlowView.setVisibility(View.INVISIBLE);
		fourImagesFlowView.dataInvalidated();
		// Exactly 1500 in each dimension, matching the bitmap that captureBitmap creates.
		fourImagesFlowView.measure(View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
		fourImagesFlowView.requestLayout();
		fourImagesFlowView.addFreeFlowEventListener(new FreeFlowEventListener() {

			@Override
			public void onLayoutChanging(FreeFlowLayout oldLayout, FreeFlowLayout newLayout) {
				// Do nothing
			}

			@Override
			public void layoutComputed() {
				// Do nothing

			}

			@Override
			public void layoutComplete(boolean isAnimatedAttributesPlaying) {
				if(!isAnimatedAttributesPlaying) {
					fourImagesFlowView.removeFreeFlowEventListener(this);
					captureBitmap();
				}

			}

			@Override
			public void layoutChangeAnimationsStarting() {
				// Do nothing

			}

			@Override
			public void layoutChangeAnimationsComplete() {
				fourImagesFlowView.removeFreeFlowEventListener(this);
				captureBitmap();

			}

			@Override
			public void dataChanged() {
				// Do nothing

			}
		});
	}

	@Background
	void captureBitmap() {
		// The white fill means any transparent area of the flow view comes out white in the saved
		// image. A 1500x1500 ARGB_8888 bitmap takes about 9 MB.
		finalBitmap = Bitmap.createBitmap(1500, 1500, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(finalBitmap);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPaint(paint);
		fourImagesFlowView.draw(canvas);
		saveBitmap();
	}

	@UiThread
	void saveBitmap() {
		// The listener may be absent, in which case the rendered bitmap is simply kept in
		// finalBitmap.
		if (listener != null) {
			listener.onSave(finalBitmap);
		}
	}
}
