/*
 * Adds nothing to TextView. The three constructors pass their arguments straight to the
 * superclass, so it inflates from XML and builds in code just like a plain TextView.
 */
package com.obroro.android.dualselfie.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text of the camera menus, which turn it with setRotation so it stays upright while the device
 * rotates.
 */
public class RotateTextView extends TextView {

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
