/*
 * Lays the items of section 0 out as side-by-side vertical strips with padding between them.
 * setDimensions must run before prepareLayout, because the strip width it computes is read for
 * every frame. Each frame is stored in the inherited map, keyed by the item's data.
 */
package com.obroro.android.dualselfie.ui.freeflow.base;

import android.graphics.Rect;

import com.comcast.freeflow.core.FreeFlowItem;
import com.comcast.freeflow.core.Section;
import com.comcast.freeflow.layouts.FreeFlowLayout;

import java.util.HashMap;

public class BaseFullHeightFlowLayout extends SelfieBoothBaseFLowLayout
	implements FreeFlowLayout
{
	private int numImages;
	private int itemWidth;
	private Section s;

	public BaseFullHeightFlowLayout(int numImages)
	{
		this.numImages = numImages;
	}

	@Override
	public void setDimensions(int width, int height)
	{
		super.setDimensions(width, height);

		// With width 1000, padding 10 and 4 strips, this gives (1000 - 50) / 4 = 237; integer
		// division drops the remainder. numImages must be nonzero.
		itemWidth = (width - (numImages + 1) * padding) / numImages;
	}

	@Override
	public void prepareLayout()
	{
		map = new HashMap<Object, FreeFlowItem>();
		s = itemsAdapter.getSection(0);

		for (int i = 0; i < s.getDataCount(); i++)
		{
			// Items from index numImages onward wrap back to column 0 and get the same frame as
			// the earlier items there.
			int columnIndex = i % numImages;

			FreeFlowItem p = new FreeFlowItem();
			p.isHeader = false;
			p.itemIndex = i;
			p.itemSection = 0;
			p.data = s.getDataAtIndex(i);

			Rect r = new Rect();

			r.left = (columnIndex + 1) * padding + itemWidth * columnIndex;
			r.right = r.left + itemWidth;
			r.top = padding;
			// The bottom edge is taken from width, not height, so each strip is width minus two
			// paddings tall.
			r.bottom = width - padding;

			p.frame = r;
			// Equal data objects share one key, so a later item replaces the earlier one's frame.
			map.put(s.getDataAtIndex(i), p);
		}
	}
}
