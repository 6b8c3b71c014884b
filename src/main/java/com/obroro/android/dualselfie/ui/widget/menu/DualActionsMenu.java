/*
 * Shows a two-row camera control bar, one row used while shooting and one after a capture, and
 * forwards each button tap to one OnActionListener. goToFinishState and goToProgressState switch
 * rows by sliding the buttons toward or away from the centre. The visibility of progressLayout and
 * afterLayout changes only when the animLeftToMiddle animation finishes. Each transition first
 * checks that its source row is currently shown, so a repeated call while the other row is up does
 * nothing. Other public methods rotate the icons, slide the flash button in or out, move the drag
 * handle and update its percentage labels.
 */
package com.obroro.android.dualselfie.ui.widget.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.obroro.android.dualselfie.R;
import com.obroro.android.dualselfie.anim.AnimationHelper;
import com.obroro.android.dualselfie.anim.AttentionSeekersHelper;
import com.obroro.android.dualselfie.ui.widget.RotateImageView;
import com.obroro.android.dualselfie.ui.widget.RotateTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.menu_camera)
public class DualActionsMenu extends RelativeLayout {

	@ViewById(R.id.accept_after_button)
	RotateImageView acceptAfterButton;

	@ViewById(R.id.change_camera)
	RotateImageView changeCamera;

	@ViewById(R.id.cancel_progress_button)
	RotateImageView cancelProgressButton;

	@ViewById(R.id.snap_progress_button)
	RotateImageView snapProgressButton;

	@ViewById(R.id.drag_after_button)
	View dragAfterButton;

	@ViewById(R.id.drag_progress_button)
	View dragProgressButton;

	@ViewById(R.id.drag_text_after)
	RotateTextView dragAfterText;

	@ViewById(R.id.drag_text_progress)
	RotateTextView dragProgressText;

	@ViewById(R.id.flash_progress_button)
	RotateImageView flashProgressButton;

	/**
	 * Row shown after a capture; each completed transition leaves exactly one of afterLayout and
	 * progressLayout visible and the other invisible.
	 */
	@ViewById(R.id.after_layout)
	View afterLayout;

	@ViewById(R.id.progress_layout)
	View progressLayout;

	/**
	 * Positioned vertically only through its top margin, which moveTo sets.
	 */
	@ViewById(R.id.move_menu)
	View moveMenu;

	@ViewById(R.id.redo_top)
	RotateImageView redoTopButton;

	@ViewById(R.id.redo_after_button)
	RotateImageView redoAfterButton;

	@ViewById(R.id.redo_bottom)
	RotateImageView redoBottomButton;

	/**
	 * Stays null until setOnActionListener is called; every click handler checks it, so taps
	 * before then are ignored.
	 */
	private OnActionListener listener;

	public interface OnActionListener {

		void backClicked();

		void flashClicked(boolean flash);

		void save();

		void onChangeCamera();

		void shot();

		void redo();

		void redoTop();

		void redoBottom();

	}

	public void setOnActionListener(OnActionListener listener) {
		this.listener = listener;
	}

	public DualActionsMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DualActionsMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DualActionsMenu(Context context) {
		super(context);
	}

	/**
	 * Applies the same angle to every rotatable icon and label listed here, so they all turn
	 * together.
	 */
	public void rotateButtons(int rotation) {
		snapProgressButton.setRotation(rotation);
		flashProgressButton.setRotation(rotation);
		dragProgressText.setRotation(rotation);
		changeCamera.setRotation(rotation);
		acceptAfterButton.setRotation(rotation);
		redoAfterButton.setRotation(rotation);
		dragAfterText.setRotation(rotation);
		redoTopButton.setRotation(rotation);
		redoBottomButton.setRotation(rotation);
	}

