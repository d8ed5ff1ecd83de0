package com.zalravik.MysticPanda;

/**
 * Build configuration properties.
 */
public final class BuildConfig {
  /**
   * Specifies if this build is a debug build.
   */
  public static final boolean DEBUG = false;
}
