// Stand-in for balysv's material-ripple MaterialRippleLayout: the served 1.0.2 keeps startRipple
// private and has no setCoords. A FrameLayout that grows a filled circle over its children.
package com.balysv.materialripple;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * startRipple grows a translucent circle from the point given to setCoords until it covers the
 * whole layout, and leaves it there; setRadius(0) takes it away again.
 */
public class MaterialRippleLayout extends FrameLayout {

    private static final long RIPPLE_DURATION = 300;
    private static final int RIPPLE_COLOR = 0x33000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private int coordX;
    private int coordY;
    private ValueAnimator rippleAnimator;

    public MaterialRippleLayout(Context context) {
        this(context, null);
    }

    /**
     * attrs go only to FrameLayout and no touch is handled, so a ripple starts only from
     * startRipple; the library's layout is styled from XML attributes and ripples on touch.
     */
    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(RIPPLE_COLOR);
    }

    /**
     * Sets the circle's radius at once, stopping a running ripple (whose callback then does not
     * run).
     */
    public void setRadius(float radius) {
        cancelRipple();
        applyRadius(radius);
    }

    public float getRadius() {
        return radius;
    }

    /** The ripple's centre, in this layout's coordinates. */
    public void setCoords(int x, int y) {
        coordX = x;
        coordY = y;
    }

    /**
     * Grows the circle from 0 until it reaches the farthest corner, then runs the callback if it
     * is not null.
     */
    public void startRipple(final Runnable callback) {
        cancelRipple();
        float endRadius = Math.max(
                Math.max(distanceTo(0, 0), distanceTo(getWidth(), 0)),
                Math.max(distanceTo(0, getHeight()), distanceTo(getWidth(), getHeight())));
        rippleAnimator = ValueAnimator.ofFloat(0f, endRadius);
        rippleAnimator.setDuration(RIPPLE_DURATION);
        rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyRadius((Float) animation.getAnimatedValue());
            }
        });
        rippleAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (rippleAnimator == animation) {
                    rippleAnimator = null;
                }
                if (!cancelled && callback != null) {
                    callback.run();
                }
            }
        });
        rippleAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (radius > 0) {
            canvas.drawCircle(coordX, coordY, radius, paint);
        }
    }

    private void cancelRipple() {
        if (rippleAnimator != null) {
            ValueAnimator running = rippleAnimator;
            rippleAnimator = null;
            running.cancel();
        }
    }

    private void applyRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    private float distanceTo(int x, int y) {
        return (float) Math.hypot(x - coordX, y - coordY);
    }
}
