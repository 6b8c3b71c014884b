// Stand-in for the FreeFlow library's FreeFlowItem (com.comcast.freeflow, not served): one item
// of a layout and the frame it takes in the container.
package com.comcast.freeflow.core;

import android.graphics.Rect;

public class FreeFlowItem {

    public boolean isHeader;

    public int itemIndex;

    public int itemSection;

    public Object data;

    public Rect frame;
}
