package com.norvador.kkstudent;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norvador.kkstudent";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xiaomi";
  public static final int VERSION_CODE = 34;
  public static final String VERSION_NAME = "3.1.0";
}
