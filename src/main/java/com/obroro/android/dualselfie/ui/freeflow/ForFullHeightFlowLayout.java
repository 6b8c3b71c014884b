/*
 * Lays the adapter's first section out as four side-by-side columns of equal width, each running
 * from the top padding down to width minus padding; setDimensions must run before prepareLayout so
 * the column width is known.
 */
package com.obroro.android.dualselfie.ui.freeflow;

import android.graphics.Rect;

import com.comcast.freeflow.core.FreeFlowItem;
import com.comcast.freeflow.core.Section;
import com.comcast.freeflow.layouts.FreeFlowLayout;
import com.obroro.android.dualselfie.ui.freeflow.base.SelfieBoothBaseFLowLayout;

import java.util.HashMap;

public class ForFullHeightFlowLayout extends SelfieBoothBaseFLowLayout implements FreeFlowLayout {
    private int itemWidth;

    private Section s;

    @Override
    public void setDimensions(int measuredWidth, int measuredHeight) {
        super.setDimensions(measuredWidth, measuredHeight);
        // Four columns need five padding gaps; e.g. width 1000, padding 10 gives (1000 - 50) / 4 =
        // 237, so column 3 spans 751 to 988.
        itemWidth = (measuredWidth - padding * 5) / 4;
    }

    @Override
    public void prepareLayout() {
        map = new HashMap<>();

        s = itemsAdapter.getSection(0);

        for (int i = 0; i < s.getDataCount(); i++) {
            int columnIndex = i % 4;

            FreeFlowItem p = new FreeFlowItem();
            p.isHeader = false;
            p.itemIndex = i;
            p.itemSection = 0;
            p.data = s.getDataAtIndex(i);
            Rect r = new Rect();

            r.left = (columnIndex + 1) * padding + itemWidth * columnIndex;
            r.right = r.left + itemWidth;

            r.top = padding;
            r.bottom = width - padding;
            p.frame = r;

            map.put(s.getDataAtIndex(i), p);
        }


    }
}
