package com.mitenia.experience;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mitenia.experience";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tongyong";
  public static final int VERSION_CODE = 20160708;
  public static final String VERSION_NAME = "pre-releases-1.0";
}
