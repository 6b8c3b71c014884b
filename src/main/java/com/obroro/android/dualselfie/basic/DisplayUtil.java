/*
 * Static helpers that work in display units through the context's resources: one subtracts the
 * status bar height from a raw touch y, and the other turns density-independent pixels into
 * pixels.
 */
package com.obroro.android.dualselfie.basic;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public final class DisplayUtil {

	private DisplayUtil() {
	}

	/**
	 * A raw (screen) y less the status bar's height, which is 0 when the system has no
	 * "status_bar_height" dimen.
	 */
	public static float rawYWithoutNotifBar(Context context, float rawY) {
		Resources resources = context.getResources();
		int statusBarHeight = 0;
		// Looked up by name in the android package at run time; getIdentifier returns 0 when no
		// such dimen exists.
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = resources.getDimensionPixelSize(resourceId);
		}
		// With rawY 300 and a 63 px status bar, 237 is returned; a touch inside the bar gives a
		// negative result.
		return rawY - statusBarHeight;
	}

	/**
	 * Not rounded: 15dp at density 2.625 gives 39.375.
	 */
	public static float dipToPx(Context context, float dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}
}
