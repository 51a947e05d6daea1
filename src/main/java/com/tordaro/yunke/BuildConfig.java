package com.tordaro.yunke;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.tordaro.yunke.relo";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.6.0";
  public static final int VERSION_CODE = 260;
}
