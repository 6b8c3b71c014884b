/*
 * Configures BaseFullWidthFlowLayout for six items by passing 6 to its constructor, and adds no
 * behaviour of its own.
 */
package com.obroro.android.dualselfie.ui.freeflow.six;

import com.comcast.freeflow.layouts.FreeFlowLayout;
import com.obroro.android.dualselfie.ui.freeflow.base.BaseFullWidthFlowLayout;

/**
 * Photo booth layout with six items.
 *
 */
public class SixFullWidthFlowLayout extends BaseFullWidthFlowLayout implements FreeFlowLayout {
    public SixFullWidthFlowLayout() {
        super(6);
    }
}
