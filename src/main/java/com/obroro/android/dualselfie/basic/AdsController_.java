/*
 * Lazily builds the single app-wide AdsController and gives its parent's context field the
 * application context. init_ copies the stored context into that inherited field, so the parent
 * has a context only after getInstance_ has run.
 */
package com.obroro.android.dualselfie.basic;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AdsController_
    extends AdsController
{

    private static AdsController_ instance_;
    private Context context_;

    private AdsController_(Context context) {
        context_ = context;
    }

    public static AdsController_ getInstance_(Context context) {
        // Only the first call's context counts; the one interstitial is shared by every activity.
        if (instance_ == null) {
            // No notifier is active while the bean is built, so any view listener it registers
            // stays off the calling activity's notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The root context is the application's, so the singleton holds no activity.
            instance_ = new AdsController_(context.getApplicationContext());
            instance_.init_();
            // The caller's notifier is put back, even when it was null.
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }

}
