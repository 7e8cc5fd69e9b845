package com.jalrania.nws;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.jalrania.nws";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "game";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.0.6";
  public static final String INDEX_URL = "https://cdn.game.example/index_quick_android.js";
  public static final String LOCALIZE = "false";
}
