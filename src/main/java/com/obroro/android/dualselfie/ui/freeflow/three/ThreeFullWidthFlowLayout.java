/*
 * Configures BaseFullWidthFlowLayout for three items by passing 3 to its constructor, with nothing
 * added.
 */
package com.obroro.android.dualselfie.ui.freeflow.three;

import com.comcast.freeflow.layouts.FreeFlowLayout;
import com.obroro.android.dualselfie.ui.freeflow.base.BaseFullWidthFlowLayout;

public class ThreeFullWidthFlowLayout extends BaseFullWidthFlowLayout implements FreeFlowLayout {
    public ThreeFullWidthFlowLayout() {
        super(3);
    }
}
