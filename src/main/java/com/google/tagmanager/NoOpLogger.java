package com.google.tagmanager;

/**
 * Logger that discards messages at every level, ignores level changes and always reports
 * LogLevel.NONE. Log installs it when a null logger is set, and its getLogger then returns null
 * instead of this instance.
 */
class NoOpLogger implements Logger {
  @Override
  public void d(String message) {}

  @Override
  public void d(String message, Throwable throwable) {}

  @Override
  public void e(String message) {}

  @Override
  public void e(String message, Throwable throwable) {}

  @Override
  public Logger.LogLevel getLogLevel() {
    return Logger.LogLevel.NONE;
  }

  @Override
  public void i(String message) {}

  @Override
  public void i(String message, Throwable throwable) {}

  @Override
  public void setLogLevel(Logger.LogLevel level) {}

  @Override
  public void v(String message) {}

  @Override
  public void v(String message, Throwable throwable) {}

  @Override
  public void w(String message) {}

  @Override
  public void w(String message, Throwable throwable) {}
}
