/*
 * Fixes the full-height strip layout at four side-by-side strips across the width.
 */
package com.obroro.android.dualselfie.ui.freeflow.four;

import com.comcast.freeflow.layouts.FreeFlowLayout;
import com.obroro.android.dualselfie.ui.freeflow.base.BaseFullHeightFlowLayout;

public class FourFullHeightFlowLayout extends BaseFullHeightFlowLayout
	implements FreeFlowLayout
{
	public FourFullHeightFlowLayout()
	{
		super(4);
	}
}
