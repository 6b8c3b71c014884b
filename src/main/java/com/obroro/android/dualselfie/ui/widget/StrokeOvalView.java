/*
 * Draws a filled oval with an outline: a white oval filling the whole canvas, then a black oval
 * inset by 2 pixels on every side, which leaves a 2-pixel ring. Both colors can be replaced
 * through the setters, and the view measures itself square.
 */
package com.obroro.android.dualselfie.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class StrokeOvalView extends View {
    private Paint strokePaint = new Paint();
    private Paint solidPaint = new Paint();

    public StrokeOvalView(final Context context) {
        super(context, null);
        init();
    }

    public StrokeOvalView(final Context context, final AttributeSet atributtes) {
        super(context, atributtes, 0);
        init();
    }

    public StrokeOvalView(final Context context, final AttributeSet attributes, final int defaultStyle) {
        super(context, attributes, defaultStyle);
        init();
    }


    private void init() {
        strokePaint.setColor(Color.WHITE);
        solidPaint.setColor(Color.BLACK);
        strokePaint.setAntiAlias(true);
        solidPaint.setAntiAlias(true);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) { //Uses the width spec for both sides so the view stays square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public void draw(Canvas canvas) {
        // The ovals are painted after super.draw, so they cover the background and anything onDraw
        // produced.
        super.draw(canvas);

        RectF stroke = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawOval(stroke, strokePaint);

        // On a 100 by 100 canvas the inner oval spans 2 to 98 on both axes, leaving a 2-pixel
        // white ring.
        RectF solid = new RectF(2, 2, canvas.getWidth() - 2, canvas.getHeight() - 2);
        canvas.drawOval(solid, solidPaint);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

    }

    /**
     * The new color appears on the next redraw; neither setter asks for one itself.
     */
    public void setNewSolidColor(int newColor) {
        solidPaint.setColor(newColor);
    }

    public void setNewStrokeColor(int newColor) {
        strokePaint.setColor(newColor);
    }
}
