// Stand-in for the FreeFlow library's FreeFlowEventListener (com.comcast.freeflow, not served):
// what a FreeFlowContainer reports about its layout passes.
package com.comcast.freeflow.core;

import com.comcast.freeflow.layouts.FreeFlowLayout;

public interface FreeFlowEventListener {

    void onLayoutChanging(FreeFlowLayout oldLayout, FreeFlowLayout newLayout);

    /**
     * The layout has computed the item frames for the container's size.
     */
    void layoutComputed();

    /**
     * The item views have been placed in their frames.
     */
    void layoutComplete(boolean areTransitionAnimationsPlaying);

    void layoutChangeAnimationsStarting();

    void layoutChangeAnimationsComplete();

    /**
     * The container was told that the adapter's data changed.
     */
    void dataChanged();
}
