/*
 * Enumerates the eight selectable four-slot arrangements, each tying a slot count, a
 * FreeFlowLayout implementation class and a preview drawable together. Callers pick a constant,
 * show its preview resource, and ask for a layout object, which is built reflectively through the
 * class's accessible no-argument constructor, so every call returns a new instance.
 */
package com.obroro.android.dualselfie.ui.freeflow;

import com.comcast.freeflow.layouts.FreeFlowLayout;
import com.obroro.android.dualselfie.R;
import com.obroro.android.dualselfie.ui.freeflow.four.FourFullHeightFlowLayout;
import com.obroro.android.dualselfie.ui.freeflow.four.FourFullWidthFlowLayout;

public enum FlowLayout {
    TWO_OVER_TWO(2 * 2, com.obroro.android.dualselfie.ui.freeflow.four.TwoOverTwoFlowLayout.class,
            R.drawable.ic_two_over_two),
    FULL_WIDTH(2 * 2, FourFullWidthFlowLayout.class, R.drawable.ic_full_width),
    FULL_HEIGHT(2 * 2, FourFullHeightFlowLayout.class, R.drawable.ic_full_height),
    THREE_OVER_ONE_RIGHT(2 * 2, com.obroro.android.dualselfie.ui.freeflow.four.ThreeOverOneRightFlowLayout.class,
            R.drawable.ic_three_over_one_right),
    THREE_OVER_ONE_LEFT(2 * 2, com.obroro.android.dualselfie.ui.freeflow.four.ThreeOverOneLeftFlowLayout.class,
            R.drawable.ic_three_over_one_left),
    THREE_OVER_ONE_TOP(2 * 2, com.obroro.android.dualselfie.ui.freeflow.four.ThreeOverOneTopFlowLayout.class,
            R.drawable.ic_three_over_one_top),
    THREE_OVER_ONE_BOTTOM(2 * 2, com.obroro.android.dualselfie.ui.freeflow.four.ThreeOverOneBottomFlowLayout.class,
            R.drawable.ic_three_over_one_bottom),
    TWO_OVER_TWO_DEF(2 * 2, com.obroro.android.dualselfie.ui.freeflow.four.TwoOverTwoDeformedFlowLayout.class,
            R.drawable.ic_two_over_two_def)

    ;


    private int numSlots;//the number of item slots in the layout
    /**
     * Held as a raw Class, but the constructor only accepts FreeFlowLayout subclasses, which is
     * what makes the casts in both factory methods hold.
     */
    private Class layoutClass;
    private int previewResId;


    FlowLayout(int numSlots, Class<? extends FreeFlowLayout> layout, int previewResId) {
        this.numSlots = numSlots;
        this.layoutClass = layout;
        this.previewResId = previewResId;
    }


    /**
     * Static twin of the instance method; passing null throws NullPointerException rather than
     * returning null.
     */
    public static FreeFlowLayout getFlowLayoutInstance(FlowLayout layout) {
        try {
            return (FreeFlowLayout) layout.layoutClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached only when newInstance fails, for example when the class has no accessible
        // no-argument constructor; the stack trace is printed and callers get null, so they must
        // check the result.
        return null;
    }

    public static int getPreviewResId(FlowLayout layout) {
        return layout.previewResId;
    }


    public FreeFlowLayout getFlowLayoutInstance() {
        try {
            return (FreeFlowLayout) layoutClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getPreviewResId() {
        return previewResId;
    }

    public int getNumSlots() {
        return numSlots;
    }
}
