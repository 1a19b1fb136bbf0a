package com.telbeza.testzapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telbeza.testzapp.graysanat";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "graysanat";
  public static final int VERSION_CODE = 29;
  public static final String VERSION_NAME = "4.13.0";
}
