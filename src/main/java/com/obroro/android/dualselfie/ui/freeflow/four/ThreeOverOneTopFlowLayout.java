/*
 * Places items in groups of four inside a square whose side is width: a row of three equal squares
 * along the top and one wide tile below them. The square side comes from setDimensions, which must
 * run before prepareLayout. Frames are stored in the inherited map keyed by item data, and items
 * repeat the four slots in order.
 */
package com.obroro.android.dualselfie.ui.freeflow.four;

import android.graphics.Rect;

import com.comcast.freeflow.core.FreeFlowItem;
import com.comcast.freeflow.core.Section;
import com.comcast.freeflow.layouts.FreeFlowLayout;
import com.obroro.android.dualselfie.ui.freeflow.base.SelfieBoothBaseFLowLayout;

import java.util.HashMap;

public class ThreeOverOneTopFlowLayout extends SelfieBoothBaseFLowLayout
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
				// The wide tile begins below the row and its gap: 10 + 320 + 10 = 340, and ends at
				// 990.
				r.top = padding + smallSide + padding;
				r.bottom = width - padding;
				r.left = padding;
				r.right = width - padding;
				break;
			case 1:
				r.top = padding;
				r.bottom = r.top + smallSide;
				r.left = padding * (1) + smallSide * (0);
				r.right = r.left + smallSide;
				break;
			case 2:
				r.top = padding;
				r.bottom = r.top + smallSide;
				r.left = padding * (2) + smallSide * (1);
				r.right = r.left + smallSide;
				break;
			case 3:
				r.top = padding;
				r.bottom = r.top + smallSide;
				// Third square's left edge: 30 + 640 = 670, right edge 990.
				r.left = padding * (3) + smallSide * (2);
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
