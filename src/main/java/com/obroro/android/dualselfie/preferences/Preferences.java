/*
 * Wraps one private SharedPreferences file so the app can read and write booleans, ints and
 * strings by key, with one shared instance through the singleton bean scope. Each save opens an
 * editor, changes one key and commits synchronously, so the value is on disk when the call
 * returns.
 */
package com.obroro.android.dualselfie.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class Preferences {

  /**
   * Keys that callers pass to the getters and setters; this class does not read them itself.
   */
  public static final String SHARED_KEY_TUTORIAL = "tutorial";
  public static final String SHARED_KEY_TUTORIAL_RESIZE = "tutorialResize";
  public static final String SHARED_KEY_INTERSIT = "intersitial";
  private static final String SHARED_TYPE_APP = "AppPreferences";

  private SharedPreferences appPreferences;

  // //////////////////////////////////////////////////////////////
  // Initializers
  // //////////////////////////////////////////////////////////////
  public Preferences(Context context) {
    // MODE_PRIVATE limits the file to this app, and asking for the same name again returns the
    // same underlying preferences.
    appPreferences = context.getSharedPreferences(SHARED_TYPE_APP, Context.MODE_PRIVATE);
  }

  // //////////////////////////////////////////////////////////////
  // Getter + Setter
  // //////////////////////////////////////////////////////////////

  public boolean getBoolean(String key, boolean defaultValue) {
    return appPreferences.getBoolean(key, defaultValue);
  }

  public void saveBoolean(String key, boolean value) {
    appPreferences.edit().putBoolean(key, value).commit();
  }

  public int getInt(String key, int defaultValue) {
    return appPreferences.getInt(key, defaultValue);
  }

  public void saveInt(String key, int value) {
    appPreferences.edit().putInt(key, value).commit();
  }

  public String getString(String key, String defaultValue) {
    return appPreferences.getString(key, defaultValue);
  }

  public void saveString(String key, String value) {
    appPreferences.edit().putString(key, value).commit();
  }

  public void clear() {
    appPreferences.edit().clear().commit();
  }
}
