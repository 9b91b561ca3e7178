/*
 * Comparison predicate that is true only when compareWith on the left operand returns a negative
 * number, so equal operands give false.
 */
package com.google.tagmanager;

import com.google.analytics.containertag.common.FunctionType;

final class LessThanFunction extends ComparisonFunction {
  private static final String FUNCTION = FunctionType.LESS_THAN.toString();

  public LessThanFunction() {
    super(FUNCTION);
  }

  @Override
  protected boolean compare(ComparableValue lhs, ComparableValue rhs) {
    return lhs.compareWith(rhs) < 0;
  }
}
