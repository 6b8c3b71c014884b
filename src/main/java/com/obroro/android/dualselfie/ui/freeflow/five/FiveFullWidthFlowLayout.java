/*
 * Fixes the full-width band layout at five bands stacked down the square area.
 */
package com.obroro.android.dualselfie.ui.freeflow.five;

import com.comcast.freeflow.layouts.FreeFlowLayout;
import com.obroro.android.dualselfie.ui.freeflow.base.BaseFullWidthFlowLayout;

public class FiveFullWidthFlowLayout extends BaseFullWidthFlowLayout
	implements FreeFlowLayout
{
	public FiveFullWidthFlowLayout()
	{
		super(5);
	}
}
