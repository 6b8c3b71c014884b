/*
 * Shows one gallery thumbnail and turns touches on it into calls on an OnClickActionListener. A
 * tap on the image reports the stored Uri through onClickItem, while a long press or the "more"
 * button opens a PhotoActionsDialog whose choices are forwarded with the stored Uri, or the stored
 * id for delete. The caller sets the listener, id and image after the child views are bound; until
 * the listener is set, every touch is ignored.
 */
package com.obroro.android.dualselfie.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.obroro.android.dualselfie.R;
import com.obroro.android.dualselfie.ui.dialog.PhotoActionsDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.gallery_item_view)
public class GalleryItemView extends RelativeLayout {

    public interface OnClickActionListener {
        void onClickItem(Uri imageUri);

        void onDelete(long id);

        void onShare(Uri imageUri);

        void onShareFacebook(Uri imageUri);

        void onShareWhatsapp(Uri imageUri);

        void onShareInstagram(Uri imageUri);
    }

    /**
     * Bound by id from gallery_item_view; setImage dereferences it, so images can only be set once
     * binding has happened.
     */
    @ViewById(R.id.clickable_image_view)
    ClickableImageView clickableImageVIew;


    @ViewById(R.id.more)
    ImageView moreButton;

    /**
     * May stay null; every callback checks it at the moment of the touch, so a listener set later
     * still receives events.
     */
    private OnClickActionListener actionInternalListener;
    private Uri imageUri;
    private long id;

    @Click(R.id.more)
    void moreClick() {
        showImageActionsDialog();
    }

    @Click(R.id.clickable_image_view)
    void imageClick() {
        if (actionInternalListener != null) {
            actionInternalListener.onClickItem(imageUri);
        }
    }

    @LongClick(R.id.clickable_image_view)
    void imageLongClick() {
        showImageActionsDialog();
    }

    /**
     * The dialog callbacks read imageUri and id from the fields when a choice is made, not when
     * the dialog opens, so a later setImage or setId changes what they report.
     */
    private void showImageActionsDialog() {

        (new PhotoActionsDialog(getContext(), imageUri, new PhotoActionsDialog.OnPhotoActionSelectedListener() {

            @Override
            public void share() {
                if (actionInternalListener != null) {
                    actionInternalListener.onShare(imageUri);
                }
            }

            @Override
            public void delete() {
                if (actionInternalListener != null) {
                    actionInternalListener.onDelete(id);
                }
            }

            @Override
            public void shareFacebook() {
                if (actionInternalListener != null) {
                    actionInternalListener.onShareFacebook(imageUri);
                }
            }

            @Override
            public void shareWhatsapp() {
                if (actionInternalListener != null) {
                    actionInternalListener.onShareWhatsapp(imageUri);
                }
            }

            @Override
            public void shareInstagram() {
                if (actionInternalListener != null) {
                    actionInternalListener.onShareInstagram(imageUri);
                }
            }
        })).show();
    }

    public GalleryItemView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public GalleryItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryItemView(final Context context) {
        super(context);
    }

    /**
     * Empty overrides drop any outside click or long-click listener, so callers receive touches
     * only through OnClickActionListener.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
    }

    @Override
    public void setOnClickListener(OnClickListener l) {

    }

    @AfterViews
    void afterViews() {

    }


    public void setOnClickActionListener(OnClickActionListener listener) {
        this.actionInternalListener = listener;
    }

    /**
     * Overloads rather than overrides View.setId(int): it stores the long later passed to onDelete
     * and leaves the view's own id unchanged.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setImage(Uri imageUri) {
        this.imageUri = imageUri;
        // Picasso loads asynchronously, scales the image to fit within the gallery_item_width by
        // gallery_item_height dimensions without cropping, and fills the inner ImageView when
        // done.
        Picasso.with(getContext())
                .load(imageUri)
                .resizeDimen(R.dimen.gallery_item_width, R.dimen.gallery_item_height)
                .centerInside()
                .into(clickableImageVIew.getImageView());
    }


}
