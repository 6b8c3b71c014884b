/*
 * Builds keyframe animations for a single view, with each keyframe placed at a fraction of the
 * total duration. tada changes the scale on both axes together with a small rotation; nope moves
 * the view sideways with translationX. Each returns one ObjectAnimator that holds every
 * PropertyValuesHolder, so a single start plays them in step and the duration covers the whole
 * sequence.
 */
package com.obroro.android.dualselfie.anim;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Animators that draw the eye to a view. Each is returned unstarted; the caller starts it.
 */
public final class AttentionSeekersHelper {

    /**
     * The private constructor keeps callers from making an instance of this static-only class.
     */
    private AttentionSeekersHelper() {
    }

    /**
     * Shrinks the view a little, then swells it to scale while it wiggles left and right, and
     * brings it back to its normal size and angle.
     */
    public static ObjectAnimator tada(View view, float scale, long duration) {
        // Fractions run from 0 to 1 across the duration. With duration 1000 and scale 1.1, the
        // view is at 0.9 from 100 to 200 ms, at 1.1 from 300 to 900 ms, and back at 1 by 1000 ms.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.1f, .9f),
                Keyframe.ofFloat(.2f, .9f),
                Keyframe.ofFloat(.3f, scale),
                Keyframe.ofFloat(.4f, scale),
                Keyframe.ofFloat(.5f, scale),
                Keyframe.ofFloat(.6f, scale),
                Keyframe.ofFloat(.7f, scale),
                Keyframe.ofFloat(.8f, scale),
                Keyframe.ofFloat(.9f, scale),
                Keyframe.ofFloat(1f, 1f));

        // Uses the same keyframes as scaleX, so the view grows and shrinks evenly without
        // stretching.
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.1f, .9f),
                Keyframe.ofFloat(.2f, .9f),
                Keyframe.ofFloat(.3f, scale),
                Keyframe.ofFloat(.4f, scale),
                Keyframe.ofFloat(.5f, scale),
                Keyframe.ofFloat(.6f, scale),
                Keyframe.ofFloat(.7f, scale),
                Keyframe.ofFloat(.8f, scale),
                Keyframe.ofFloat(.9f, scale),
                Keyframe.ofFloat(1f, 1f));

        // Rotation in degrees holds -3 from .1 to .2, then alternates between 3 and -3 every tenth
        // of the duration, starting and ending at 0.
        PropertyValuesHolder rotation = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(.1f, -3f),
                Keyframe.ofFloat(.2f, -3f),
                Keyframe.ofFloat(.3f, 3f),
                Keyframe.ofFloat(.4f, -3f),
                Keyframe.ofFloat(.5f, 3f),
                Keyframe.ofFloat(.6f, -3f),
                Keyframe.ofFloat(.7f, 3f),
                Keyframe.ofFloat(.8f, -3f),
                Keyframe.ofFloat(.9f, 3f),
                Keyframe.ofFloat(1f, 0f));

        return ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, rotation)
                .setDuration(duration);
    }

    /**
     * Shakes the view from side to side, the last two swings at half size, and leaves it where it
     * was. A full swing is a fifth of the view's width, read when this is called.
     */
    public static ObjectAnimator nope(View view, long duration) {
        // Read now, so a view not yet laid out has width 0 and the shake does not move it.
        float delta = view.getWidth() / 5f;

        // Swings are .16 of the duration apart. With width 500, delta is 100, so x goes 0, -100,
        // 100, -100, 100, -50, 50, 0.
        PropertyValuesHolder translationX = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(.1f, -delta),
                Keyframe.ofFloat(.26f, delta),
                Keyframe.ofFloat(.42f, -delta),
                Keyframe.ofFloat(.58f, delta),
                Keyframe.ofFloat(.74f, -delta / 2),
                Keyframe.ofFloat(.90f, delta / 2),
                Keyframe.ofFloat(1f, 0f));

        return ObjectAnimator.ofPropertyValuesHolder(view, translationX)
                .setDuration(duration);
    }
}
