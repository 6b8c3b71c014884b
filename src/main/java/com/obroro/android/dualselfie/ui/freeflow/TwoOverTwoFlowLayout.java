/*
 * Lays out equal square tiles two per row, filling rows top to bottom by item index; with four
 * items they form a two-by-two grid inside a width-by-width square, and further items continue in
 * rows below it.
 */
package com.obroro.android.dualselfie.ui.freeflow;

import android.graphics.Rect;

import com.comcast.freeflow.core.FreeFlowItem;
import com.comcast.freeflow.core.Section;
import com.comcast.freeflow.layouts.FreeFlowLayout;
import com.obroro.android.dualselfie.ui.freeflow.base.SelfieBoothBaseFLowLayout;

import java.util.HashMap;

public class TwoOverTwoFlowLayout extends SelfieBoothBaseFLowLayout implements FreeFlowLayout {
    private int itemSide;//item width and height are the same

    private Section s;

    @Override
    public void setDimensions(int measuredWidth, int measuredHeight) {
        super.setDimensions(measuredWidth, measuredHeight);
        // Two tiles across need three gaps: width 1000, padding 10 gives (1000 - 30) / 2 = 485.
        itemSide = (measuredWidth - padding * 3) / 2;
    }

    @Override
    public void prepareLayout() {
        map = new HashMap<>();

        s = itemsAdapter.getSection(0);

        for (int i = 0; i < s.getDataCount(); i++) {
            int rowIndex = i / 2;

            FreeFlowItem p = new FreeFlowItem();
            p.isHeader = false;
            p.itemIndex = i;
            p.itemSection = 0;
            p.data = s.getDataAtIndex(i);
            Rect r = new Rect();

            switch (i % 2) {
                case 0:
                    r.top = (rowIndex + 1) * padding + itemSide * rowIndex;
                    r.bottom = r.top + itemSide;

                    r.left = padding;
                    r.right = r.left + itemSide;
                    break;
                case 1:
                    r.top = (rowIndex + 1) * padding + itemSide * rowIndex;
                    r.bottom = r.top + itemSide;

                    // The right column starts after one tile and two gaps, so the example frames
                    // are 10-495 and 505-990 in both directions for rows 0 and 1.
                    r.left = itemSide + padding * 2;
                    r.right = r.left + itemSide;
                    break;
            }

            p.frame = r;

            map.put(s.getDataAtIndex(i), p);
        }


    }
}