	/**
	 * Runs once the annotated fields are bound, since every line below dereferences them; a
	 * NullPointerException would result if it ran earlier.
	 */
	@AfterViews
	void afterView() {
		snapProgressButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.shot();
			}
		});

		cancelProgressButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.backClicked();
			}
		});

		flashProgressButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the selected state before notifying, so the listener gets the new state:
				// an unselected button becomes selected and flashClicked(true) is sent.
				v.setSelected(!v.isSelected());
				if (listener != null)
					listener.flashClicked(v.isSelected());
			}
		});

		acceptAfterButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.save();

			}
		});

		redoAfterButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.redo();
			}
		});

		changeCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onChangeCamera();

			}
		});

		redoTopButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.redoTop();
			}
		});

		redoBottomButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.redoBottom();
			}
		});
	}

	/**
	 * Slides the flash button out from the centre only when it is not already on screen; the guard
	 * stops the animation from replaying on repeated calls.
	 */
	public void showFlash() {
		if (!flashProgressButton.isShown()) {
			// Start offset is half the progress row's inner width, for example (720 - 20 - 20) / 2
			// = 340; the end offset is half the button width, so a 96 px button gives 48.
			int startXProgress = (progressLayout.getWidth()
					- progressLayout.getPaddingLeft() - progressLayout
					.getPaddingRight()) / 2;
			int endXProgress = flashProgressButton.getWidth() / 2;
			Animation animMiddleToRight = AnimationHelper
					.getMiddleToRightAnimation(startXProgress, endXProgress);

			flashProgressButton.startAnimation(animMiddleToRight);
			// The button is made visible straight away so the outgoing slide can be seen.
			flashProgressButton.setVisibility(View.VISIBLE);
		}
	}

	public void hideFlash() {
		if (flashProgressButton.isShown()) {
			int startXProgress = (progressLayout.getWidth()
					- progressLayout.getPaddingLeft() - progressLayout
					.getPaddingRight()) / 2;
			int endXProgress = flashProgressButton.getWidth() / 2;
			Animation animRightToMiddle = AnimationHelper
					.getRightToMiddleAnimation(startXProgress, endXProgress);
			flashProgressButton.startAnimation(animRightToMiddle);
			// The button is hidden only when the slide toward the centre ends, so it stays visible
			// while it moves; INVISIBLE keeps its space in the layout.
			animRightToMiddle.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					flashProgressButton.setVisibility(View.INVISIBLE);
				}
			});
		}
	}

	/**
	 * Collapses the shooting row toward the centre and expands the after row from it; nothing
	 * happens unless the progress row is currently shown.
	 */
	public void goToFinishState() {
		if (progressLayout.isShown()) {
			int startXProgress = (progressLayout.getWidth()
					- progressLayout.getPaddingLeft() - progressLayout
					.getPaddingRight()) / 2;
			// The progress-row animations use the cancel button's half width and the after-row
			// animations use the accept button's half width, each relative to its own row's inner
			// width.
			int endXProgress = cancelProgressButton.getWidth() / 2;

			int startXAfter = (afterLayout.getWidth()
					- afterLayout.getPaddingLeft() - afterLayout
					.getPaddingRight()) / 2;
			int endXAfter = acceptAfterButton.getWidth() / 2;

			Animation animLeftToMiddle = AnimationHelper
					.getLeftToMiddleAnimation(startXProgress, endXProgress);
			Animation animRightToMiddle = AnimationHelper
					.getRightToMiddleAnimation(startXProgress, endXProgress);

			Animation animMiddleToLeft = AnimationHelper
					.getMiddleToLeftAnimation(startXAfter, endXAfter);
			Animation animMiddleToRight = AnimationHelper
					.getMiddleToRightAnimation(startXAfter, endXAfter);

			// Only this animation carries the row swap; the other three animations run alongside
			// it with no listener.
			animLeftToMiddle.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					progressLayout.setVisibility(View.INVISIBLE);
					afterLayout.setVisibility(View.VISIBLE);
				}
			});

			animateMenuItems(true, animLeftToMiddle, animRightToMiddle,
					animMiddleToLeft, animMiddleToRight);
		}
	}

	/**
	 * Reverse of goToFinishState: the after row collapses and the shooting row expands. It only
	 * runs while the after row is shown.
	 */
	public void goToProgressState() {
		if (afterLayout.isShown()) {
			int startXProgress = (progressLayout.getWidth()
					- progressLayout.getPaddingLeft() - progressLayout
					.getPaddingRight()) / 2;
			int startXAfter = (afterLayout.getWidth()
					- afterLayout.getPaddingLeft() - afterLayout
					.getPaddingRight()) / 2;
			int endXProgress = cancelProgressButton.getWidth() / 2;
			int endXAfter = acceptAfterButton.getWidth() / 2;

			Animation animLeftToMiddle = AnimationHelper
					.getLeftToMiddleAnimation(startXAfter, endXAfter);
			Animation animRightToMiddle = AnimationHelper
					.getRightToMiddleAnimation(startXAfter, endXAfter);

			Animation animMiddleToLeft = AnimationHelper
					.getMiddleToLeftAnimation(startXProgress, endXProgress);
			Animation animMiddleToRight = AnimationHelper
					.getMiddleToRightAnimation(startXProgress, endXProgress);

			animLeftToMiddle.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					afterLayout.setVisibility(View.INVISIBLE);
					progressLayout.setVisibility(View.VISIBLE);
				}
			});

			animateMenuItems(false, animLeftToMiddle, animRightToMiddle,
					animMiddleToLeft, animMiddleToRight);
		}
	}

	/**
	 * When progressToFinish is true, the progress-row items move toward the middle, the after-row
	 * items move out from it, the snap button fades out and the after drag handle fades in. When
	 * false, every item gets the opposite animation.
	 */
	private void animateMenuItems(boolean progressToFinish,
			Animation animLeftToMiddle, Animation animRightToMiddle,
			Animation animMiddleToLeft, Animation animMiddleToRight) {

		snapProgressButton.startAnimation(progressToFinish ? AnimationHelper
				.getToTransparentAnimation() : AnimationHelper
				.getToOpaqueAnimation());

		cancelProgressButton
				.startAnimation(progressToFinish ? animLeftToMiddle
						: animMiddleToLeft);
		dragProgressButton.startAnimation(progressToFinish ? animLeftToMiddle
				: animMiddleToLeft);

		flashProgressButton.startAnimation(progressToFinish ? animRightToMiddle
				: animMiddleToRight);
		changeCamera.startAnimation(progressToFinish ? animRightToMiddle
				: animMiddleToRight);

		// The condition is negated here because the after-row buttons always move opposite to the
		// progress-row buttons.
		acceptAfterButton.startAnimation(!progressToFinish ? animLeftToMiddle
				: animMiddleToLeft);
		redoAfterButton.startAnimation(!progressToFinish ? animRightToMiddle
				: animMiddleToRight);

		dragAfterButton.startAnimation(progressToFinish ? AnimationHelper
				.getToOpaqueAnimation() : AnimationHelper
				.getToTransparentAnimation());
	}

	/**
	 * Affects only cancel, snap and flash; the after-row buttons and camera switch keep their
	 * enabled state.
	 */
	public void enableMenu(boolean enable) {
		cancelProgressButton.setEnabled(enable);
		snapProgressButton.setEnabled(enable);
		flashProgressButton.setEnabled(enable);

	}

	public void animateDrag() {
		AttentionSeekersHelper.nope(dragProgressButton, 800L).start();
	}

	/**
	 * Centres the drag menu on vertical coordinate y and shows y as a percentage of the activity
	 * content height.
	 */
	public void moveTo(int y) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) moveMenu
				.getLayoutParams();
		// Passing 0 removes CENTER_IN_PARENT from the layout params; otherwise centring would
		// override the top margin set next.
		params.addRule(CENTER_IN_PARENT, 0);
		params.topMargin = y - moveMenu.getHeight() / 2;

		moveMenu.setLayoutParams(params);

		int contentHeight = getRootView().findViewById(android.R.id.content).getHeight();

		// Integer percentage: y 600 in content 1200 tall gives 50, and the top margin for a 100 px
		// menu is 600 - 50 = 550. A content height of zero would throw on division.
		setResize(y * 100 / contentHeight);
	}

	/**
	 * GONE also removes the button's space from the layout, unlike the INVISIBLE used for the
	 * flash button.
	 */
	public void showTopRedo(boolean show) {
		redoTopButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showBottomRedo(boolean show) {
		redoBottomButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void setResize(int resize) {
		dragProgressText.setText(resize + "%");
		dragAfterText.setText(resize + "%");
	}
}
