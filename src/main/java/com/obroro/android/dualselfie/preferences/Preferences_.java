/*
 * Holds the single Preferences instance, built on first request from the application context so it
 * does not keep an activity alive; later calls ignore their context and return the same object.
 */
package com.obroro.android.dualselfie.preferences;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Preferences_ extends Preferences {

  private static Preferences_ instance_;
  private Context context_;

  private Preferences_(Context context) {
    super(context);
    context_ = context;
  }

  public static Preferences_ getInstance_(Context context) {
    if (instance_ == null) {
      // The view-change notifier is set to null while the instance is built and then restored to
      // the previous one.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new Preferences_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
  }

}
