// Stand-in for the FreeFlow library's FreeFlowLayout (com.comcast.freeflow, not served): what a
// FreeFlowContainer asks of a layout.
package com.comcast.freeflow.layouts;

import com.comcast.freeflow.core.FreeFlowItem;
import com.comcast.freeflow.core.SectionedAdapter;

import java.util.Map;

/**
 * The library's layout also reports content size, scrolling and item lookups.
 */
public interface FreeFlowLayout {

    void setAdapter(SectionedAdapter adapter);

    /**
     * The container's measured size, given before each prepareLayout.
     */
    void setDimensions(int measuredWidth, int measuredHeight);

    /**
     * Computes every item's frame from the adapter's data and the last dimensions.
     */
    void prepareLayout();

    /**
     * The items computed by the last prepareLayout, keyed by their data.
     */
    Map<Object, FreeFlowItem> getItemProxies();
}
