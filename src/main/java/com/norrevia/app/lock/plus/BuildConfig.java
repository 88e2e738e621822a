package com.norrevia.app.lock.plus;

/**
 * Application debugging
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
}
