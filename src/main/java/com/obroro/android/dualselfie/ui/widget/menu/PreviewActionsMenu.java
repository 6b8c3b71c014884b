/*
 * A camera overlay menu with two button sets: a progress set (shoot, cancel, flash, switch camera,
 * drag handle) and an after set (accept, redo, drag handle). Clicks go to one OnActionListener,
 * and a null listener drops them. goToFinishState and goToProgressState slide one set's buttons
 * toward or away from the centre and swap the two layouts when the slide ends. moveTo repositions
 * the draggable part and shows its position as a percentage in both labels. Every view field must
 * be bound before any method here runs, and afterView wires the click handlers once that has
 * happened.
 */
package com.obroro.android.dualselfie.ui.widget.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.obroro.android.dualselfie.R;
import com.obroro.android.dualselfie.anim.AnimationHelper;
import com.obroro.android.dualselfie.anim.AttentionSeekersHelper;
import com.obroro.android.dualselfie.ui.widget.RotateImageView;
import com.obroro.android.dualselfie.ui.widget.RotateTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.menu_camera)
public class PreviewActionsMenu extends RelativeLayout {

    /**
     * Callbacks for the menu's buttons; flashClicked gets the flash button's new selected state.
     */
    public interface OnActionListener {
        void redo();

        void save();

        void backClicked();

        void redoTop();

        void redoBottom();

        void flashClicked(boolean shown);

        void shot();

        void onChangeCamera();
    }

    /**
     * May stay null; each click handler checks it before calling, so clicks before
     * setOnActionListener do nothing.
     */
    private OnActionListener listener;

    @ViewById(R.id.redo_bottom)
    RotateImageView redoBottomButton;

    @ViewById(R.id.redo_top)
    RotateImageView redoTopButton;

    @ViewById(R.id.after_layout)
    View afterLayout;

    @ViewById(R.id.drag_text_after)
    RotateTextView dragAfterText;

    @ViewById(R.id.move_menu)
    View moveMenu;

    @ViewById(R.id.snap_progress_button)
    RotateImageView snapProgressButton;

    @ViewById(R.id.drag_progress_button)
    View dragProgressButton;

    @ViewById(R.id.progress_layout)
    View progressLayout;

    @ViewById(R.id.flash_progress_button)
    RotateImageView flashProgressButton;

    @ViewById(R.id.change_camera)
    RotateImageView changeCamera;

    @ViewById(R.id.redo_after_button)
    RotateImageView redoAfterButton;

    @ViewById(R.id.accept_after_button)
    RotateImageView acceptAfterButton;

    @ViewById(R.id.cancel_progress_button)
    RotateImageView cancelProgressButton;

    @ViewById(R.id.drag_text_progress)
    RotateTextView dragProgressText;

    @ViewById(R.id.drag_after_button)
    View dragAfterButton;

