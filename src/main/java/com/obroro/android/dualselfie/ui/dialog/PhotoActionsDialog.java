/*
 * Shows a photo thumbnail in a transparent dialog with delete and share buttons plus three
 * app-specific share buttons. Each app button is hidden when its package is not installed. One
 * click listener maps the tapped view to the matching listener callback and then dismisses the
 * dialog. show() plays slide-in animations on the buttons once the window is up.
 */
package com.obroro.android.dualselfie.ui.dialog;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.obroro.android.dualselfie.R;

public class PhotoActionsDialog extends TransparentDialog {

  private Context context;
  private Uri imageUri;
  private OnPhotoActionSelectedListener listener;
  private ImageView deleteImageView;
  private ImageView shareImageView;
  private ImageView imageImageView;
  private ImageView whatsappImageView;
  private ImageView facebookImageView;
  private ImageView instagramImageView;
  private View shareTopLayout;
  private View shareBottomLayout;
  /**
   * Matches the clicked view by identity against the bound buttons and reads the listener field at
   * click time, so a listener set later through the setter is the one called.
   */
  private View.OnClickListener itemListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {

      if (listener != null) {
        if (v == deleteImageView) {
          listener.delete();

        } else if (v == shareImageView) {
          listener.share();

        } else if (v == whatsappImageView) {
          listener.shareWhatsapp();

        } else if (v == facebookImageView) {
          listener.shareFacebook();

        } else if (v == instagramImageView) {
          listener.shareInstagram();
        }
      }

      // Runs for every click, so the dialog closes even when no listener is set.
      dismiss();
    }
  };

  public PhotoActionsDialog(Context context, Uri imageUri, OnPhotoActionSelectedListener listener) {
    super(context);
    this.context = context;
    this.listener = listener;
    this.imageUri = imageUri;
    // The content view must be set before setView, because findViewById searches this layout.
    setContentView(R.layout.menu_photo);
    setView();
  }

  private void setView() {
    deleteImageView = (ImageView) findViewById(R.id.delete);
    shareImageView = (ImageView) findViewById(R.id.share);
    imageImageView = (ImageView) findViewById(R.id.image);
    whatsappImageView = (ImageView) findViewById(R.id.share_whatsapp);
    facebookImageView = (ImageView) findViewById(R.id.share_facebook);
    instagramImageView = (ImageView) findViewById(R.id.share_instagram);
    shareTopLayout = findViewById(R.id.share_top_layout);
    shareBottomLayout = findViewById(R.id.share_bottom_layout);

    deleteImageView.setOnClickListener(itemListener);
    shareImageView.setOnClickListener(itemListener);
    whatsappImageView.setOnClickListener(itemListener);
    facebookImageView.setOnClickListener(itemListener);
    // The thumbnail gets no click listener, so tapping the image does nothing.
    instagramImageView.setOnClickListener(itemListener);

    // Picasso loads the URI in the background, scales it to a square whose side is the gallery
    // item height dimension, and crops the centre to fill it.
    Picasso.with(getContext())
           .load(imageUri)
           .resizeDimen(R.dimen.gallery_item_height, R.dimen.gallery_item_height)
           .centerCrop()
           .into(imageImageView);

    PackageManager packageManager = getContext().getPackageManager();

    showShareItemIfNeeded(packageManager, "com.facebook.katana", facebookImageView);
    showShareItemIfNeeded(packageManager, "com.whatsapp", whatsappImageView);
    showShareItemIfNeeded(packageManager, "com.instagram.android", instagramImageView);
  }

  private void showShareItemIfNeeded(PackageManager pManager, String packagename, View item) {
    try {
      // Only the exception matters here: a missing package throws NameNotFoundException and hides
      // the button, while an installed one leaves it visible.
      pManager.getApplicationInfo(packagename, 0);
    } catch (PackageManager.NameNotFoundException e) {
      item.setVisibility(View.GONE);
    }
  }

  public void setOnPhotoActionSelectedListener(OnPhotoActionSelectedListener listener) {
    this.listener = listener;
  }

  @Override
  public void show() {
    super.show();

    // Animations start after super.show so that the views are attached to a visible window.
    deleteImageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_left));
    Animation slideInFromRight = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_right);
    shareImageView.startAnimation(slideInFromRight);

    // A fresh animation is loaded because the previous one is already running on the share button;
    // this one has a 100 ms delay and is shared by both share layouts so they move together.
    slideInFromRight = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_right);
    slideInFromRight.setStartOffset(100);
    shareTopLayout.startAnimation(slideInFromRight);
    shareBottomLayout.startAnimation(slideInFromRight);
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

  public interface OnPhotoActionSelectedListener {
    public void delete();

    public void share();

    public void shareWhatsapp();

    public void shareFacebook();

    public void shareInstagram();
  }
}
