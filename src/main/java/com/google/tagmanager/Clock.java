package com.google.tagmanager;

/**
 * Interface for a time service.
 */
interface Clock {
  /**
   * Gets the current time in milliseconds.
   *
   * @return current time in milliseconds
   */
  public long currentTimeMillis();
}
