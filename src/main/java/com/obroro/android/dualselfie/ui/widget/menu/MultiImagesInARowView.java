/*
 * Shows a horizontal row that collects up to four photos as MaskedImageView thumbnails beside a
 * spacer view and an OK button. setBitamp inserts each thumbnail just before the last child and
 * stores its bitmap in a map keyed by that child index, so redo and swapBitmaps must keep keys
 * matching child positions. Touching a thumbnail starts a drag: dropping it on the OK button
 * removes it, and dropping it on another thumbnail swaps their bitmaps. OK is enabled only while
 * four bitmaps are held, and the listener hears confirm, redo and swap events.
 */
package com.obroro.android.dualselfie.ui.widget.menu;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obroro.android.dualselfie.R;
import com.obroro.android.dualselfie.anim.AnimationHelper;
import com.obroro.android.dualselfie.ui.widget.menu.view.MaskedImageView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;

@EViewGroup(R.layout.view_four_images)
public class MultiImagesInARowView extends LinearLayout {

	public interface OnFourImagesActionsListener {
		public void onConfirm();

		public void onRedo();

		public void onDrag();
	}

	private static final int MAX_ITEMS = 4;

	@ViewById(R.id.ok_button)
	ImageView okButton;
	@ViewById(R.id.empty)
	View emptyView;

	@DimensionPixelSizeRes(R.dimen.booth_padding)
	int padding;

	/**
	 * Keys are thumbnail child indexes, and isCompleted treats exactly MAX_ITEMS entries as a full
	 * row.
	 */
	private Map<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();

	private OnFourImagesActionsListener listener;

