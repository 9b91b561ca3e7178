package com.google.tagmanager;

/**
 * A number that comparison functions order; ValueConverter makes it from a value.
 */
final class ComparableValue {
  private final double number;

  ComparableValue(double number) {
    this.number = number;
  }

  /** Negative, zero or positive as this number is less than, equal to or above the other. */
  public int compareWith(ComparableValue other) {
    return Double.compare(number, other.number);
  }
}
