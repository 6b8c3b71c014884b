/*
 * Shows three tutorial panels, enlarges and bolds part of each panel's text, and fades the panels
 * in one after another before the go button. The button stays disabled until its own animation
 * ends. At that point the listener hears onLastViewShown, and later button clicks send
 * onGoTutorial.
 */
package com.obroro.android.dualselfie.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.obroro.android.dualselfie.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;

@EFragment(R.layout.fragment_tutorial)
public class TutorialFragment extends Fragment {

	/**
	 * May be null; every callback checks it before use.
	 */
	private OnTutorialActionListener listener;

	@ViewById(R.id.front)
	View frontTutorial;

	@ViewById(R.id.back)
	View backTutorial;

	@ViewById(R.id.button)
	View goButton;

	@ViewById(R.id.filter)
	View filterTutorial;

	/**
	 * Each field gets its own animation loaded from the same resource, so setting one start offset
	 * in afterViews does not change the others.
	 */
	@AnimationRes(R.anim.tutorial)
	Animation frontAnim;

	@AnimationRes(R.anim.tutorial)
	Animation backAnim;

	@AnimationRes(R.anim.tutorial)
	Animation filterAnim;

	@AnimationRes(R.anim.tutorial_button)
	Animation buttonAnim;

	@ViewById(R.id.front_text)
	TextView frontText;
	@ViewById(R.id.back_text)
	TextView backText;
	@ViewById(R.id.filter_text)
	TextView filterText;

	public interface OnTutorialActionListener {

		void onLastViewShown();

		void onGoTutorial();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@AfterViews
	void afterViews() {
		// The start and end offsets come from integer resources, so they must match the text of
		// each panel.
		spanTextView(frontText, getResources().getInteger(R.integer.tutorial_front_span_start), getResources().getInteger(R.integer.tutorial_front_span_end));
		spanTextView(backText, getResources().getInteger(R.integer.tutorial_back_span_start), getResources().getInteger(R.integer.tutorial_back_span_end));
		spanTextView(filterText, getResources().getInteger(R.integer.tutorial_filter_span_start), getResources().getInteger(R.integer.tutorial_filter_span_end));

		// The offsets are 500 ms apart (100, 600, 1100 and 1600), so the panels appear in order
		// and the button comes last.
		frontAnim.setStartOffset(100);
		backAnim.setStartOffset(600);
		filterAnim.setStartOffset(1100);
		buttonAnim.setStartOffset(1600);
		buttonAnim.setAnimationListener(buttonAnimationListener);
		// Posted so the animations start after the views are attached.
		goButton.post(new Runnable() {

			@Override
			public void run() {
				frontTutorial.startAnimation(frontAnim);
				backTutorial.startAnimation(backAnim);
				filterTutorial.startAnimation(filterAnim);
				goButton.startAnimation(buttonAnim);
			}
		});

		goButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onGoTutorial();
				}
			}
		});
		goButton.setEnabled(false);
	}

	/**
	 * Applies a 1.5x size and bold to the characters from start up to, but not including, end. For
	 * example, start 4 and end 9 style characters 4 to 8. Offsets outside the text length make
	 * setSpan throw.
	 */
	private void spanTextView(TextView textView, int start, int end) {
		StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
		Spannable span = new SpannableString(textView.getText());
		span.setSpan(new RelativeSizeSpan(1.5f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(bss, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(span);
	}

	/**
	 * Enables the button only once its animation has finished, then tells the listener the last
	 * view is shown.
	 */
	private Animation.AnimationListener buttonAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			goButton.setEnabled(true);
			if (listener != null) {
				listener.onLastViewShown();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			// NOP
		}

		@Override
		public void onAnimationStart(Animation animation) {
			// do nothing
		}
	};

	public void setOnTutorialActionListener(OnTutorialActionListener listener) {
		this.listener = listener;
	}

}
