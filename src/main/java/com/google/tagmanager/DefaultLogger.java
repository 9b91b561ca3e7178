/*
 * Filters the library's log messages by level and sends those that pass to android.util.Log under
 * one fixed tag. Each of the five pairs of methods checks its own level against the current
 * threshold before writing. setLogLevel changes that threshold for all later calls, and NONE
 * silences every method.
 */
package com.google.tagmanager;

/**
 * Writes messages at or above its level (WARNING at first) to the Android log.
 */
class DefaultLogger implements Logger {
  /**
   * Every message is written under this tag, whatever its level.
   */
  private static final String LOG_TAG = "TagManager";

  /**
   * Messages below this threshold are dropped, so INFO, DEBUG and VERBOSE stay silent until it is
   * lowered.
   */
  private Logger.LogLevel logLevel = Logger.LogLevel.WARNING;

  /**
   * A message passes when its level is at or above the threshold in enum order. For example, a
   * WARNING (3) threshold lets ERROR (4) through and drops INFO (2).
   */
  private boolean passes(Logger.LogLevel level) {
    return logLevel.ordinal() <= level.ordinal();
  }

  @Override
  public void e(String message) {
    if (passes(Logger.LogLevel.ERROR)) {
      android.util.Log.e(LOG_TAG, message);
    }
  }

  @Override
  public void e(String message, Throwable throwable) {
    // The throwable variant filters the same way and passes the throwable along, so its stack
    // trace is logged too.
    if (passes(Logger.LogLevel.ERROR)) {
      android.util.Log.e(LOG_TAG, message, throwable);
    }
  }

  @Override
  public void w(String message) {
    if (passes(Logger.LogLevel.WARNING)) {
      android.util.Log.w(LOG_TAG, message);
    }
  }

  @Override
  public void w(String message, Throwable throwable) {
    if (passes(Logger.LogLevel.WARNING)) {
      android.util.Log.w(LOG_TAG, message, throwable);
    }
  }

  @Override
  public void i(String message) {
    if (passes(Logger.LogLevel.INFO)) {
      android.util.Log.i(LOG_TAG, message);
    }
  }

  @Override
  public void i(String message, Throwable throwable) {
    if (passes(Logger.LogLevel.INFO)) {
      android.util.Log.i(LOG_TAG, message, throwable);
    }
  }

  @Override
  public void d(String message) {
    if (passes(Logger.LogLevel.DEBUG)) {
      android.util.Log.d(LOG_TAG, message);
    }
  }

  @Override
  public void d(String message, Throwable throwable) {
    if (passes(Logger.LogLevel.DEBUG)) {
      android.util.Log.d(LOG_TAG, message, throwable);
    }
  }

  @Override
  public void v(String message) {
    if (passes(Logger.LogLevel.VERBOSE)) {
      android.util.Log.v(LOG_TAG, message);
    }
  }

  @Override
  public void v(String message, Throwable throwable) {
    if (passes(Logger.LogLevel.VERBOSE)) {
      android.util.Log.v(LOG_TAG, message, throwable);
    }
  }

  @Override
  public Logger.LogLevel getLogLevel() {
    return logLevel;
  }

  @Override
  public void setLogLevel(Logger.LogLevel level) {
    // Takes effect on the next call to any log method.
    logLevel = level;
  }
}
