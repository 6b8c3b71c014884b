/*
 * Keeps one shared AnalyticsController, bound to the application context rather than the caller's.
 * getInstance_ builds it only on the first call and clears the view-change notifier during
 * construction, then restores it. Later calls ignore their context argument.
 */
package com.obroro.android.dualselfie.basic;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AnalyticsController_
    extends AnalyticsController
{

    private static AnalyticsController_ instance_;
    private Context context_;

    private AnalyticsController_(Context context) {
        context_ = context;
    }

    public static AnalyticsController_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AnalyticsController_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Fills the context field that the base class marks with @RootContext.
        context = context_;
    }

}
