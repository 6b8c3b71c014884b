/*
 * Places items in groups of four inside a square whose side is width: a tall tile on the left and
 * a column of three equal squares on the right. setDimensions computes the square side before
 * prepareLayout uses it, so the calls must come in that order. Each frame goes into the inherited
 * map keyed by item data, and every fourth item reuses the same slot.
 */
package com.obroro.android.dualselfie.ui.freeflow.four;

import android.graphics.Rect;

import com.comcast.freeflow.core.FreeFlowItem;
import com.comcast.freeflow.core.Section;
import com.comcast.freeflow.layouts.FreeFlowLayout;
import com.obroro.android.dualselfie.ui.freeflow.base.SelfieBoothBaseFLowLayout;

import java.util.HashMap;

public class ThreeOverOneRightFlowLayout extends SelfieBoothBaseFLowLayout
	implements FreeFlowLayout
{
	private int smallSide;
	private Section s;

	@Override
	public void setDimensions(int width, int height)
	{
		super.setDimensions(width, height);

		// Width 1000 and padding 10 give (1000 - 40) / 3 = 320.
		smallSide = (width - padding * 4) / 3;
	}

	@Override
	public void prepareLayout()
	{
		map = new HashMap<Object, FreeFlowItem>();
		s = itemsAdapter.getSection(0);

		for (int i = 0; i < s.getDataCount(); i++)
		{
			FreeFlowItem p = new FreeFlowItem();
			p.isHeader = false;
			p.itemIndex = i;
			p.itemSection = 0;
			p.data = s.getDataAtIndex(i);

			Rect r = new Rect();

			switch (i % 4)
			{
			case 0:
				r.top = padding;
				r.bottom = width - padding;
				r.left = padding;
				// The tall tile stops one padding short of the column: 1000 - 20 - 320 = 660.
				r.right = width - padding * 2 - smallSide;
				break;
			case 1:
				r.top = padding * (1) + smallSide * (0);
				r.bottom = r.top + smallSide;
				// The column's left edge is 1000 - 10 - 320 = 670, so the squares end at 990.
				r.left = width - padding - smallSide;
				r.right = r.left + smallSide;
				break;
			case 2:
				r.top = padding * (2) + smallSide * (1);
				r.bottom = r.top + smallSide;
				r.left = width - padding - smallSide;
				r.right = r.left + smallSide;
				break;
			case 3:
				r.top = padding * (3) + smallSide * (2);
				r.bottom = r.top + smallSide;
				r.left = width - padding - smallSide;
				r.right = r.left + smallSide;
				break;
			default:
				break;
			}

			p.frame = r;
			map.put(s.getDataAtIndex(i), p);
		}
	}
}