    public PreviewActionsMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PreviewActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewActionsMenu(Context context) {
        super(context);
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the same absolute rotation in degrees on the rotating buttons and both percentage
     * labels, so their content can be kept upright as the device turns.
     */
    public void rotateButtons(int value) {
        snapProgressButton.setRotation(value);
        flashProgressButton.setRotation(value);
        dragProgressText.setRotation(value);
        changeCamera.setRotation(value);
        acceptAfterButton.setRotation(value);
        redoAfterButton.setRotation(value);
        dragAfterText.setRotation(value);
        redoTopButton.setRotation(value);
        redoBottomButton.setRotation(value);
    }

    /**
     * Runs only once all view fields are bound; attaching handlers earlier would dereference null
     * fields.
     */
    @AfterViews
    void afterView() {
        snapProgressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.shot();
                }
            }
        });

        cancelProgressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.backClicked();
                }
            }
        });

        flashProgressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the selected state first, so the listener gets the state after the click:
                // an unselected button reports true.
                v.setSelected(!v.isSelected());
                if (listener != null) {
                    listener.flashClicked(v.isSelected());
                }
            }
        });

        acceptAfterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.save();
                }
            }
        });

        redoAfterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.redo();
                }
            }
        });

        changeCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChangeCamera();
                }
            }
        });

        redoTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.redoTop();
                }
            }
        });

        redoBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.redoBottom();
                }
            }
        });
    }

    /**
     * Slides the flash button out from the centre, and only when it is not already on screen, so
     * repeated calls do not restart the animation.
     */
    public void showFlash() {
        if (!flashProgressButton.isShown()) {
            // Half the progress layout's inner width, e.g. width 600 with padding 20 on each side
            // gives (600 - 40) / 2 = 280; these sizes need a laid-out view, since widths are 0
            // before layout.
            int sizeMenu = (progressLayout.getWidth() - progressLayout.getPaddingLeft() - progressLayout.getPaddingRight()) / 2;
            int sizeButton = flashProgressButton.getWidth() / 2;
            Animation middleToRight = AnimationHelper.getMiddleToRightAnimation(sizeMenu, sizeButton);
            flashProgressButton.startAnimation(middleToRight);
            flashProgressButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Reverses showFlash: slides the button back to the centre and hides it only when the slide
     * ends, so it stays visible while it moves.
     */
    public void hideFlash() {
        if (flashProgressButton.isShown()) {
            int sizeMenu = (progressLayout.getWidth() - progressLayout.getPaddingLeft() - progressLayout.getPaddingRight()) / 2;
            int sizeButton = flashProgressButton.getWidth() / 2;
            Animation rightToMiddle = AnimationHelper.getRightToMiddleAnimation(sizeMenu, sizeButton);
            flashProgressButton.startAnimation(rightToMiddle);
            rightToMiddle.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // INVISIBLE rather than GONE keeps the button's space, so the layout and the
                    // widths used for the next slide do not change.
                    flashProgressButton.setVisibility(INVISIBLE);
                }
            });
        }
    }

    /**
     * Switches from the progress set to the after set, and only while the progress layout is
     * showing, so a second call during the switch does nothing.
     */
    public void goToFinishState() {
        if (progressLayout.isShown()) {
            // Progress-side sizes drive the inward slides of the progress buttons; after-side
            // sizes drive the outward slides of the after buttons.
            int sizeProgressMenu = (progressLayout.getWidth() - progressLayout.getPaddingLeft() - progressLayout.getPaddingRight()) / 2;
            int mSizeProgressBottom = cancelProgressButton.getWidth() / 2;
            int sizeAfterMenu = (afterLayout.getWidth() - afterLayout.getPaddingLeft() - afterLayout.getPaddingRight()) / 2;
            int mSizeAfterBottom = acceptAfterButton.getWidth() / 2;

            Animation leftToMiddle = AnimationHelper.getLeftToMiddleAnimation(sizeProgressMenu, mSizeProgressBottom);
            Animation rightToMiddle = AnimationHelper.getRightToMiddleAnimation(sizeProgressMenu, mSizeProgressBottom);

            Animation middleToLeft = AnimationHelper.getMiddleToLeftAnimation(sizeAfterMenu, mSizeAfterBottom);
            Animation middleToRight = AnimationHelper.getMiddleToRightAnimation(sizeAfterMenu, mSizeAfterBottom);

            // Only this animation swaps the layouts; in the finish direction it runs on the cancel
            // and drag progress buttons, so the swap happens when they reach the centre.
            leftToMiddle.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    progressLayout.setVisibility(INVISIBLE);
                    afterLayout.setVisibility(VISIBLE);
                }
            });

            animateMenuItems(true, leftToMiddle, rightToMiddle, middleToLeft, middleToRight);
        }
    }

    /**
     * Mirror of goToFinishState: runs only while the after layout is showing, slides the after
     * buttons into the centre and the progress buttons out, then swaps back.
     */
    public void goToProgressState() {
        if (afterLayout.isShown()) {
            int sizeProgressMenu = (progressLayout.getWidth() - progressLayout.getPaddingLeft() - progressLayout.getPaddingRight()) / 2;
            int sizeAfterMenu = (afterLayout.getWidth() - afterLayout.getPaddingLeft() - afterLayout.getPaddingRight()) / 2;

            int mSizeProgressBottom = cancelProgressButton.getWidth() / 2;
            int mSizeAfterBottom = acceptAfterButton.getWidth() / 2;

            // After-side sizes are used here, since the after buttons are the ones sliding inward
            // in this direction.
            Animation leftToMiddle = AnimationHelper.getLeftToMiddleAnimation(sizeAfterMenu, mSizeAfterBottom);
            Animation rightToMiddle = AnimationHelper.getRightToMiddleAnimation(sizeAfterMenu, mSizeAfterBottom);

            Animation middleToLeft = AnimationHelper.getMiddleToLeftAnimation(sizeProgressMenu, mSizeProgressBottom);
            Animation middleToRight = AnimationHelper.getMiddleToRightAnimation(sizeProgressMenu, mSizeProgressBottom);

            // In this direction leftToMiddle runs on the accept button, so the swap waits for it
            // to reach the centre.
            leftToMiddle.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    afterLayout.setVisibility(INVISIBLE);
                    progressLayout.setVisibility(VISIBLE);
                }
            });

            animateMenuItems(false, leftToMiddle, rightToMiddle, middleToLeft, middleToRight);

        }
    }

    /**
     * When true, cancel and drag-progress slide in from the left and flash and switch camera from
     * the right while accept and redo slide out; when false the roles swap. The shoot button fades
     * out and the after drag handle fades in for true, and the reverse for false.
     */
    private void animateMenuItems(boolean nextStepIsAfter, Animation left, Animation right, Animation middleToLeft, Animation middleToRight) {
        snapProgressButton.startAnimation(nextStepIsAfter ? AnimationHelper.getToTransparentAnimation() : AnimationHelper.getToOpaqueAnimation());
        cancelProgressButton.startAnimation(nextStepIsAfter ? left : middleToLeft);
        dragProgressButton.startAnimation(nextStepIsAfter ? left : middleToLeft);

        flashProgressButton.startAnimation(nextStepIsAfter ? right : middleToRight);
        changeCamera.startAnimation(nextStepIsAfter ? right : middleToRight);

        acceptAfterButton.startAnimation(!nextStepIsAfter ? left : middleToLeft);
        redoAfterButton.startAnimation(!nextStepIsAfter ? right : middleToRight);

        dragAfterButton.startAnimation(nextStepIsAfter ? AnimationHelper.getToOpaqueAnimation() : AnimationHelper.getToTransparentAnimation());
    }

    /**
     * Turns off only cancel, shoot and flash; switch camera and the after buttons keep their
     * enabled state.
     */
    public void enableMenu(boolean enabled) {
        cancelProgressButton.setEnabled(enabled);
        snapProgressButton.setEnabled(enabled);
        flashProgressButton.setEnabled(enabled);
    }

    public void animateDrag() {
        AttentionSeekersHelper.nope(dragProgressButton, 800L).start();
    }

    /**
     * Centres the draggable menu vertically on y, in this view's coordinates, by clearing
     * CENTER_IN_PARENT and setting a top margin.
     */
    public void moveTo(int y) {
        RelativeLayout.LayoutParams params = (LayoutParams) this.moveMenu.getLayoutParams();
        // Drop the centring so the top margin positions the menu
        params.addRule(CENTER_IN_PARENT, 0);
        // E.g. y = 480 with a menu height of 100 gives a top margin of 430, so the menu's middle
        // sits at 480.
        int margin = y - moveMenu.getHeight() / 2;
        params.topMargin = margin;
        moveMenu.setLayoutParams(params);
        // Integer percentage of the content view's height, e.g. y = 480 in a 1920-pixel content
        // area gives 25; the content view must have a nonzero height, or the integer division
        // throws ArithmeticException.
        int percentatge = y * 100 / getRootView().findViewById(android.R.id.content).getHeight();
        setResize(percentatge);
    }

    /**
     * GONE frees the button's space in the layout, unlike the INVISIBLE used for the flash button.
     */
    public void showTopRedo(boolean show) {
        redoTopButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void showBottomRedo(boolean show) {
        redoBottomButton.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Writes the same text to the progress and after labels, so whichever set is showing displays
     * the current position.
     */
    private void setResize(int percentatge) {
        dragProgressText.setText("" + percentatge + "%");
        dragAfterText.setText("" + percentatge + "%");
    }
}
