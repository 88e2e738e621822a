package com.norrevia.app.lock.plus;

/**
 * Aapplication Debuging
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
}
