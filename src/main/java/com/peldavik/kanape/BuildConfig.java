package com.peldavik.kanape;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.peldavik.kanape";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "apiAllAppSmartphoneStore";
  public static final int VERSION_CODE = 21830;
  public static final String VERSION_NAME = "@string/app_core_version";
  // Fields from product flavor: apiAll
  public static final String FLAVOR_api = "apiAll";
  // Fields from product flavor: smartphone
  public static final String FLAVOR_client = "smartphone";
  // Fields from product flavor: store
  public static final String FLAVOR_environment = "store";
  // Fields from product flavor: app
  public static final String FLAVOR_type = "app";
}
