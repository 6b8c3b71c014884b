// Stand-in for the FreeFlow library's Section (com.comcast.freeflow, not served): the data
// items of one section of an adapter.
package com.comcast.freeflow.core;

import java.util.ArrayList;

public class Section {

    private final ArrayList<Object> data = new ArrayList<Object>();

    public void addItem(Object item) {
        data.add(item);
    }

    public int getDataCount() {
        return data.size();
    }

    public Object getDataAtIndex(int index) {
        return data.get(index);
    }
}
