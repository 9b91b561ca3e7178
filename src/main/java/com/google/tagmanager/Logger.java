package com.google.tagmanager;

/**
 * Receives the library's log messages; a logger passes on those at or above its log level.
 */
interface Logger {

  /** Levels in rising order; NONE passes nothing. */
  enum LogLevel { VERBOSE, DEBUG, INFO, WARNING, ERROR, NONE }

  void e(String message);

  void e(String message, Throwable throwable);

  void w(String message);

  void w(String message, Throwable throwable);

  void i(String message);

  void i(String message, Throwable throwable);

  void d(String message);

  void d(String message, Throwable throwable);

  void v(String message);

  void v(String message, Throwable throwable);

  LogLevel getLogLevel();

  void setLogLevel(LogLevel level);
}
