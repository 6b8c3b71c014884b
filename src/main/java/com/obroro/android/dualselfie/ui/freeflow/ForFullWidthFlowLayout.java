/*
 * Lays the adapter's first section out as four stacked full-width bands; band height is derived
 * from the width, so the four rows fill a width-by-width square, and setDimensions must run before
 * prepareLayout.
 */
package com.obroro.android.dualselfie.ui.freeflow;

import android.graphics.Rect;

import com.comcast.freeflow.core.FreeFlowItem;
import com.comcast.freeflow.core.Section;
import com.comcast.freeflow.layouts.FreeFlowLayout;
import com.obroro.android.dualselfie.ui.freeflow.base.SelfieBoothBaseFLowLayout;

import java.util.HashMap;

public class ForFullWidthFlowLayout extends SelfieBoothBaseFLowLayout implements FreeFlowLayout {
    private int itemHeight;

    private Section s;

    @Override
    public void setDimensions(int measuredWidth, int measuredHeight) {
        super.setDimensions(measuredWidth, measuredHeight);
        itemHeight = (measuredWidth - padding * 5) / 4;
    }

    @Override
    public void prepareLayout() {
        map = new HashMap<>();

        s = itemsAdapter.getSection(0);

        for (int i = 0; i < s.getDataCount(); i++) {
            // Items past the fourth wrap back to row 0 and take the same frames as earlier items;
            // each frame is stored under its data object, so equal data replaces an earlier entry.
            int rowIndex = i % 4;

            FreeFlowItem p = new FreeFlowItem();
            p.isHeader = false;
            p.itemIndex = i;
            p.itemSection = 0;
            p.data = s.getDataAtIndex(i);
            Rect r = new Rect();

            r.left = padding;
            r.right = width - padding;

            r.top = (rowIndex + 1) * padding + itemHeight * rowIndex;
            r.bottom = r.top + itemHeight;
            p.frame = r;

            map.put(s.getDataAtIndex(i), p);
        }


    }
}
