package com.obroro.android.dualselfie;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.obroro.android.dualselfie";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dualselfie";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "2.0.14";
  public static final String DATABASE_NAME = "dualselfie.db";
  public static final String PATH_NAME = "DualPhoto";
}