	@SuppressLint("NewApi")
	public MultiImagesInARowView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MultiImagesInARowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MultiImagesInARowView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.HORIZONTAL);
	}

	@AfterViews
	void afterViews() {
		// padding already holds the dimension here, because the subclass reads it during
		// construction, before inflation triggers this method.
		setPadding(padding, padding, padding, padding);
		okButton.setOnDragListener(new ChoiceDragListener());

		enableOkButton(false);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Frees the pixel memory of each stored bitmap once the row leaves the window.
		Bitmap[] bm_array = bitmaps.values().toArray(
				new Bitmap[bitmaps.size()]);
		for (int i = 0; i < bm_array.length; i++)
			bm_array[i].recycle();
	}

	@Click(R.id.ok_button)
	void onOkClicked() {
		// Disabled before notifying so that a second tap cannot confirm again until enableOkButton
		// is called anew.
		okButton.setEnabled(false);
		if (listener != null)
			listener.onConfirm();
	}

	public void setBitamp(Bitmap bitmap) {
		MaskedImageView maskedView = (MaskedImageView) LayoutInflater.from(
				getContext()).inflate(R.layout.item_four_images, this, false);

		maskedView.setOnTouchListener(new ChoiceTouchListener());
		maskedView.setOnDragListener(new ChoiceDragListener());

		// Inserting before the last child places the new thumbnail after the earlier ones, so
		// their keys stay valid. For example, with two children in the row the first thumbnail
		// gets index 1 and the second gets index 2.
		int index = getChildCount() - 1;
		addView(maskedView, index);

		updateEmptyViewWeight();

		bitmaps.put(index, bitmap);

		maskedView.setImage(bitmap);
		Animation anim = AnimationHelper.getToOpaqueAnimation();
		anim.setDuration(1000);
		maskedView.startAnimation(anim);
		enableOkButton(isCompleted());
	}

	public boolean isCompleted() {
		return bitmaps.size() == MAX_ITEMS;
	}

	public void setOnFourImagesActionsListener(
			OnFourImagesActionsListener listener) {
		this.listener = listener;
	}

	private void enableOkButton(boolean enable) {
		okButton.setEnabled(enable);
	}

	private void finishDragAndDrop() {
		okButton.setImageResource(R.drawable.ic_menu_check);
		okButton.setBackgroundResource(R.drawable.selector_camera_small_green);
		enableOkButton(isCompleted());
	}

	private void redo(View mistakeView) {
		// The index must be read before removeView, since removal shifts every later child down by
		// one.
		int index = this.indexOfChild(mistakeView);
		Bitmap bm = bitmaps.remove(index);

		if (bm != null)
			bm.recycle();

		this.removeView(mistakeView);
		// The thumbnails after the removed one move down one index, and so do their keys.
		for (int i = index + 1; i < getChildCount(); i++)
			if (bitmaps.containsKey(i))
				bitmaps.put(i - 1, bitmaps.remove(i));

		updateEmptyViewWeight();

		enableOkButton(isCompleted());

		if (listener != null)
			listener.onRedo();
	}

	private void swapBitmaps(int movedIndex, int dragedIndex) {
		Bitmap movedBitmap = bitmaps.get(movedIndex);
		Bitmap dragedBitmap = bitmaps.get(dragedIndex);

		// Where one side has no bitmap, the other key is removed rather than mapped to null, so
		// the map size still counts only real images for isCompleted. For example, if index 1
		// holds A and index 2 holds nothing, after the swap index 2 holds A and key 1 is gone.
		if (movedBitmap == null)
			bitmaps.remove(dragedIndex);
		else
			bitmaps.put(dragedIndex, movedBitmap);

		if (dragedBitmap == null)
			bitmaps.remove(movedIndex);
		else
			bitmaps.put(movedIndex, dragedBitmap);

		((MaskedImageView) this.getChildAt(movedIndex))
				.setImage(dragedBitmap);
		((MaskedImageView) this.getChildAt(dragedIndex))
				.setImage(movedBitmap);
	}

	private class ChoiceDragListener implements View.OnDragListener {

		@Override
		public boolean onDrag(View view, DragEvent event) {
			MaskedImageView draggedImageView = (MaskedImageView) event
					.getLocalState();
			View draggedOnView = view;

			if (draggedImageView == null || draggedOnView == null)
				return true;

			switch (event.getAction()) {
			case DragEvent.ACTION_DRAG_STARTED:
				draggedImageView.hide();
				okButton.setImageResource(R.drawable.ic_menu_cross);
				okButton.setBackgroundResource(R.drawable.selector_camera_small_red);
				// During a drag the OK button becomes a red cross that deletes the thumbnail, and
				// it is enabled only when the dragged thumbnail holds an image.
				okButton.setEnabled(draggedImageView.hasImage());
				break;
			case DragEvent.ACTION_DRAG_ENTERED:
				break;
			case DragEvent.ACTION_DRAG_EXITED:
				break;
			case DragEvent.ACTION_DROP:
				if (draggedOnView == okButton) {
					redo(draggedImageView);
				} else {
					// Handles the dragged view being dropped over a drop view.

					int movedIndex = indexOfChild(draggedImageView);
					int draggedIndex = indexOfChild(draggedOnView);

					swapBitmaps(movedIndex, draggedIndex);
					
					if (listener != null)
						listener.onDrag();
				}
				break;
			case DragEvent.ACTION_DRAG_ENDED:
				draggedImageView.show();
				// Restores the check icon and green background, and re-enables OK only if the row
				// is full.
				finishDragAndDrop();
				break;
			default:
				break;
			}
			return true;
		}
	}

	private final class ChoiceTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				// setup drag
				ClipData data = ClipData.newPlainText("", "");
				DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(
						view);
				view.startDrag(data, shadowBuilder, view, 0);

				return true;
			} else {
				return false;
			}
		}
	}

	public Bitmap[] getImages() {
		return bitmaps.values().toArray(new Bitmap[bitmaps.size()]);
	}

	private void updateEmptyViewWeight() {
		// Treats all children except two as thumbnails and gives the spacer the weight of the free
		// slots. For example, five children means three thumbnails, so the weight is 4 - 3 = 1; a
		// full row gives weight 0.
		int size = this.getChildCount() - 2;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emptyView
				.getLayoutParams();
		params.weight = MAX_ITEMS - size;
	}
}
