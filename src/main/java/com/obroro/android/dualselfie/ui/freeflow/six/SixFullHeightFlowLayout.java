/*
 * Configures BaseFullHeightFlowLayout for six items by passing 6 to its constructor, and adds no
 * behaviour of its own.
 */
package com.obroro.android.dualselfie.ui.freeflow.six;

import com.comcast.freeflow.layouts.FreeFlowLayout;
import com.obroro.android.dualselfie.ui.freeflow.base.BaseFullHeightFlowLayout;

/**
 * Photo booth layout with six items.
 *
 */
public class SixFullHeightFlowLayout extends BaseFullHeightFlowLayout implements FreeFlowLayout {
    public SixFullHeightFlowLayout() {
        super(6);
    }
}
