/*
 * A subclass of the menu that inflates R.layout.menu_camera into itself, looks up every annotated
 * view field by id, and then calls afterView. Each constructor registers the instance for
 * view-change callbacks. The build methods construct an instance and call onFinishInflate at once,
 * so menus created in code get their children. When the menu comes from XML, the framework calls
 * onFinishInflate, which triggers the binding. Use this class, or build, rather than the plain
 * menu class, whose fields are otherwise never set.
 */
package com.obroro.android.dualselfie.ui.widget.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obroro.android.dualselfie.R;
import com.obroro.android.dualselfie.ui.widget.RotateImageView;
import com.obroro.android.dualselfie.ui.widget.RotateTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PreviewActionsMenu_ extends PreviewActionsMenu
    implements HasViews, OnViewChangedListener {

  /**
   * Guards against inflating the layout twice if onFinishInflate is called more than once, for
   * example by build and then again.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public PreviewActionsMenu_(Context context) {
    super(context);
    init_();
  }

  public PreviewActionsMenu_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public PreviewActionsMenu_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  public static  PreviewActionsMenu build(Context context) {
    PreviewActionsMenu_ instance = new PreviewActionsMenu_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      // Adds the layout's children to this view; the following notify call then lets onViewChanged
      // find them by id.
      inflate(getContext(), R.layout.menu_camera, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  /**
   * Installs this instance's own notifier just long enough to register itself as a listener, then
   * restores the previous one, so the registration stays with this instance's notifier.
   */
  private void init_() {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public static  PreviewActionsMenu build(Context context, AttributeSet attrs) {
    PreviewActionsMenu_ instance = new PreviewActionsMenu_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static  PreviewActionsMenu build(Context context, AttributeSet attrs, int defStyle) {
    PreviewActionsMenu_ instance = new PreviewActionsMenu_(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  /**
   * Assigns every view field from the inflated children and only then calls afterView, since the
   * click wiring needs those fields to be non-null.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    this.redoBottomButton = ((RotateImageView) hasViews.findViewById(R.id.redo_bottom));
    this.redoTopButton = ((RotateImageView) hasViews.findViewById(R.id.redo_top));
    this.afterLayout = ((View) hasViews.findViewById(R.id.after_layout));
    this.dragAfterText = ((RotateTextView) hasViews.findViewById(R.id.drag_text_after));
    this.moveMenu = ((View) hasViews.findViewById(R.id.move_menu));
    this.snapProgressButton = ((RotateImageView) hasViews.findViewById(R.id.snap_progress_button));
    this.dragProgressButton = ((View) hasViews.findViewById(R.id.drag_progress_button));
    this.progressLayout = ((View) hasViews.findViewById(R.id.progress_layout));
    this.flashProgressButton = ((RotateImageView) hasViews.findViewById(R.id.flash_progress_button));
    this.changeCamera = ((RotateImageView) hasViews.findViewById(R.id.change_camera));
    this.redoAfterButton = ((RotateImageView) hasViews.findViewById(R.id.redo_after_button));
    this.acceptAfterButton = ((RotateImageView) hasViews.findViewById(R.id.accept_after_button));
    this.cancelProgressButton = ((RotateImageView) hasViews.findViewById(R.id.cancel_progress_button));
    this.dragProgressText = ((RotateTextView) hasViews.findViewById(R.id.drag_text_progress));
    this.dragAfterButton = ((View) hasViews.findViewById(R.id.drag_after_button));
    afterView();
  }

}
