package com.ixvilio.zhubaotuan;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ixvilio.zhubaotuan";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "1000856";
  public static final int VERSION_CODE = 24;
  public static final String VERSION_NAME = "1.2.2";
  public static final boolean ISDEBUG = false;
}
