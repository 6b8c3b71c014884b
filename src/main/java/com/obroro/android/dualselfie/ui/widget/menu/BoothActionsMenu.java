/*
 * Camera screen button bar that forwards button presses to an OnActionListener. afterView wires
 * every button once the annotated fields are bound, and each click is dropped while no listener is
 * set. rotateButtons turns the buttons together, and showFlash and hideFlash animate the flash
 * button in and out using the progress layout's width. The wiring and the other public methods all
 * use the bound fields, so they work only after the views are bound.
 */
package com.obroro.android.dualselfie.ui.widget.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.obroro.android.dualselfie.R;
import com.obroro.android.dualselfie.anim.AnimationHelper;
import com.obroro.android.dualselfie.ui.widget.RotateImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.menu_booth)
public class BoothActionsMenu extends RelativeLayout {

    /**
     * Receives the menu's button presses; the flash callback gets the button's selected state
     * after the toggle.
     */
    public interface OnActionListener {

        void flashClicked(boolean selected);

        void shot();

        void save();

        void redo();

        void onChangeCamera();

        void onGallery();

        void backClicked();
    }

    @ViewById(R.id.redo_after_button)
    RotateImageView redoAfterButton;

    @ViewById(R.id.change_camera)
    RotateImageView changeCamera;

    @ViewById(R.id.cancel_progress_button)
    RotateImageView cancelProgressButton;

    @ViewById(R.id.snap_progress_button)
    RotateImageView snapProgressButton;

    @ViewById(R.id.accept_after_button)
    RotateImageView acceptAfterButton;


    @ViewById(R.id.progress_layout)
    View progressLayout;

    @ViewById(R.id.gallery_camera)
    RotateImageView galleryButton;

    @ViewById(R.id.flash_progress_button)
    RotateImageView flashProgressButton;

    @ViewById(R.id.after_layout)
    View afterLayout;

    private OnActionListener listener;

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public BoothActionsMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BoothActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoothActionsMenu(Context context) {
        super(context);
    }

    /**
     * The cancel button is left out, so it keeps its own rotation while the others turn.
     */
    public void rotateButtons(int degrees) {
        snapProgressButton.setRotation(degrees);
        flashProgressButton.setRotation(degrees);
        changeCamera.setRotation(degrees);
        acceptAfterButton.setRotation(degrees);
        redoAfterButton.setRotation(degrees);
        galleryButton.setRotation(degrees);
    }

    @AfterViews
    void afterView() {
        snapProgressButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.shot();
                }
            }
        });
        cancelProgressButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.backClicked();
                }
            }
        });
        flashProgressButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Toggles selection first, so the listener receives the new state: a first click
                // reports true.
                v.setSelected(!v.isSelected());
                if (listener != null) {
                    listener.flashClicked(v.isSelected());
                }
            }
        });
        acceptAfterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {

                if (listener != null) {
                    listener.save();
                }
            }
        });
        redoAfterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.redo();
                }
            }
        });
        changeCamera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onChangeCamera();
                }
            }
        });
        this.galleryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onGallery();
                }
            }
        });
    }

    /**
     * isShown is false when the button or any ancestor is not visible, so this also runs if the
     * bar itself was hidden. xMiddle is half the progress layout's content width: width 720 with
     * 20 px padding per side gives 340; a 96 px button gives 48 for its centre.
     */
    public void showFlash() {
        if (!flashProgressButton.isShown()) {
            int xMiddle = (progressLayout.getWidth() - progressLayout.getPaddingLeft() - progressLayout.getPaddingRight()) / 2;
            int xCurrentCenterRight = flashProgressButton.getWidth() / 2;

            Animation anim = AnimationHelper.getMiddleToRightAnimation(xMiddle, xCurrentCenterRight);
            flashProgressButton.startAnimation(anim);
            // Made visible right after the animation starts so the animated entry is drawn.
            flashProgressButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the same position values as showFlash, then hides the button only when the animation
     * ends, so it stays visible while moving.
     */
    public void hideFlash() {
        if (flashProgressButton.isShown()) {
            int xMiddle = (progressLayout.getWidth() - progressLayout.getPaddingLeft() - progressLayout.getPaddingRight()) / 2;
            int xCurrentCenterRight = flashProgressButton.getWidth() / 2;
            Animation anim = AnimationHelper.getRightToMiddleAnimation(xMiddle, xCurrentCenterRight);
            flashProgressButton.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    //do nothing
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // INVISIBLE keeps the button's layout space, so the other buttons do not
                    // shift.
                    flashProgressButton.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    //do nothing
                }
            });

        }
    }
}
