/*
 * Fixes the full-width band layout at four bands stacked down the square area.
 */
package com.obroro.android.dualselfie.ui.freeflow.four;

import com.comcast.freeflow.layouts.FreeFlowLayout;
import com.obroro.android.dualselfie.ui.freeflow.base.BaseFullWidthFlowLayout;

public class FourFullWidthFlowLayout extends BaseFullWidthFlowLayout
	implements FreeFlowLayout
{
	public FourFullWidthFlowLayout()
	{
		super(4);
	}
}
