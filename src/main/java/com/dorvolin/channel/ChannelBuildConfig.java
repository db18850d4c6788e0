package com.dorvolin.channel;

/**
 * The BuildConfig class for the sdk, define the basic configurations.
 */
public final class ChannelBuildConfig {
  /** If the build is debug/release type. */
  public static final boolean DEBUG = false;

  /** Custom the package name of the channel sdk. */
  public static final String packageName = "com.dorvolin.channel";
  /**
   * Kept in step with DEBUG. As a compile-time constant, it is copied into the code that reads it.
   */
  public static final String BUILD_TYPE = "release";    
}
