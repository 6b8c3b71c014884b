/*
 * Fixes the full-height strip layout at five strips, so setDimensions splits the width five ways.
 */
package com.obroro.android.dualselfie.ui.freeflow.five;

import com.comcast.freeflow.layouts.FreeFlowLayout;
import com.obroro.android.dualselfie.ui.freeflow.base.BaseFullHeightFlowLayout;

public class FiveFullHeightFlowLayout extends BaseFullHeightFlowLayout
	implements FreeFlowLayout
{
	public FiveFullHeightFlowLayout()
	{
		super(5);
	}
}
