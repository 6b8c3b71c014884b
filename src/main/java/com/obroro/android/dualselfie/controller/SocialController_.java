/*
 * Lazily builds the single SocialController for the whole app and returns it to every caller. The
 * instance keeps the application context in context_, and init_ fills nothing, so construction is
 * all the setup it needs.
 */
package com.obroro.android.dualselfie.controller;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SocialController_
    extends SocialController
{

    /**
     * Null until the first getInstance_; after that every call returns this object.
     */
    private static SocialController_ instance_;
    private Context context_;

    private SocialController_(Context context) {
        context_ = context;
    }

    public static SocialController_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active notifier is set aside while the bean is built and restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is used, so a call from an activity does not hold that
            // activity in memory.
            instance_ = new SocialController_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
