/*
 * Places section 0's items in a square that is width on each side: one wide item across the top
 * and two equal squares side by side below it. The items are padding apart and inset by padding
 * from each edge. setDimensions must run before prepareLayout, which reads smallSide. Height plays
 * no part in any frame. Each prepareLayout call builds a new map from data object to FreeFlowItem.
 */
package com.obroro.android.dualselfie.ui.freeflow.three;

import android.graphics.Rect;

import com.comcast.freeflow.core.FreeFlowItem;
import com.comcast.freeflow.core.Section;
import com.comcast.freeflow.layouts.FreeFlowLayout;
import com.obroro.android.dualselfie.ui.freeflow.base.SelfieBoothBaseFLowLayout;

import java.util.HashMap;

/**
 * Three items aligned to bottom
 * <pre>
 *     ___________
 *    |           |
 *    |           |
 *    |           |
 *    |           |
 *    |     1     |
 *    |___________|
 *    |     |     |
 *    |  2  |  3  |
 *    |_____|_____|
 * </pre>
 *
 */
public class TwoOverOneBottomFlowLayout extends SelfieBoothBaseFLowLayout implements FreeFlowLayout {
    private Section section;
    private int smallSide;

    @Override
    public void setDimensions(int width, int height) {
        super.setDimensions(width, height);
        // Two squares and three gaps fill the width: width 1000 and padding 10 give (1000 - 30) /
        // 2 = 485, and 10 + 485 + 10 + 485 + 10 = 1000; integer division drops any odd pixel.
        smallSide = ((width - padding * 3) / 2);
    }

    @Override
    public void prepareLayout() {
        map = new HashMap<Object, FreeFlowItem>();

        section = itemsAdapter.getSection(0);

        for (int i = 0; i < section.getDataCount(); i++) {
            FreeFlowItem item = new FreeFlowItem();
            item.isHeader = false;
            item.itemIndex = i;
            item.itemSection = 0;
            item.data = section.getDataAtIndex(i);

            Rect frame = new Rect();

            // With width 1000, padding 10 and side 485, as left,top to right,bottom: index 0 gets
            // (10,10)-(990,495), index 1 gets (10,505)-(495,990) and index 2 gets
            // (505,505)-(990,990).
            switch (i % 4) {
                case 0:
                    frame.top = padding;
                    frame.bottom = width - padding * 2 - smallSide;
                    frame.left = padding;
                    frame.right = width - padding;
                    break;
                case 1:
                    frame.top = width - padding - smallSide;
                    frame.bottom = frame.top + smallSide;
                    frame.left = padding * 1 + smallSide * 0;
                    frame.right = frame.left + smallSide;
                    break;
                case 2:
                    frame.top = width - padding - smallSide;
                    frame.bottom = frame.top + smallSide;
                    frame.left = padding * 2 + smallSide * 1;
                    frame.right = frame.left + smallSide;
                    break;
            }

            item.frame = frame;

            // Keyed by data object, so equal data objects share one entry and the later item
            // replaces the earlier one.
            map.put(section.getDataAtIndex(i), item);
        }
    }
}
