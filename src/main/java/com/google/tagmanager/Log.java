/*
 * Static logging facade that forwards each call to one shared Logger, a DefaultLogger at first.
 * Setting null installs a NoOpLogger, so later calls are silently dropped. getLogger then returns
 * null rather than exposing the no-op.
 */
package com.google.tagmanager;

import com.google.android.gms.common.util.VisibleForTesting;

final class Log {

  @VisibleForTesting
  private static Logger logger = new DefaultLogger();

  public static Logger getLogger() {
    // The exact-class test means a subclass of NoOpLogger is returned as is.
    return logger.getClass() == NoOpLogger.class ? null : logger;
  }

  public static void setLogger(Logger bridge) {
    if (bridge == null) {
      Log.logger = new NoOpLogger();
    } else {
      Log.logger = bridge;
    }
  }

  public static void error(String message) {
    logger.e(message);
  }

  public static void error(String message, Throwable throwable) {
    logger.e(message, throwable);
  }

  public static Logger.LogLevel getLogLevel() {
    return logger.getLogLevel();
  }

  public static void warn(String message) {
    logger.w(message);
  }

  public static void warn(String message, Throwable throwable) {
    logger.w(message, throwable);
  }

  public static void info(String message) {
    logger.i(message);
  }

  public static void debug(String message) {
    logger.d(message);
  }

  public static void verbose(String message) {
    logger.v(message);
  }
}
