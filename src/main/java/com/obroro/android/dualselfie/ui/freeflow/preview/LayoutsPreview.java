/*
 * Builds a horizontal strip with one square clickable preview for each value of
 * FlowLayout.values(), each tagged with its value, followed by a round color swatch as the last
 * child. Tapping a preview reads the tag back and hands that FlowLayout to the listener. Tapping
 * the swatch opens a ColorPickerDialog that starts on lastColor. The picked color is stored, drawn
 * as the swatch's stroke and passed to the listener. Both click paths check the listener for null,
 * so until setOnFlowLayoutSelectedListener is called, preview taps do nothing and color picks only
 * update the swatch.
 */
package com.obroro.android.dualselfie.ui.freeflow.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obroro.android.dualselfie.R;
import com.obroro.android.dualselfie.ui.dialog.ColorPickerDialog;
import com.obroro.android.dualselfie.ui.freeflow.FlowLayout;
import com.obroro.android.dualselfie.ui.widget.SquareClickableImageView;
import com.obroro.android.dualselfie.ui.widget.StrokeOvalView;

import org.androidannotations.annotations.EViewGroup;

/**
 * Horizontal row of clickable previews, one per {@link FlowLayout}. Layout here refers to the
 * arrangement of images (slots) within a template, not the Android layout.
 *
 */
@EViewGroup
public class LayoutsPreview extends LinearLayout {

    /**
     * Created in addColorSelector during construction, so it is already set when the color
     * callback uses it.
     */
    private StrokeOvalView colorSelectorView;

    /**
     * Color last picked with the color selector.
     */
    private int lastColor;
    /**
     * Null until setOnFlowLayoutSelectedListener is called.
     */
    private OnFlowLayoutSelectedListener listener;

    /**
     * One handler is shared by every preview; the cast holds because addLayoutsSelector tags each
     * preview with its FlowLayout.
     */
    private View.OnClickListener onLayoutClickItem = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FlowLayout l = (FlowLayout) view.getTag();
            if (listener != null) listener.onFlowLayoutSelected(l);
        }
    };

    private View.OnClickListener onColorSelectorClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The dialog opens on lastColor, so each new pick starts from the previous one;
            // invalidate makes the swatch redraw with its new stroke.
            new ColorPickerDialog(getContext(), new ColorPickerDialog.OnColorSelectedListener() {
                @Override
                public void selected(int newColor) {
                    lastColor = newColor;
                    colorSelectorView.setNewStrokeColor(lastColor);
                    colorSelectorView.invalidate();
                    if (listener != null) listener.onFlowLayoutColorSelected(newColor);
                }
            }, lastColor).show();
        }
    };

    public LayoutsPreview(Context context) {
        super(context);
        init();
    }

    public LayoutsPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("NewApi")
    public LayoutsPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor runs this, so the preview row and the color selector after it exist however
     * the view is created. Side margins come from R.dimen.booth_padding.
     */
    private void init() {
        setOrientation(HORIZONTAL);
        int paddingNormal = getResources().getDimensionPixelSize(R.dimen.booth_padding);
        addLayoutsSelector(paddingNormal);
        addColorSelector(paddingNormal);
    }

    /**
     * Adds children in the order of FlowLayout.values(), each sized to its content, centred
     * vertically and given the same margin on both sides, so neighbours sit two margins apart.
     */
    private void addLayoutsSelector(int padding) {
        FlowLayout templateList[] = FlowLayout.values();
        for (int i = 0; i < templateList.length; i++) {
            FlowLayout item = templateList[i];

            SquareClickableImageView clickableImageView = new SquareClickableImageView(getContext());
            ImageView imageView = clickableImageView.getImageView();
            // CENTER draws the preview image at its own size without scaling it.
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(item.getPreviewResId());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.setMargins(padding, 0, padding, 0);
            clickableImageView.setTag(item);
            clickableImageView.setLayoutParams(lp);
            clickableImageView.setOnClickListener(onLayoutClickItem);
            addView(clickableImageView);
        }
    }

    private void addColorSelector(int padding) {
        int smallButton = getResources().getDimensionPixelSize(R.dimen.small_small_button);
        LinearLayout.LayoutParams lp = new LayoutParams(smallButton, smallButton);
        lp.gravity = Gravity.CENTER_VERTICAL;
        // The swatch gets four margins on its right, e.g. padding 8px gives 8px on the left and
        // 32px on the right.
        lp.setMargins(padding, 0, 4 * padding, 0);
        colorSelectorView = new StrokeOvalView(getContext());
        colorSelectorView.setLayoutParams(lp);

        // Starting on white means the first dialog opens on white; the swatch shows a white stroke
        // around a black fill.
        lastColor = Color.WHITE;
        colorSelectorView.setNewStrokeColor(lastColor);
        colorSelectorView.setNewSolidColor(Color.BLACK);
        colorSelectorView.setOnClickListener(onColorSelectorClick);
        colorSelectorView.invalidate();

        addView(colorSelectorView);
    }

    /**
     * Replaces any earlier listener; passing null turns both callbacks off.
     */
    public void setOnFlowLayoutSelectedListener(OnFlowLayoutSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnFlowLayoutSelectedListener {
        void onFlowLayoutSelected(FlowLayout layout);

        void onFlowLayoutColorSelected(int color);
    }
}
