/*
 * Places items in groups of four inside a square whose side is width: three equal squares in a
 * column at the left and one tall tile filling the rest on the right. setDimensions must run
 * before prepareLayout because the square side it computes places every frame. Frames go into the
 * inherited map keyed by item data and repeat every four items.
 */
package com.obroro.android.dualselfie.ui.freeflow.four;

import android.graphics.Rect;

import com.comcast.freeflow.core.FreeFlowItem;
import com.comcast.freeflow.core.Section;
import com.comcast.freeflow.layouts.FreeFlowLayout;
import com.obroro.android.dualselfie.ui.freeflow.base.SelfieBoothBaseFLowLayout;

import java.util.HashMap;

public class ThreeOverOneLeftFlowLayout extends SelfieBoothBaseFLowLayout
	implements FreeFlowLayout
{
	private int smallSide;
	private Section s;

	@Override
	public void setDimensions(int width, int height)
	{
		super.setDimensions(width, height);

		// Width 1000 and padding 10 give (1000 - 40) / 3 = 320 for each square.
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
				// The tall tile starts after the column plus a gap: 10 + 320 + 10 = 340, and ends
				// at 990.
				r.left = padding  + smallSide + padding;
				r.right = width - padding;
				break;
			case 1:
				r.top = padding * (1) + smallSide * (0);
				r.bottom = r.top + smallSide;
				r.left = padding;
				r.right = r.left + smallSide;
				break;
			case 2:
				r.top = padding * (2) + smallSide * (1);
				r.bottom = r.top + smallSide;
				r.left = padding;
				r.right = r.left + smallSide;
				break;
			case 3:
				// Bottom square: 30 + 640 = 670 to 990, matching the tall tile's bottom.
				r.top = padding * (3) + smallSide * (2);
				r.bottom = r.top + smallSide;
				r.left = padding;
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
