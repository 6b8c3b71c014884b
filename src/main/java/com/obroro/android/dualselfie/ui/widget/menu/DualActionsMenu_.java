/*
 * Concrete subclass of DualActionsMenu that inflates R.layout.menu_camera into itself and binds
 * the annotated fields. Each constructor registers the instance with its own
 * OnViewChangedNotifier. onFinishInflate inflates the layout once and fires the notifier, and
 * onViewChanged then looks up each child by id and calls afterView. The static build methods
 * construct an instance and call onFinishInflate themselves, for use from code rather than from
 * XML.
 */
package com.obroro.android.dualselfie.ui.widget.menu;

import android.content.Context;
import android.util.AttributeSet;

import com.obroro.android.dualselfie.R;
import com.obroro.android.dualselfie.ui.widget.RotateImageView;
import com.obroro.android.dualselfie.ui.widget.RotateTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DualActionsMenu_ extends DualActionsMenu implements
		HasViews, OnViewChangedListener {

	/**
	 * Guards against inflating the layout a second time, since both build and the framework can
	 * call onFinishInflate.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public DualActionsMenu_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_();
	}

	public DualActionsMenu_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public DualActionsMenu_(Context context) {
		super(context);
		init_();
	}

	/**
	 * The explicit onFinishInflate call is what triggers inflation and binding when the view is
	 * built in code.
	 */
	public static DualActionsMenu build(Context context, AttributeSet attrs,
			int defStyle) {
		DualActionsMenu_ instance = new DualActionsMenu_(context, attrs,
				defStyle);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {

		// only inflate the first time get called
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.menu_camera, this);
			// The notifier calls onViewChanged on this view, which fills the fields from the
			// freshly inflated children.
			onViewChangedNotifier_.notifyViewChanged(this);
		}

		super.onFinishInflate();
	}

	/**
	 * Swaps this instance's notifier in as the current one, registers this view with it, then
	 * restores the previous notifier so that any other view being set up is not affected.
	 */
	private void init_() {

		// manage the listener for the OnViewChangedNotifier class
		OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);

		// register myself listener for the OnViewChangedNotifier class
		OnViewChangedNotifier.registerOnViewChangedListener(this);

		// restore the listener to the caller
		OnViewChangedNotifier.replaceNotifier(previousNotifier_);
	}

	public static DualActionsMenu build(Context context, AttributeSet attrs) {
		DualActionsMenu_ instance = new DualActionsMenu_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static DualActionsMenu build(Context context) {
		DualActionsMenu_ instance = new DualActionsMenu_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		flashProgressButton = (RotateImageView) hasViews
				.findViewById(R.id.flash_progress_button);
		cancelProgressButton = (RotateImageView) hasViews
				.findViewById(R.id.cancel_progress_button);
		acceptAfterButton = (RotateImageView) hasViews
				.findViewById(R.id.accept_after_button);
		changeCamera = (RotateImageView) hasViews
				.findViewById(R.id.change_camera);
		snapProgressButton = (RotateImageView) hasViews
				.findViewById(R.id.snap_progress_button);
		dragAfterButton = hasViews.findViewById(R.id.drag_after_button);
		dragProgressButton = hasViews.findViewById(R.id.drag_progress_button);
		redoTopButton = (RotateImageView) hasViews.findViewById(R.id.redo_top);
		dragAfterText = (RotateTextView) hasViews
				.findViewById(R.id.drag_text_after);
		afterLayout = hasViews.findViewById(R.id.after_layout);
		redoBottomButton = (RotateImageView) hasViews
				.findViewById(R.id.redo_bottom);
		dragProgressText = (RotateTextView) hasViews
				.findViewById(R.id.drag_text_progress);
		moveMenu = hasViews.findViewById(R.id.move_menu);
		redoAfterButton = (RotateImageView) hasViews
				.findViewById(R.id.redo_after_button);
		progressLayout = hasViews.findViewById(R.id.progress_layout);

		// Called last because afterView uses the fields bound above.
		afterView();
	}

}
