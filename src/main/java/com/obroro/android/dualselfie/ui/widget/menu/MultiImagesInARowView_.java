/*
 * Builds the multi-image row. It inflates view_four_images into itself once, binds the spacer and
 * the OK button, routes OK clicks to onOkClicked and then calls afterViews. During construction,
 * init_ reads the padding and registers this instance under its own notifier. That lets the
 * inflation in onFinishInflate bind the fields before afterViews applies the padding and sets the
 * OK button's drag listener. Views made in code come from the build factories, which call
 * onFinishInflate themselves.
 */
package com.obroro.android.dualselfie.ui.widget.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.obroro.android.dualselfie.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MultiImagesInARowView_
  extends MultiImagesInARowView
  implements HasViews, OnViewChangedListener
{

  /**
   * Guards against inflating the layout twice when both a build factory and an inflater call
   * onFinishInflate.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public MultiImagesInARowView_(Context context) {
    super(context);
    init_();
  }

  public MultiImagesInARowView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public MultiImagesInARowView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  public static MultiImagesInARowView build(Context context) {
    MultiImagesInARowView_ instance = new MultiImagesInARowView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.view_four_images, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // The notifier swap covers only the registration; the previous notifier comes back right after
    // the padding is read.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    padding = getContext().getResources().getDimensionPixelSize(R.dimen.booth_padding);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public static MultiImagesInARowView build(Context context, AttributeSet attrs) {
    MultiImagesInARowView_ instance = new MultiImagesInARowView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static MultiImagesInARowView build(Context context, AttributeSet attrs, int defStyle) {
    MultiImagesInARowView_ instance = new MultiImagesInARowView_(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    emptyView = ((View) hasViews.findViewById(R.id.empty));
    okButton = ((ImageView) hasViews.findViewById(R.id.ok_button));
    // Clicks are wired only when the inflated layout contains an OK button.
    if (okButton!= null) {
      okButton.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View v) {
          MultiImagesInARowView_.this.onOkClicked();
        }

      }
      );
    }
    afterViews();
  }

}
