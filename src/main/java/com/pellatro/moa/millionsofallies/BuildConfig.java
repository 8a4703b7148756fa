package com.pellatro.moa.millionsofallies;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pellatro.bwm.dev198";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "z00198_partner";
  public static final int VERSION_CODE = 56;
  public static final String VERSION_NAME = "2.0.3";
}
