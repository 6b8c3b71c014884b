/*
 * Builds the four-thumbnail row view. It inflates view_four_images into itself once, binds the
 * four MaskedImageView thumbnails and the OK button from that layout, routes OK clicks to
 * onOkClicked and then runs afterViews. Each constructor calls init_, which reads the padding and
 * registers this instance for the view-bound callback. Inflation in onFinishInflate then fires
 * onViewChanged, so the fields are set before afterViews uses them. The build factories call
 * onFinishInflate themselves for views created in code.
 */
package com.obroro.android.dualselfie.ui.widget.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.obroro.android.dualselfie.R;
import com.obroro.android.dualselfie.ui.widget.menu.view.MaskedImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FourImagesInARowView_
  extends FourImagesInARowView
  implements HasViews, OnViewChangedListener
{

  /**
   * Set on the first onFinishInflate so the layout is inflated and bound only once, even if both a
   * build factory and an inflater call it.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public FourImagesInARowView_(Context context) {
    super(context);
    init_();
  }

  public FourImagesInARowView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public FourImagesInARowView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  public static FourImagesInARowView build(Context context) {
    FourImagesInARowView_ instance = new FourImagesInARowView_(context);
    // A view constructed in code gets no onFinishInflate from an inflater, so it is called here to
    // inflate and bind the children.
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
    // Makes this instance's notifier the current one just long enough for registration to attach
    // this listener to it, then puts the previous one back.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    padding = getContext().getResources().getDimensionPixelSize(R.dimen.booth_padding);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public static FourImagesInARowView build(Context context, AttributeSet attrs) {
    FourImagesInARowView_ instance = new FourImagesInARowView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static FourImagesInARowView build(Context context, AttributeSet attrs, int defStyle) {
    FourImagesInARowView_ instance = new FourImagesInARowView_(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    thumbnail4 = ((MaskedImageView) hasViews.findViewById(R.id.thumbnail_4));
    okButton = ((ImageView) hasViews.findViewById(R.id.ok_button));
    thumbnail3 = ((MaskedImageView) hasViews.findViewById(R.id.thumbnail_3));
    thumbnail1 = ((MaskedImageView) hasViews.findViewById(R.id.thumbnail_1));
    thumbnail2 = ((MaskedImageView) hasViews.findViewById(R.id.thumbnail_2));
    View view_ok_button = hasViews.findViewById(R.id.ok_button);
    // The click handler is attached only if the inflated layout actually contains the OK button.
    if (view_ok_button!= null) {
      view_ok_button.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View v) {
          FourImagesInARowView_.this.onOkClicked();
        }

      }
      );
    }
    afterViews();
  }

}
