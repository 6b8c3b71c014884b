/*
 * Lays out a row of three small square tiles along the top and one wide tile filling the area
 * beneath, within a width-by-width square; item index modulo four picks the slot and setDimensions
 * must run before prepareLayout.
 */
package com.obroro.android.dualselfie.ui.freeflow;

import android.graphics.Rect;

import com.comcast.freeflow.core.FreeFlowItem;
import com.comcast.freeflow.core.Section;
import com.comcast.freeflow.layouts.FreeFlowLayout;
import com.obroro.android.dualselfie.ui.freeflow.base.SelfieBoothBaseFLowLayout;

import java.util.HashMap;

public class ThreeOverOneTopFlowLayout extends SelfieBoothBaseFLowLayout implements FreeFlowLayout {
    private int smallSide;

    private Section s;

    @Override
    public void setDimensions(int measuredWidth, int measuredHeight) {
        super.setDimensions(measuredWidth, measuredHeight);
        // Width 1000, padding 10: three tiles and four gaps give (1000 - 40) / 3 = 320.
        smallSide = (measuredWidth - padding * 4) / 3;

    }

    @Override
    public void prepareLayout() {
        map = new HashMap<>();

        s = itemsAdapter.getSection(0);

        for (int i = 0; i < s.getDataCount(); i++) {

            FreeFlowItem p = new FreeFlowItem();
            p.isHeader = false;
            p.itemIndex = i;
            p.itemSection = 0;
            p.data = s.getDataAtIndex(i);
            Rect r = new Rect();

            // A fifth item maps to slot 0 again and reuses the wide tile's frame.
            switch (i % 4) {
                case 0:
                    // Begins below the small row and its gap, 10 + 320 + 10 = 340, and runs to
                    // 990.
                    r.top = padding + smallSide + padding;
                    r.bottom = width - padding;

                    r.left = padding;
                    r.right = width - padding;
                    break;
                case 1:
                    r.top = padding;
                    r.bottom = r.top + smallSide;

                    // Small tiles step right by one side plus one gap, so lefts are 10, 340 and
                    // 670 and rights 330, 660 and 990.
                    r.left = padding * 1 + smallSide * 0;
                    r.right = r.left + smallSide;

                    break;
                case 2:
                    r.top = padding;
                    r.bottom = r.top + smallSide;

                    r.left = padding * 2 + smallSide * 1;
                    r.right = r.left + smallSide;
                    break;
                case 3:
                    r.top = padding;
                    r.bottom = r.top + smallSide;

                    r.left = padding * 3 + smallSide * 2;
                    r.right = r.left + smallSide;
                    break;
            }

            p.frame = r;

            map.put(s.getDataAtIndex(i), p);
        }


    }
}
