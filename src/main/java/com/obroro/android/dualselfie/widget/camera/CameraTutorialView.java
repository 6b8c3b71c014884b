/*
 * Runs a drag tutorial. The user drags a handle vertically, it follows the finger and shows its
 * position as a percentage of the view height, and releasing it far enough from the centre shows a
 * congratulations view that fades in and out. The state moves from TO_BE_CLICKED through
 * CONGRATULATIONS to DONE via toNextState, and reaching DONE calls OnTutorialListener.onComplete.
 * Every touch event handled on the handle is also forwarded to the listener's onTouch.
 */
package com.obroro.android.dualselfie.widget.camera;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroro.android.dualselfie.R;
import com.obroro.android.dualselfie.basic.DisplayUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.camera_tutorial)
public class CameraTutorialView extends RelativeLayout {

    // --------------------------------------------------------------
    private enum TutorialState {
        TO_BE_CLICKED,
        CONGRATULATIONS,
        DONE
    }

    // --------------------------------------------------------------
    public interface OnTutorialListener {

        public void onTouch(MotionEvent event);
        public void onComplete();
    }

    // --------------------------------------------------------------

    private TutorialState currentState = TutorialState.TO_BE_CLICKED;
    /**
     * Optional; each callback is skipped while it is null.
     */
    private OnTutorialListener listener;

    @ViewById(R.id.tutorial_click_button)
    TextView tutorialClick;

    @ViewById(R.id.tutorial_line)
    View tutorialLine;

    @ViewById(R.id.tutorial_click_layout)
    View tutorialClickLayout;

    @ViewById(R.id.tutorial_congrats)
    View tutorialCongrats;

    // --------------------------------------------------------------

    public CameraTutorialView(Context context) {
        super(context);
    }

    public CameraTutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraTutorialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTutorialListener(OnTutorialListener listener) {
        this.listener = listener;
    }

    @AfterViews
    void afterViews() {

    }

    /**
     * Leaving TO_BE_CLICKED shows the congratulations view, and that display itself calls back
     * into this method.
     */
    private void toNextState() {
        switch (currentState) {
            case TO_BE_CLICKED :
                currentState = TutorialState.CONGRATULATIONS;
                showView(tutorialCongrats);
                break;
            case CONGRATULATIONS :
                currentState = TutorialState.DONE;
                if (listener != null) listener.onComplete();
                break;
            case DONE :
            default :
                break;
        }
    }
    // --------------------------------------------------------------

    @Touch(R.id.tutorial_click_layout)
    void onTouchClick(View view, MotionEvent motionEvent) {
        // Edits the handle's existing params in place; they are reapplied after the switch so the
        // new margin takes effect.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int rawY = (int)DisplayUtil.rawYWithoutNotifBar(getContext(), motionEvent.getRawY());
        boolean isUp = false;

        // Actions other than these four skip positioning but are still passed to the listener
        // below.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP :
            case MotionEvent.ACTION_CANCEL :
                isUp = true;
                // falls through: released touches are positioned like moves
            case MotionEvent.ACTION_DOWN :
            case MotionEvent.ACTION_MOVE :
                setViewPressed(view, motionEvent.getAction());
                // out-of-range positions are ignored entirely
                if (invalidMove(rawY)) return;

                // The centring rule must be cleared, or RelativeLayout would keep the handle
                // centred and ignore topMargin.
                params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                // Centres the handle on the finger: with a handle height of 100 and rawY 600, the
                // top margin becomes 550.
                params.topMargin = rawY - view.getHeight()/2;
                showPercent(rawY);
                break;
        }
        view.setLayoutParams(params);

        if (isUp) {
            // A single successful release passes through both states. showView reaches
            // showCongratsAlpha, whose toNextState leaves TO_BE_CLICKED and calls showView again.
            // That nested call reaches DONE and calls onComplete, and the toNextState below then
            // finds DONE and does nothing.
            if (checkMoveToTarget(rawY)) {
                // Detaching the listener means later drags no longer reach onTouchClick.
                view.setOnTouchListener(null);
                showView(tutorialCongrats);
                toNextState();
            }
        }

        if (listener != null) {
            listener.onTouch(motionEvent);
        }
    }

    private void showPercent(int y) {
        int totalHeight = getHeight();
        // Integer arithmetic truncates the result: with a height of 1400 and y 350, the label
        // reads 25%.
        int percent = y * 100 / totalHeight;
        tutorialClick.setText(percent + "%");
        tutorialClick.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dipToPx(getContext(), 15));
    }

    private void setViewPressed(View view, int action) {
        // UP and CANCEL clear the pressed look; DOWN and MOVE set it.
        boolean pressed = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        view.setPressed(pressed);
    }

    private boolean invalidMove(int y) {
        int totalHeight = getHeight();
        int nParts = totalHeight / 7;
        // Uses the same seventh margins as the split view: for a height of 1400, positions from
        // 200 to 1200 are valid.
        return y < nParts || y > (totalHeight - nParts);
    }

    private boolean checkMoveToTarget(int y) {
        int totalHeight = getHeight();
        // For a height of 1400, nParts is (int)666.67, so 666. Releasing at 666 through 734 does
        // not count, and together with invalidMove the target bands are 200–665 and 735–1200.
        int nParts = (int)(totalHeight / 2.1f);
        return y < nParts || y > (totalHeight - nParts);
    }

    // --------------------------------------------------------------

    private void showView(View view) {
        // Shows exactly one stage. Passing tutorialLine shows both the handle and the line, while
        // tutorialCongrats hides the handle and the line.
        showClick(view == tutorialClickLayout || view == tutorialLine);
        showMoveHere(view == tutorialLine);
        showCongrats(view == tutorialCongrats);
    }

    private void showClick(boolean show) {
        tutorialClickLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        // A hidden handle is also disabled, so it cannot be pressed while GONE.
        tutorialClickLayout.setEnabled(show);
    }

    private void showMoveHere(boolean show) {
        tutorialLine.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void showCongrats(boolean show) {
        tutorialCongrats.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        if (show) showCongratsAlpha();
    }

    /**
     * Fades the view in over 1000 ms, then waits 1200 ms before fading it out. The fade-out runs
     * only if the view is still shown at that moment.
     */
    private void showCongratsAlpha() {
        toNextState();
        Animation hyperspaceJumpAnimation = new AlphaAnimation(0.0f, 1.0f);
        hyperspaceJumpAnimation.setDuration(1000);
        hyperspaceJumpAnimation.setAnimationListener( new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                // Created inside onAnimationEnd, so the Runnable is posted to that thread's
                // looper, the one running the animation.
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        if (tutorialCongrats != null && tutorialCongrats.isShown()) {
                            hideCongratsAlpha();
                        }
                    }
                };
                handler.postDelayed(r, 1200);
            }
        });
        tutorialCongrats.startAnimation(hyperspaceJumpAnimation);
    }

    private void hideCongratsAlpha() {
        AlphaAnimation fade = new AlphaAnimation(1, 0);
        fade.setDuration(500);
        // Fill-after keeps alpha at 0 once the fade ends, so the view does not flash back before
        // it is set to GONE.
        fade.setFillAfter(true);
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                tutorialCongrats.setVisibility(GONE);
            }

        });
        tutorialCongrats.startAnimation(fade);
    }

}
