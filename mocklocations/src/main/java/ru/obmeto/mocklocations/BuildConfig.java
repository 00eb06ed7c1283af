package ru.obmeto.mocklocations;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ru.obmeto.mocklocations";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.74";
  public static final int VERSION_CODE = 119;
  public static final Boolean IS_LOG_ENABLE = false;
  public static final int SIG_HASH_CODE = -1129290941;
}
