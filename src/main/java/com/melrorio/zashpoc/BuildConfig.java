package com.melrorio.zashpoc;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zash.go";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "play";
  public static final int VERSION_CODE = 80;
  public static final String VERSION_NAME = "1.0.9";
  public static final String DEVICE = "PLAY";
  public static final String SERVER_URL = "http://auth-server.example";
  public static final String POOLING_SERVER_URL = "https://relay-server.example";
}
