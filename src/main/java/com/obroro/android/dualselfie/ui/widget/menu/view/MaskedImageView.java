/*
 * Shows an optional thumbnail bitmap with a mask view over it, and remembers whether a bitmap is
 * currently set. setImage swaps the bitmap and ties the mask's visibility to it, while show and
 * hide toggle both children together. The thumbnail and mask fields are filled in by the subclass
 * that inflates the layout, so no method here may run before inflation.
 */
package com.obroro.android.dualselfie.ui.widget.menu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obroro.android.dualselfie.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_redo_image)
public class MaskedImageView extends RelativeLayout{

    @ViewById(R.id.thumbnail)
    ImageView thumbnail;

    @ViewById(R.id.mask)
    View maskView;

    /**
     * Reflects only the last setImage call; show and hide leave it unchanged, so a hidden view can
     * still report true.
     */
    private boolean hasImage = false;

    public MaskedImageView(Context context) {
        super(context);
    }

    public MaskedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setImage(Bitmap image){
        if (image == null) {

            thumbnail.setImageBitmap(null);
            // A cleared image removes the mask with GONE, whereas hide uses INVISIBLE and keeps
            // the space.
            maskView.setVisibility(View.GONE);
            hasImage = false;
        }
        else {
            thumbnail.setImageBitmap(image);
            maskView.setVisibility(View.VISIBLE);
            hasImage = true;
        }
    }

    public boolean hasImage() {
        return hasImage;
    }

    public void show() {
        thumbnail.setVisibility(View.VISIBLE);
        maskView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        thumbnail.setVisibility(View.INVISIBLE);
        maskView.setVisibility(View.INVISIBLE);
    }
}
