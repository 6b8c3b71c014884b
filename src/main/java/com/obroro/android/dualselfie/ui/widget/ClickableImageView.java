/*
 * Wraps one full-size ImageView in a FrameLayout and gives the frame a state-list foreground.
 * Every constructor runs the same init, so views inflated from XML and views built in code both
 * get the same child and overlay. Because the foreground belongs to the frame, the overlay follows
 * the frame's pressed state and not the image's.
 */
package com.obroro.android.dualselfie.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * An ImageView filling a frame whose foreground lays a translucent dark overlay over the image
 * while the frame is pressed. Click listeners go on this view; the image goes on getImageView().
 */
public class ClickableImageView extends FrameLayout {

    /**
     * An ARGB colour: black at alpha 0x55 out of 0xFF, about one third opaque.
     */
    private static final int PRESSED_OVERLAY_COLOR = 0x55000000;

    private ImageView imageView;

    public ClickableImageView(Context context) {
        super(context);
        init(context);
    }

    public ClickableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClickableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        imageView = new ImageView(context);
        // Added as the first child, so any child added later, for example from XML, is drawn above
        // the image.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        StateListDrawable overlay = new StateListDrawable();
        // Only the pressed state has an entry, so in every other state the foreground draws
        // nothing.
        overlay.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(PRESSED_OVERLAY_COLOR));
        setForeground(overlay);
    }

    public ImageView getImageView() {
        return imageView;
    }
}
