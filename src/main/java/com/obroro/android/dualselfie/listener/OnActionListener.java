/*
 * Callbacks that report save, redo, back and failure to the host.
 */
package com.obroro.android.dualselfie.listener;

import android.graphics.Bitmap;

public interface OnActionListener {
    void onSave(Bitmap bitmap);
    void onRedo();
    void onGoBack();
    void onFailed();
}
