// Stand-in for the FreeFlow library's SectionedAdapter (com.comcast.freeflow, not served): the
// data a layout reads and the views a FreeFlowContainer shows for it.
package com.comcast.freeflow.core;

import android.view.View;
import android.view.ViewGroup;

public interface SectionedAdapter {

    /**
     * The library's adapter also declares section counts and header views.
     */
    Section getSection(int index);

    /**
     * The view for one item; convertView is a view this adapter made before for the same item,
     * or null.
     */
    View getItemView(int section, int position, View convertView, ViewGroup parent);
}
