/*
 * Radio group holding one button per Filter, each labelled and given a background from that
 * filter's resources. The constructor adds the buttons in Filter order, so child index and filter
 * id match, and radio ids equal filter ids. setThumbnailBitmap then loads the photo once, runs
 * each filter over a copy, and swaps every button's background for a state-list drawable built
 * from the filtered thumbnail.
 */
package com.obroro.android.dualselfie.ui.widget.filter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lightbox.android.photoprocessing.PhotoProcessing;
import com.squareup.picasso.Picasso;
import com.obroro.android.dualselfie.R;
import com.obroro.android.dualselfie.model.Filter;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.UiThread;

@EView
public class FiltersViewGroup extends RadioGroup {

    public FiltersViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        addButtons(context);
    }

    public void setThumbnailBitmap(String filePath) {
        loadBitmaps(filePath);
    }

    @Background
    void loadBitmaps(String filePath) {
        Bitmap b = null;
        try {
            b = Picasso.with(getContext())
                    .load("file://" + filePath)
                    .resizeDimen(R.dimen.big_button, R.dimen.big_button)
                    .centerCrop().get();
            // Relies on child index equalling the filter id, which addButtons sets up; any
            // exception stops the loop, logs it, and leaves the remaining buttons with their
            // earlier backgrounds.
            for (int index = Filter.values().length - 1; index >= 0; index--) {
                final RadioButton radioB = (RadioButton) getChildAt(index);
                Filter filter = Filter.mapFromId(index);
                // createBitmap(b) gives each filter its own copy of the square thumbnail, so b is
                // still unfiltered for the next pass and can be recycled in finally.
                Bitmap currentB = PhotoProcessing.filterPhoto(Bitmap.createBitmap(b), filter.getProcessingFilter());
                setButtonBackground(radioB, createDrawable(currentB));
            }
        } catch (Exception e) {
            Log.w("FiltersViewGroup", "Filter thumbnails not made", e);
        } finally {
            if (b != null)
                b.recycle();
        }
    }

    /**
     * Checked state shows the photo_gallery_background under the thumbnail; unchecked shows it
     * over a transparent layer. The thumbnail is inset 6 pixels (not dp) on each side in both, so
     * the background shows as a border only when checked.
     */
    private Drawable createDrawable(final Bitmap cBitmap) {
        Resources resources = getResources();

        StateListDrawable stateListD = new StateListDrawable();
        Drawable d = new BitmapDrawable(resources, cBitmap);
        Drawable dO = getResources().getDrawable(R.drawable.photo_gallery_background);
        LayerDrawable la = new LayerDrawable(new Drawable[]{dO, d});
        la.setLayerInset(1, 6, 6, 6, 6);
        stateListD.addState(new int[]{android.R.attr.state_checked}, la);

        Drawable dT = new ColorDrawable(Color.TRANSPARENT);
        la = new LayerDrawable(new Drawable[]{dT, d});
        la.setLayerInset(1, 6, 6, 6, 6);
        stateListD.addState(new int[]{-android.R.attr.state_checked}, la);
        return stateListD;
    }

    @UiThread
    void setButtonBackground(final RadioButton radioButton, Drawable drawable) {
        radioButton.setBackgroundDrawable(drawable);
    }

    private void addButtons(Context context) {
        RadioButton radioButton;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        int margin = convertDpToPixel(3, getContext());
        // The first button gets no left margin and the last no right margin; inner edges get half
        // the margin each, so neighbours are one full margin apart. At 480 dpi the margin is 9 px
        // and each half is 4, giving an 8 px gap.
        for (Filter f : Filter.values()) {
            radioButton = (RadioButton) layoutInflater.inflate(R.layout.item_filter, this, false);
            RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) radioButton.getLayoutParams();
            params.topMargin = margin;
            params.bottomMargin = margin;
            if (f.getId() == 0) {
                params.leftMargin = 0;
                params.rightMargin = margin / 2;
                radioButton.setLayoutParams(params);
            } else if (f.getId() == Filter.values().length - 1) {
                params.leftMargin = margin / 2;
                params.rightMargin = 0;
                radioButton.setLayoutParams(params);
            } else {
                params.leftMargin = margin / 2;
                params.rightMargin = margin / 2;
                radioButton.setLayoutParams(params);
            }
            radioButton.setText(f.getLabelId());
            // Radio id equals the filter id, so the group's checked id can be mapped back to a
            // Filter.
            radioButton.setId(f.getId());
            radioButton.setBackgroundResource(f.getImageId());
            addView(radioButton);
        }
    }

    /**
     * Scales by densityDpi / 160 and truncates: 3 dp at 240 dpi is 4.5, returned as 4.
     */
    private int convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) (dp * (metrics.densityDpi / 160f));
    }

    static final float EXECUTOR_POOL_SIZE_PER_CORE = 1.5f;
}
