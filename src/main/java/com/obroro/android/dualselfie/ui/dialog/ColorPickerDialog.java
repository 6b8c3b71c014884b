/*
 * Builds a colour choice dialog entirely in code. Eight swatch views sit in a four-column
 * GridLayout, each backed by a GradientDrawable of one colour and tagged with that colour. One
 * shared click listener reads the tag, reports it and dismisses. The only button is Cancel, which
 * closes the dialog without a callback.
 */
package com.obroro.android.dualselfie.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

/**
 * A few colour swatches in a grid. Tapping one reports its colour to the listener and closes the
 * dialog; cancelling reports nothing. The swatch of the initial colour is outlined.
 */
public class ColorPickerDialog extends AlertDialog {

  /**
   * Eight colours in four columns make two rows. A swatch is outlined only when initialColor
   * equals one of these exactly, alpha included.
   */
  private static final int[] COLORS = {
      Color.WHITE, Color.BLACK, Color.GRAY, Color.RED,
      Color.YELLOW, Color.GREEN, Color.BLUE, Color.MAGENTA
  };

  private static final int COLUMNS = 4;

  private OnColorSelectedListener listener;

  /**
   * Shared by all swatches. The colour comes back from the tag, which setTag boxed as an Integer.
   */
  private View.OnClickListener swatchListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (listener != null) {
        listener.selected((Integer) v.getTag());
      }
      dismiss();
    }
  };

  public ColorPickerDialog(Context context, OnColorSelectedListener listener, int initialColor) {
    super(context);
    this.listener = listener;

    // Sizes in dips: 48 dp swatches with 8 dp around each.
    float density = context.getResources().getDisplayMetrics().density;
    // At a density of 2.0, side is 96 px and margin is 16 px. The cast truncates, so a density of
    // 1.5 gives 72 and 12.
    int side = (int) (48 * density);
    int margin = (int) (8 * density);

    GridLayout grid = new GridLayout(context);
    grid.setColumnCount(COLUMNS);
    grid.setPadding(margin, margin, margin, margin);
    for (int color : COLORS) {
      GradientDrawable swatch = new GradientDrawable();
      swatch.setColor(color);
      // A thin grey edge keeps white visible; the initial colour gets a thick one.
      if (color == initialColor) {
        // Half the margin, for example 8 px at density 2.0, against a 1 px line on every other
        // swatch.
        swatch.setStroke(margin / 2, Color.DKGRAY);
      } else {
        swatch.setStroke(1, Color.LTGRAY);
      }

      View swatchView = new View(context);
      swatchView.setBackground(swatch);
      swatchView.setTag(color);
      swatchView.setOnClickListener(swatchListener);

      GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
      lp.width = side;
      lp.height = side;
      lp.setMargins(margin, margin, margin, margin);
      grid.addView(swatchView, lp);
    }

    setView(grid);
    // With a null listener the button only dismisses the dialog, so the colour listener is never
    // called on cancel.
    setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
  }

  public interface OnColorSelectedListener {
    void selected(int color);
  }
}
