package com.ralrizo.ezwalker;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.ralrizo.ezwalker";
  public static final String BUILD_TYPE = "release";
  public static final int ASSETS_VERSION = 8615;
}
