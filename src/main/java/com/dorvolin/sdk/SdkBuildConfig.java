package com.dorvolin.sdk;

/**
 * The BuildConfig class for the sdk, define the basic configurations.
 */
public final class SdkBuildConfig {
  /** If the build is debug/release type. */
  public static final boolean DEBUG = false;

  /** Default the application id of the sdk. */
  public static final String APPLICATION_ID = "com.dorvolin.sdk";
  public static final String BUILD_TYPE = "release";
  /**
   * Same value as WebUrls.flavor. The two are separate constants and are kept equal by hand.
   */
  public static final String FLAVOR = "ft";
  /**
   * Compile-time constants, so code reading them keeps the values it was compiled with.
   */
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "v3.0.43";
}
