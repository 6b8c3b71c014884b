/*
 * Configures BaseFullHeightFlowLayout for three items by passing 3 to its constructor, with
 * nothing added.
 */
package com.obroro.android.dualselfie.ui.freeflow.three;

import com.comcast.freeflow.layouts.FreeFlowLayout;
import com.obroro.android.dualselfie.ui.freeflow.base.BaseFullHeightFlowLayout;

public class ThreeFullHeightFlowLayout extends BaseFullHeightFlowLayout implements FreeFlowLayout {
    public ThreeFullHeightFlowLayout() {
        super(3);
    }
}
