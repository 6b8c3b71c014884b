/*
 * Shows bitmaps in a FreeFlowContainer through a one-section adapter and a booth layout.
 * updateBitmaps swaps in a new Section and tells the container that its data changed. changeLayout
 * makes a new layout from a FlowLayout constant, gives booth layouts the padding and installs it.
 * init reads the padding before choosing the first layout, so that layout gets the padding as
 * well.
 */
package com.obroro.android.dualselfie.ui.widget.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.comcast.freeflow.core.FreeFlowContainer;
import com.comcast.freeflow.core.Section;
import com.comcast.freeflow.core.SectionedAdapter;
import com.comcast.freeflow.layouts.FreeFlowLayout;
import com.obroro.android.dualselfie.R;
import com.obroro.android.dualselfie.ui.freeflow.FlowLayout;
import com.obroro.android.dualselfie.ui.freeflow.base.SelfieBoothBaseFLowLayout;

/**
 * Shows the booth's bitmaps, one item each, in the chosen {@link FlowLayout}. Until a layout is
 * chosen, the first constant's layout is used. Gaps between the items come from
 * R.dimen.booth_padding and show the view's background colour.
 */
public class FourImagesFlowView extends FreeFlowContainer {
    /**
     * Read once in init, so every layout chosen later gets the same pixel value.
     */
    private int padding;

    /**
     * One section holding the bitmaps of the last updateBitmaps, in order.
     */
    private Section section = new Section();

    private SectionedAdapter adapter = new SectionedAdapter() {
        @Override
        public Section getSection(int index) {
            // Any index returns the same single section.
            return section;
        }

        @Override
        public View getItemView(int sectionIndex, int position, View convertView, ViewGroup parent) {
            // The cast holds as long as the only item views are the ImageViews this adapter
            // creates.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(getContext());
                // Set only on new views. Recycled views keep it, so every item crops to fill its
                // frame.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // The position indexes the current section, so a position is valid only for the
            // bitmaps of the last updateBitmaps.
            imageView.setImageBitmap((Bitmap) section.getDataAtIndex(position));
            return imageView;
        }
    };

    public FourImagesFlowView(Context context) {
        super(context);
        init();
    }

    public FourImagesFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FourImagesFlowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        padding = getResources().getDimensionPixelSize(R.dimen.booth_padding);
        setAdapter(adapter);
        changeLayout(FlowLayout.values()[0]);
    }

    /**
     * Replaces the shown bitmaps. The view does not own them: they are neither copied nor
     * recycled here.
     */
    public void updateBitmaps(Bitmap[] bitmaps) {
        // A new Section replaces the old one as a whole. An empty array leaves no items, and a
        // null array throws in the loop.
        Section newSection = new Section();
        for (Bitmap bitmap : bitmaps) {
            newSection.addItem(bitmap);
        }
        section = newSection;
        // Tells the container that the adapter's data changed, so it places the new section.
        dataInvalidated();
    }

    /**
     * Shows the same bitmaps in a new instance of the given layout.
     */
    public void changeLayout(FlowLayout flowLayout) {
        FreeFlowLayout layout = flowLayout.getFlowLayoutInstance();
        // Layouts of any other type are installed without padding.
        if (layout instanceof SelfieBoothBaseFLowLayout) {
            ((SelfieBoothBaseFLowLayout) layout).setPadding(padding);
        }
        setLayout(layout);
    }
}
