/*
 * Lays out two rows of two tiles with uneven widths: even rows put a three-quarter tile on the
 * left, odd rows a quarter tile, and the second tile in each row stretches to the right edge. Row
 * height equals the two-by-two square size, and rows keep stacking downward for more than four
 * items.
 */
package com.obroro.android.dualselfie.ui.freeflow;

import android.graphics.Rect;

import com.comcast.freeflow.core.FreeFlowItem;
import com.comcast.freeflow.core.Section;
import com.comcast.freeflow.layouts.FreeFlowLayout;
import com.obroro.android.dualselfie.ui.freeflow.base.SelfieBoothBaseFLowLayout;

import java.util.HashMap;

public class TwoOverTwoDeformedFlowLayout extends SelfieBoothBaseFLowLayout implements FreeFlowLayout {
    private int itemSide;
    private int smallSide;
    private int bigSide;


    private Section s;

    @Override
    public void setDimensions(int measuredWidth, int measuredHeight) {
        super.setDimensions(measuredWidth, measuredHeight);
        itemSide = (measuredWidth - padding * 3) / 2;
        // Quarter and three-quarter widths come from the space left after three gaps: width 1000,
        // padding 10 gives itemSide 485, smallSide 242 and bigSide 726.
        smallSide = (measuredWidth - padding * 3) / 4;
        bigSide = smallSide * 3;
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
                    if (rowIndex % 2 == 0) {//左に大きいエリア
                        r.right = r.left + bigSide;
                    } else {
                        r.right = r.left + smallSide;
                    }


                    break;
                case 1:
                    r.top = (rowIndex + 1) * padding + itemSide * rowIndex;
                    r.bottom = r.top + itemSide;

                    if (rowIndex % 2 == 0) {
                        // Places the right tile one gap after the left one, e.g. row 0 gives
                        // 10-736 and 746-990, row 1 gives 10-252 and 262-990.
                        r.left = padding * 2 + bigSide;
                    } else {
                        r.left = padding * 2 + smallSide;
                    }

                    r.right = width - padding;
                    break;
            }

            p.frame = r;

            map.put(s.getDataAtIndex(i), p);
        }


    }
}
