/*
 * Declares a flow layout that passes the count 2 to the base full-width flow layout constructor,
 * adding nothing else.
 */
package com.obroro.android.dualselfie.ui.freeflow.two;

import com.comcast.freeflow.layouts.FreeFlowLayout;
import com.obroro.android.dualselfie.ui.freeflow.base.BaseFullWidthFlowLayout;

public class TwoFullWidthFlowLayout extends BaseFullWidthFlowLayout implements FreeFlowLayout {
    public TwoFullWidthFlowLayout() {
        super(2);
    }
}
