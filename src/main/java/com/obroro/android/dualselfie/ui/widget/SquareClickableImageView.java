/*
 * Makes the pressed-overlay image view square by overriding only measurement. The overlay, the
 * click handling and the inner ImageView all come unchanged from ClickableImageView.
 */
package com.obroro.android.dualselfie.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ClickableImageView whose height always equals its measured width.
 */
public class SquareClickableImageView extends ClickableImageView {

    public SquareClickableImageView(Context context) {
        super(context);
    }

    public SquareClickableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareClickableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Measured once to find the width, then again at exactly width by width so the image fills
     * the square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, a first pass measuring 300 px wide becomes 300 by 300 whatever height the
        // parent offered, and the inner ImageView is measured to that square too.
        int size = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        super.onMeasure(size, size);
    }
}
