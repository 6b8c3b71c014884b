/*
 * Converts dp to whole pixels, and finds a view's offset within the activity's content view by
 * adding getTop or getLeft up the parent chain.
 */
package com.obroro.android.dualselfie;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

public class Utils {
    public static int dpToPx(float dp, Resources resources) {
        float px = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics() );
        // The cast truncates; for example, 10.5dp at density 1.5 gives 15.75, and 15 is returned.
        return (int) px;
    }

    public static int getRelativeTop(View myView) {
        // The view must sit inside android.R.id.content, and the content view's own offset is
        // included in the sum.
        if (myView.getId() == android.R.id.content)
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }
    public static int getRelativeLeft(View myView) {
        if (myView.getId() == android.R.id.content)
            return myView.getLeft();
        else
            return myView.getLeft() +getRelativeLeft((View) myView.getParent());
    }
}
