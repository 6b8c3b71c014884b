/*
 * Lays items out two per row, with the split between each pair alternating: even rows give the
 * left item three quarters of the inner width, odd rows one quarter. setDimensions computes all
 * three sizes before prepareLayout reads them. Frames go into the inherited map keyed by item
 * data, and rows past the second keep going downward.
 */
package com.obroro.android.dualselfie.ui.freeflow.four;

import android.graphics.Rect;

import com.comcast.freeflow.core.FreeFlowItem;
import com.comcast.freeflow.core.Section;
import com.comcast.freeflow.layouts.FreeFlowLayout;
import com.obroro.android.dualselfie.ui.freeflow.base.SelfieBoothBaseFLowLayout;

import java.util.HashMap;

public class TwoOverTwoDeformedFlowLayout extends SelfieBoothBaseFLowLayout
	implements FreeFlowLayout
{
	private int smallSide, bigSide, itemSide;
	private Section s;

	@Override
	public void setDimensions(int width, int height)
	{
		super.setDimensions(width, height);

		// Width 1000 and padding 10 give itemSide = 970 / 2 = 485, smallSide = 970 / 4 = 242 and
		// bigSide = 726.
		itemSide = (width - padding * (3)) / 2;
		smallSide = (width - padding * 3) / 4;
		bigSide = smallSide * 3;
	}

	@Override
	public void prepareLayout()
	{
		map = new HashMap<Object, FreeFlowItem>();
		s = itemsAdapter.getSection(0);

		for (int i = 0; i < s.getDataCount(); i++)
		{
			// Each pair of consecutive indices shares one row.
			int rowIndex = i / 2;

			FreeFlowItem p = new FreeFlowItem();
			p.isHeader = false;
			p.itemIndex = i;
			p.itemSection = 0;
			p.data = s.getDataAtIndex(i);

			Rect r = new Rect();

			switch (i % 2)
			{
			case 0:
				// Row 1 top: 2 * 10 + 485 = 505, with its bottom at 990.
				r.top = (rowIndex + 1) * padding + itemSide * rowIndex;
				r.bottom = r.top + itemSide;
				r.left = padding;
				if (rowIndex % 2 == 0)
				{
					r.right = r.left + bigSide;
				} else
				{
					r.right = r.left + smallSide;
				}
				break;
			case 1:
				r.top = (rowIndex + 1) * padding + itemSide * rowIndex;
				r.bottom = r.top + itemSide;
				if (rowIndex % 2 == 0)
				{
					// Row 0 right item: 20 + 726 = 746 to 990, leaving a ten-pixel gap after the
					// left item's right edge at 736.
					r.left = padding * 2 + bigSide;
				} else
				{
					// Row 1 right item: 20 + 242 = 262 to 990.
					r.left = padding * 2 + smallSide;
				}
				r.right = width - padding;
				break;
			default:
				break;
			}

			p.frame = r;
			map.put(s.getDataAtIndex(i), p);
		}
	}
}
