package com.obroro.android.dualselfie.anim;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Static factory for the dual-selfie slide and fade animations; it cannot be instantiated.
 */
public final class AnimationHelper {

    private AnimationHelper() {
    }

    // Translate Left to middle an add transparency
    public static Animation getLeftToMiddleAnimation(int halfParent, int halfChild) {

        // false keeps each child's own interpolator, so the accelerate curve is not applied to the
        // fade.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(true);

        Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, halfParent - halfChild,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        setCommonAttibutesAnimation(translate);
        translate.setInterpolator(new AccelerateInterpolator());

        set.addAnimation(translate);

        addToTransparentAlphaAnimation(set);

        return set;
    }

    // Translate Right to middle an add transparency
    public static Animation getRightToMiddleAnimation(int halfParent, int halfChild) {

        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(true);

        // Same distance, negated, for a view that starts at the right edge.
        Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, -(halfParent - halfChild),
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        setCommonAttibutesAnimation(translate);
        translate.setInterpolator(new AccelerateInterpolator());

        set.addAnimation(translate);

        addToTransparentAlphaAnimation(set);
        return set;
    }

    // Translate middle to left an add opacity
    public static Animation getMiddleToLeftAnimation(int halfParent, int halfChild) {

        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(true);

        // Reverse of the left-to-middle slide: it starts displaced by the centre offset and
        // returns to its own position. The bounce gives a landing effect.
        Animation translate = new TranslateAnimation(Animation.ABSOLUTE, halfParent - halfChild, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        setCommonAttibutesAnimation(translate);
        translate.setInterpolator(new BounceInterpolator());

        set.addAnimation(translate);

        addToOpaqueAlphaAnimation(set);
        return set;
    }

    // Translate middle to right an add opacity
    public static Animation getMiddleToRightAnimation(int halfParent, int halfChild) {

        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(true);

        Animation translate = new TranslateAnimation(Animation.ABSOLUTE, -(halfParent - halfChild), Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        setCommonAttibutesAnimation(translate);
        translate.setInterpolator(new BounceInterpolator());

        set.addAnimation(translate);

        addToOpaqueAlphaAnimation(set);
        return set;
    }

    /* Decrease alpha */
    public static Animation getToTransparentAnimation() {
        final float FROM_ALPHA = 1.0f;
        // Fades to 0.1 rather than 0, so the view stays faintly visible.
        final float TO_ALPHA = 0.1f;

        AlphaAnimation alphaAnimation = new AlphaAnimation(FROM_ALPHA, TO_ALPHA);
        setCommonAttibutesAnimation(alphaAnimation);
        return alphaAnimation;
    }

    /* Increase alpha */
    public static Animation getToOpaqueAnimation() {
        final float FROM_ALPHA = 0.1f;
        final float TO_ALPHA = 1.0f;

        AlphaAnimation alphaAnimation = new AlphaAnimation(FROM_ALPHA, TO_ALPHA);
        setCommonAttibutesAnimation(alphaAnimation);
        return alphaAnimation;
    }

    /* Translate to transparent. Add into the current animationSet */
    private static void addToTransparentAlphaAnimation(AnimationSet animationSet) {

        Animation alphaAnimation = getToTransparentAnimation();
        animationSet.addAnimation(alphaAnimation);

    }

    /* Translate to opaque. Add into the current animationSet */
    private static void addToOpaqueAlphaAnimation(AnimationSet animationSet) {

        Animation alphaAnimation = getToOpaqueAnimation();
        animationSet.addAnimation(alphaAnimation);
    }

    private static void setCommonAttibutesAnimation(Animation animation) {

        // Every animation here shares a 300 ms duration and fill-after, which keeps the last frame
        // instead of snapping back to the layout position and alpha. A set needs its own
        // fill-after as well, since the view reads it from the set.
        final long DURATION = 300;
        final boolean FILL_AFTER = true;

        animation.setDuration(DURATION);
        animation.setFillAfter(FILL_AFTER);
    }

}
