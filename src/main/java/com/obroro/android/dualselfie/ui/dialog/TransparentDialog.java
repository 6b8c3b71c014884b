/*
 * Base dialog that builds every instance with the TransparentTheme style.
 */
package com.obroro.android.dualselfie.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.obroro.android.dualselfie.R;

public class TransparentDialog extends Dialog {

  public TransparentDialog(Context context) {
    super(context, R.style.TransparentTheme);
  }
}
