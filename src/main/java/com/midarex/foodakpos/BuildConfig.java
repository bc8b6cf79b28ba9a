package com.midarex.foodakpos;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.midarex.foodakpos";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.1.14";
  public static final String BASE_API_URL = "https://api.pos.example";
  public static final String SOCKET_URL = "wss://api.pos.example/";
}
