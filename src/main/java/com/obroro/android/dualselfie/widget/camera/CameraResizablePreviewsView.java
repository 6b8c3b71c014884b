/*
 * Splits the view's height between a top image and a bottom image using LinearLayout weights, and
 * moves the split line with the vertical touch position on a scroll layer. After the views are
 * bound, afterViews waits for the first layout pass. It then sets the image container's weight sum
 * to the measured height in pixels and puts the split in the middle. Each touch, real or passed in
 * through simulateTouchEvent, is converted to a raw Y without the notification bar and handed to
 * resizePreview. That method accepts only positions outside the top and bottom sevenths and
 * reports accepted ones to the OnResizeListener.
 */
package com.obroro.android.dualselfie.widget.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obroro.android.dualselfie.R;
import com.obroro.android.dualselfie.basic.DisplayUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.camera_resizable_previews)
public class CameraResizablePreviewsView extends RelativeLayout {

    // --------------------------------------------------------------
    // event listener
    public interface OnResizeListener {

        /**
         * Receives each accepted split position, the same value used as the top image's weight.
         */
        public void onResizePreview(int y);
    }

    // --------------------------------------------------------------
    private OnResizeListener listener;

    @ViewById(R.id.cam_images_layout)
    View layoutImages;

    @ViewById(R.id.cam_scroll_layout)
    View layoutScroll;

    @ViewById(R.id.cam_preview)
    FrameLayout preview;

    @ViewById(R.id.cam_bottom_image)
    ImageView bottomImage;

    @ViewById(R.id.cam_top_image)
    ImageView topImage;

    public CameraResizablePreviewsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CameraResizablePreviewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraResizablePreviewsView(Context context) {
        super(context);
    }

    // --------------------------------------------------------------

    public FrameLayout getPreview() {
        return preview;
    }

    public ImageView getTopImageView() {
        return topImage;
    }

    public ImageView getBottomImageView() {
        return bottomImage;
    }

    // --------------------------------------------------------------

    @AfterViews
    void afterViews() {
        // The touch listener returns false, so making the layer clickable is what claims the
        // gesture on ACTION_DOWN and lets the later MOVE and UP events arrive.
        layoutScroll.setClickable(true);
        // The camera screen stacks the two halves from their drawing caches.
        topImage.setDrawingCacheEnabled(true);
        bottomImage.setDrawingCacheEnabled(true);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself first so the split is initialised only after the first layout,
                // not on every later relayout.
                removeOnGlobalLayoutListener(CameraResizablePreviewsView.this, this);
                int totalHeight = getHeight();
                LinearLayout layout = (LinearLayout) layoutImages;
                // With the height as the weight sum, each weight equals pixels: for a height of
                // 1400, resizePreview(700) gives both images weight 700.
                layout.setWeightSum(totalHeight);
                resizePreview(totalHeight / 2);
            }
        });
        layoutScroll.setOnTouchListener(onTouchPreviewListener);
    }

    @SuppressLint("NewApi")
    private void removeOnGlobalLayoutListener (View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // removeOnGlobalLayoutListener exists only from Jelly Bean onward; older releases offer
        // only removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        }
        else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }

    }

    // --------------------------------------------------------------
    // touch : preview

    private boolean resizePreview(int y) {
        boolean sucess = false;
        int totalHeight = getHeight();
        // For a height of 1400, nParts is 200, so y is accepted from 200 to 1200 inclusive. Any
        // other value changes nothing and returns false.
        int nParts = totalHeight / 7;
        if (nParts <= y && y <= (totalHeight - nParts)) {
            LinearLayout.LayoutParams topCamParams = (LinearLayout.LayoutParams)topImage.getLayoutParams();
            LinearLayout.LayoutParams bottomCamParams = (LinearLayout.LayoutParams)bottomImage.getLayoutParams();

            // The top weight is y and the bottom gets the remainder, so the two always add up to
            // the weight sum set after the first layout.
            topCamParams.weight = y;
            bottomCamParams.weight = totalHeight - y;
            layoutImages.requestLayout();

            if (listener != null) {
                listener.onResizePreview(y);
            }

            sucess = true;
        }
        return sucess;
    }

    private OnTouchListener onTouchPreviewListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Uses the raw screen position rather than event.getY, so the value is not affected by
            // the scroll layer's own offset.
            float y = DisplayUtil.rawYWithoutNotifBar(getContext(), event.getRawY());
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_CANCEL:
                    // Every one of these actions, including UP and CANCEL, moves the split; any
                    // other action leaves it as it is.
                    resizePreview((int)y);
            }
            return false;
        }
    };

    /**
     * Calls the handler object directly, so it still resizes after enableTouch(false) has detached
     * it from the scroll layer.
     */
    public void simulateTouchEvent(MotionEvent event) {
        onTouchPreviewListener.onTouch(layoutScroll, event);
    }

    /**
     * Passing false detaches the handler, so real touches stop resizing while simulateTouchEvent
     * keeps working.
     */
    public void enableTouch(boolean enable) {
        layoutScroll.setOnTouchListener(enable ? onTouchPreviewListener : null);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        this.listener = listener;
    }
}
