/*
 * Lays out a tall tile on the right with three small square tiles stacked in a left column, inside
 * a width-by-width area; item index modulo four selects the slot, and setDimensions must run first
 * so the small side is set.
 */
package com.obroro.android.dualselfie.ui.freeflow;

import android.graphics.Rect;

import com.comcast.freeflow.core.FreeFlowItem;
import com.comcast.freeflow.core.Section;
import com.comcast.freeflow.layouts.FreeFlowLayout;
import com.obroro.android.dualselfie.ui.freeflow.base.SelfieBoothBaseFLowLayout;

import java.util.HashMap;

public class ThreeOverOneLeftFlowLayout extends SelfieBoothBaseFLowLayout implements FreeFlowLayout {
    private int smallSide;

    private Section s;

    @Override
    public void setDimensions(int measuredWidth, int measuredHeight) {
        super.setDimensions(measuredWidth, measuredHeight);
        // Four padding gaps around three tiles; width 1000, padding 10 gives (1000 - 40) / 3 =
        // 320.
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

            switch (i % 4) {
                case 0:
                    r.top = padding;
                    r.bottom = width - padding;

                    // Starts after the left column and its gap: 10 + 320 + 10 = 340, so the tall
                    // tile spans 340 to 990 horizontally.
                    r.left = padding + smallSide + padding;
                    r.right = width - padding;
                    break;
                case 1:
                    // Small tiles step down by one side plus one gap, giving tops 10, 340 and 670
                    // for slots 1 to 3 in the example.
                    r.top = padding * 1 + smallSide * 0;
                    r.bottom = r.top + smallSide;

                    r.left = padding;
                    r.right = r.left + smallSide;

                    break;
                case 2:
                    r.top = padding * 2 + smallSide * 1;
                    r.bottom = r.top + smallSide;

                    r.left = padding;
                    r.right = r.left + smallSide;
                    break;
                case 3:
                    r.top = padding * 3 + smallSide * 2;
                    r.bottom = r.top + smallSide;

                    r.left = padding;
                    r.right = r.left + smallSide;
                    break;
            }

            p.frame = r;

            map.put(s.getDataAtIndex(i), p);
        }


    }
}
