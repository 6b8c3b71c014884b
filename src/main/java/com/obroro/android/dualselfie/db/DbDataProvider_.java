/*
 * Keeps a single DbDataProvider for the whole process. getInstance_ builds it on the first call,
 * clearing the view-change notifier during construction and restoring it afterwards, and returns
 * the same instance on every later call.
 */
package com.obroro.android.dualselfie.db;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DbDataProvider_
    extends DbDataProvider
{

    private static DbDataProvider_ instance_;
    private Context context_;

    private DbDataProvider_(Context context) {
        super(context);
        context_ = context;
    }

    public static DbDataProvider_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is used so the singleton never holds on to an activity.
            instance_ = new DbDataProvider_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
