/*
 * Arranges items in a grid of two equal squares per row, with padding between and around them.
 * setDimensions must be called before prepareLayout, since it sets the square side used for every
 * frame. Each frame is stored in the inherited map keyed by its item's data, and rows past the
 * second continue below the square area.
 */
package com.obroro.android.dualselfie.ui.freeflow.four;

import android.graphics.Rect;

import com.comcast.freeflow.core.FreeFlowItem;
import com.comcast.freeflow.core.Section;
import com.comcast.freeflow.layouts.FreeFlowLayout;
import com.obroro.android.dualselfie.ui.freeflow.base.SelfieBoothBaseFLowLayout;

import java.util.HashMap;

public class TwoOverTwoFlowLayout extends SelfieBoothBaseFLowLayout
	implements FreeFlowLayout
{
	private int itemSide;
	private Section s;

	@Override
	public void setDimensions(int width, int height)
	{
		super.setDimensions(width, height);

		// Three paddings surround two squares: width 1000 and padding 10 give (1000 - 30) / 2 =
		// 485.
		itemSide = (width - padding * 3) / 2;
	}

	@Override
	public void prepareLayout()
	{
		map = new HashMap<Object, FreeFlowItem>();
		s = itemsAdapter.getSection(0);

		for (int i = 0; i < s.getDataCount(); i++)
		{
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
				// Row 1 starts at 2 * 10 + 485 = 505.
				r.top = (rowIndex + 1) * padding + itemSide * rowIndex;
				r.bottom = r.top + itemSide;
				r.left = padding;
				r.right = r.left + itemSide;
				break;
			case 1:
				r.top = (rowIndex + 1) * padding + itemSide * rowIndex;
				r.bottom = r.top + itemSide;
				// Right column: 485 + 20 = 505 to 990.
				r.left = itemSide + padding * 2;
				r.right = r.left + itemSide;
				break;
			default:
				break;
			}

			p.frame = r;
			map.put(s.getDataAtIndex(i), p);
		}
	}
}
