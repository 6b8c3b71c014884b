/*
 * Lays out a tall tile on the left with three small square tiles stacked in a right-hand column,
 * all within a width-by-width area; slots repeat every four items and frames are keyed by data, so
 * setDimensions must run before prepareLayout.
 */
package com.obroro.android.dualselfie.ui.freeflow;

import android.graphics.Rect;

import com.comcast.freeflow.core.FreeFlowItem;
import com.comcast.freeflow.core.Section;
import com.comcast.freeflow.layouts.FreeFlowLayout;
import com.obroro.android.dualselfie.ui.freeflow.base.SelfieBoothBaseFLowLayout;

import java.util.HashMap;

public class ThreeOverOneRightFlowLayout extends SelfieBoothBaseFLowLayout implements FreeFlowLayout {
    private int smallSide;

    private Section s;

    @Override
    public void setDimensions(int measuredWidth, int measuredHeight) {
        super.setDimensions(measuredWidth, measuredHeight);
        // Three tiles and four gaps: width 1000, padding 10 gives (1000 - 40) / 3 = 320.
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

                    r.left = padding;
                    // Ends one gap before the right column: 1000 - 20 - 320 = 660.
                    r.right = width - padding * 2 - smallSide;
                    break;
                case 1:
                    // Tops run 10, 340 and 670 for slots 1 to 3 in the example.
                    r.top = padding * 1 + smallSide * 0;
                    r.bottom = r.top + smallSide;

                    // The right column is anchored to the right edge, so with the example it spans
                    // 670 to 990; the gap to the tall tile stays exactly one padding and any
                    // rounding remainder widens the tall tile instead.
                    r.left = width - padding - smallSide;
                    r.right = r.left + smallSide;

                    break;
                case 2:
                    r.top = padding * 2 + smallSide * 1;
                    r.bottom = r.top + smallSide;

                    r.left = width - padding - smallSide;
                    r.right = r.left + smallSide;
                    break;
                case 3:
                    r.top = padding * 3 + smallSide * 2;
                    r.bottom = r.top + smallSide;

                    r.left = width - padding - smallSide;
                    r.right = r.left + smallSide;
                    break;
            }

            p.frame = r;

            map.put(s.getDataAtIndex(i), p);
        }


    }
}
