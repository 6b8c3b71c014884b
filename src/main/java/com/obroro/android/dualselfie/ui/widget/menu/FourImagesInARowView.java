/*
 * Holds four thumbnail slots and a confirm button in a padded horizontal row. setBitamp fills
 * slots left to right, and the confirm button is enabled only once all four slots hold a bitmap.
 * Touching a thumbnail starts a drag. Dropping it on another thumbnail swaps the two slots'
 * bitmaps, and dropping it on the confirm button empties that slot and reports a redo. The
 * slot-to-bitmap map is keyed by child index, so the child order must stay thumbnails first and
 * the button last.
 */
package com.obroro.android.dualselfie.ui.widget.menu;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.DragEvent;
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
public class FourImagesInARowView extends LinearLayout {

	@ViewById(R.id.imgThumbnail1)
	MaskedImageView thumbnail1;
	@ViewById(R.id.imgThumbnail2)
	MaskedImageView thumbnail2;
	@ViewById(R.id.imgThumbnail3)
	MaskedImageView thumbnail3;
	@ViewById(R.id.imgThumbnail4)
	MaskedImageView thumbnail4;
	@ViewById(R.id.ok)
	ImageView okButton;

	@DimensionPixelSizeRes(R.dimen.booth_padding)
	int padding;

	private OnFourImagesActionsListener listener;

	/**
	 * Maps child index to the bitmap shown there; only filled slots have entries, so its size
	 * counts filled slots.
	 */
	private Map<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();

	public FourImagesInARowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("NewApi")
	public FourImagesInARowView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FourImagesInARowView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.HORIZONTAL);
	}

	@AfterViews
	void afterViews() {
		setPadding(padding, padding, padding, padding);
		thumbnail1.setOnTouchListener(new ChoiceTouchListener());
		thumbnail2.setOnTouchListener(new ChoiceTouchListener());
		thumbnail3.setOnTouchListener(new ChoiceTouchListener());
		thumbnail4.setOnTouchListener(new ChoiceTouchListener());

		thumbnail1.setOnDragListener(new ChoiceDragListener());
		thumbnail2.setOnDragListener(new ChoiceDragListener());
		thumbnail3.setOnDragListener(new ChoiceDragListener());
		thumbnail4.setOnDragListener(new ChoiceDragListener());

		okButton.setOnDragListener(new ChoiceDragListener());

		enableOkButton(false);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Recycles every stored bitmap when the view leaves the window, so they must not be drawn
		// after that.
		Bitmap[] b = bitmaps.values().toArray(new Bitmap[bitmaps.size()]);
		for (int i = 0; i < b.length; i++) {
			b[i].recycle();
		}
	}

	@Click(R.id.ok)
	void onOkClicked() {
		// Disabled before notifying, so a second tap cannot confirm twice.
		okButton.setEnabled(false);
		if (listener != null)
			listener.onConfirm();
	}

	public void setBitamp(Bitmap bitmap) {
		// the last child is the ok button
		int childs = getChildCount() - 1;
		for (int i = 0; i < childs; i++) {
			MaskedImageView child = (MaskedImageView) getChildAt(i);
			if (!child.hasImage()) {
				bitmaps.put(i, bitmap);
				child.setImage(bitmap);
				Animation animation = AnimationHelper.getToOpaqueAnimation();
				animation.setDuration(1000);
				child.startAnimation(animation);
				enableOkButton(isCompleted());
				break;
			}
		}
	}

	/**
	 * True only when all four slots have an entry in the map.
	 */
	public boolean isCompleted() {
		return bitmaps.size() == 4;
	}

	public void setOnFourImagesActionsListener(OnFourImagesActionsListener l) {
		this.listener = l;
	}

	private void enableOkButton(boolean enable) {
		okButton.setEnabled(enable);
	}

	private final class ChoiceTouchListener implements OnTouchListener {
		@SuppressWarnings("deprecation")
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				ClipData data = ClipData.newPlainText("", "");
				DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(
						view);
				// The touched view is passed as local state; the drag listener reads it back as
				// the view being moved.
				view.startDrag(data, shadowBuilder, view, 0);
				return true;
			} else {
				return false;
			}
		}
	}

	private void finishDragAndDrop() {
		okButton.setImageResource(R.drawable.overflow_list_divider);
		okButton.setBackgroundResource(2130837703);
		enableOkButton(isCompleted());
	}

	private void redo(View view) {
		int index = indexOfChild(view);
		Bitmap b = bitmaps.get(index);
		if (b != null)
			b.recycle();
		bitmaps.remove(index);
		MaskedImageView dragged = ((MaskedImageView) view);
		dragged.setImage(null);
		enableOkButton(isCompleted());
		if (listener != null) {
			listener.onRedo();
		}
	}

	/**
	 * Swaps map entries and images between two slots, removing an entry where the other slot was
	 * empty. For example, moving slot 0 holding A onto empty slot 2 leaves the map as {2: A} and
	 * clears slot 0.
	 */
	private void swapBitmaps(int moved, int dragedTo) {
		Bitmap movedB = bitmaps.get(moved);
		Bitmap dragedToB = bitmaps.get(dragedTo);

		if (movedB == null) {
			bitmaps.remove(dragedTo);
		} else {
			bitmaps.put(dragedTo, movedB);
		}
		if (dragedToB == null) {
			bitmaps.remove(moved);
		} else {
			bitmaps.put(moved, dragedToB);
		}

		((MaskedImageView) getChildAt(moved)).setImage(dragedToB);
		((MaskedImageView) getChildAt(dragedTo)).setImage(movedB);
	}

	/**
	 * Contains only the filled slots, so its length ranges from 0 to 4.
	 */
	public Bitmap[] getImages() {
		return bitmaps.values().toArray(new Bitmap[bitmaps.size()]);
	}

	private class ChoiceDragListener implements OnDragListener {
		@Override
		public boolean onDrag(View v, DragEvent event) {
			MaskedImageView draggedView = (MaskedImageView) event
					.getLocalState();
			View dropTarget = v;

			if (draggedView == null || dropTarget == null)
				return true;

			switch (event.getAction()) {
			// Every registered listener receives this event: the dragged thumbnail is hidden and
			// the confirm button is switched to its drop-target look, enabled only if the dragged
			// slot holds an image.
			case DragEvent.ACTION_DRAG_STARTED:
				draggedView.hide();
				okButton.setImageResource(R.drawable.overflow_menu_selector_green);
				okButton.setBackgroundResource(2130837704);
				okButton.setEnabled(draggedView.hasImage());
				break;
			case DragEvent.ACTION_DRAG_ENTERED:
				break;
			case DragEvent.ACTION_DRAG_EXITED:
				break;
			case DragEvent.ACTION_DROP:
				// Dropping on the confirm button empties the dragged slot, recycles its bitmap and
				// calls onRedo instead of swapping.
				if (dropTarget == okButton) {
					redo(draggedView);
				} else {
					int indexMoved = indexOfChild(draggedView);
					int indexDraged = indexOfChild(dropTarget);

					swapBitmaps(indexMoved, indexDraged);
					if (listener != null)
						listener.onDrag();
				}

				break;
			// Shows the dragged thumbnail again and restores the confirm button, whose enabled
			// state again depends on whether all four slots are filled.
			case DragEvent.ACTION_DRAG_ENDED:
				draggedView.show();
				finishDragAndDrop();

			default:
				break;
			}
			return true;
		}
	}

	public interface OnFourImagesActionsListener {
		void onConfirm();

		void onDrag();

		void onRedo();
	}
}
