package com.google.tagmanager;

/**
 * Class that allows for returning a tuple of values from a function.
 */
final class ValueWithFlag<T> {
  /**
   * Pairs any result with a boolean so a method can return both at once.
   */
  private final T value;
  private final boolean flag;

  ValueWithFlag(T value, boolean flag) {
    this.value = value;
    this.flag = flag;
  }

  public T getValue() {
    return value;
  }

  public boolean getFlag() {
    return flag;
  }
}
