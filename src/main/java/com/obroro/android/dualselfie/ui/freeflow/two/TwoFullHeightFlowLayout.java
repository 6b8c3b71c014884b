/*
 * Declares a flow layout that passes the count 2 to the base full-height flow layout constructor,
 * adding nothing else.
 */
package com.obroro.android.dualselfie.ui.freeflow.two;

import com.comcast.freeflow.layouts.FreeFlowLayout;
import com.obroro.android.dualselfie.ui.freeflow.base.BaseFullHeightFlowLayout;

public class TwoFullHeightFlowLayout extends BaseFullHeightFlowLayout implements FreeFlowLayout {
    public TwoFullHeightFlowLayout() {
        super(2);
    }
}
