/*
 * Stacks the items of section 0 as full-width horizontal bands, one per row, with padding around
 * each. setDimensions computes the band height that prepareLayout reads, so it must be called
 * first. Each frame goes into the inherited map, keyed by the item's data.
 */
package com.obroro.android.dualselfie.ui.freeflow.base;

import android.graphics.Rect;

import com.comcast.freeflow.core.FreeFlowItem;
import com.comcast.freeflow.core.Section;
import com.comcast.freeflow.layouts.FreeFlowLayout;

import java.util.HashMap;

public class BaseFullWidthFlowLayout extends SelfieBoothBaseFLowLayout
	implements FreeFlowLayout
{
	private int numImages;

	private Section s;

	private int itemHeight;

	public BaseFullWidthFlowLayout(int numImages)
	{
		this.numImages = numImages;
	}

	@Override
	public void setDimensions(int width, int height)
	{
		super.setDimensions(width, height);

		// The height is derived from width, so the bands fill a square: width 1000, padding 10 and
		// 5 rows give (1000 - 60) / 5 = 188.
		itemHeight = (width - (numImages + 1) * padding) / numImages;
	}

	@Override
	public void prepareLayout()
	{
		map = new HashMap<Object, FreeFlowItem>();
		s = itemsAdapter.getSection(0);

		for (int i = 0; i < s.getDataCount(); i++)
		{
			// Items from index numImages onward wrap to row 0 and overlap the earlier bands.
			int rowIndex = i % numImages;

			FreeFlowItem p = new FreeFlowItem();
			p.isHeader = false;
			p.itemIndex = i;
			p.itemSection = 0;
			p.data = s.getDataAtIndex(i);

			Rect r = new Rect();

			r.left = padding;
			r.right = width - padding;
			// Row 2 with the numbers above: 3 * 10 + 188 * 2 = 406, with its bottom at 594.
			r.top = (rowIndex + 1) * padding + itemHeight * rowIndex;
			r.bottom = r.top + itemHeight;

			p.frame = r;
			map.put(s.getDataAtIndex(i), p);
		}
	}
}
