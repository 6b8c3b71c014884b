/*
 * Places section 0's items in a square that is width on each side: one tall item down the left
 * half and two equal squares stacked in the right column. The items are padding apart and inset by
 * padding from each edge. setDimensions must run before prepareLayout, which reads smallSide, and
 * height is not used in any frame.
 */
package com.obroro.android.dualselfie.ui.freeflow.three;

import android.graphics.Rect;

import com.comcast.freeflow.core.FreeFlowItem;
import com.comcast.freeflow.core.Section;
import com.comcast.freeflow.layouts.FreeFlowLayout;
import com.obroro.android.dualselfie.ui.freeflow.base.SelfieBoothBaseFLowLayout;

import java.util.HashMap;

/**
 * Three items aligned to right
 * <pre>
 *     ___________
 *    |     |     |
 *    |     |     |
 *    |  1  |  2  |
 *    |     |_____|
 *    |     |     |
 *    |     |  3  |
 *    |_____|_____|
 * </pre>
 *
 */
public class TwoOverOneRightFlowLayout extends SelfieBoothBaseFLowLayout implements FreeFlowLayout {
    private Section section;
    private int smallSide;

    @Override
    public void setDimensions(int width, int height) {
        super.setDimensions(width, height);
        // Two squares and three gaps span the width: width 1000 and padding 10 give (1000 - 30) /
        // 2 = 485; integer division drops an odd pixel.
        smallSide = ((width - padding * 3) / 2);
    }

    @Override
    public void prepareLayout() {
        // Rebuilt on every call, so items from earlier data do not linger.
        map = new HashMap<Object, FreeFlowItem>();

        // Only the adapter's first section is laid out.
        section = itemsAdapter.getSection(0);

        for (int i = 0; i < section.getDataCount(); i++) {
            FreeFlowItem item = new FreeFlowItem();
            item.isHeader = false;
            item.itemIndex = i;
            item.itemSection = 0;
            item.data = section.getDataAtIndex(i);

            Rect frame = new Rect();

            // With width 1000, padding 10 and side 485, as left,top to right,bottom: index 0 gets
            // (10,10)-(495,990), index 1 gets (505,10)-(990,495) and index 2 gets
            // (505,505)-(990,990).
            switch (i % 4) {
                case 0:
                    frame.top = padding;
                    frame.bottom = width - padding;
                    frame.left = padding;
                    frame.right = width - padding * 2 - smallSide;
                    break;
                case 1:
                    frame.top = padding * 1 + smallSide * 0;
                    frame.bottom = frame.top + smallSide;
                    frame.left = width - padding - smallSide;
                    frame.right = frame.left + smallSide;
                    break;
                case 2:
                    frame.top = padding * 2 + smallSide * 1;
                    frame.bottom = frame.top + smallSide;
                    frame.left = width - padding - smallSide;
                    frame.right = frame.left + smallSide;
                    break;
            }

            item.frame = frame;

            // Equal data objects share a key, so the later item replaces the earlier one.
            map.put(section.getDataAtIndex(i), item);
        }
    }
}
