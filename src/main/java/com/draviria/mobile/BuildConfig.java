package com.draviria.mobile;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.draviria.mobile";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 591;
  public static final String VERSION_NAME = "10.71";
}
