/*
 * Adds nothing to ImageView. The three constructors pass their arguments straight to the
 * superclass, so the view inflates from XML and builds in code exactly like a plain ImageView.
 */
package com.obroro.android.dualselfie.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button of the camera menus, which turn it with setRotation so it stays upright while
 * the device rotates.
 */
public class RotateImageView extends ImageView {

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
