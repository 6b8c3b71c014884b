/*
 * Holds the one FabricController that every activity shares, built on the first getInstance_ call
 * with the application context. The context is kept in context_ and init_ does nothing further, so
 * the parent receives no fields from here.
 */
package com.obroro.android.dualselfie.basic;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FabricController_
    extends FabricController
{

    /**
     * Static, so the instance lives as long as the process and is shared by every caller.
     */
    private static FabricController_ instance_;
    private Context context_;

    private FabricController_(Context context) {
        context_ = context;
    }

    /**
     * The first call builds the instance; later calls return it whatever context they pass.
     */
    public static FabricController_ getInstance_(Context context) {
        if (instance_ == null) {
            // No notifier is active while the bean is built, so nothing registers with the
            // caller's views. The caller's notifier is restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Built from getApplicationContext, so the instance does not keep the calling activity
            // alive.
            instance_ = new FabricController_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
