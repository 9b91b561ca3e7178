/*
 * Comparison predicate that is true when compareWith on the left operand returns zero or less, so
 * equal operands pass.
 */
package com.google.tagmanager;

import com.google.analytics.containertag.common.FunctionType;

final class LessEqualsFunction extends ComparisonFunction {
  private static final String FUNCTION = FunctionType.LESS_EQUALS.toString();

  public LessEqualsFunction() {
    super(FUNCTION);
  }

  @Override
  protected boolean compare(ComparableValue lhs, ComparableValue rhs) {
    return lhs.compareWith(rhs) <= 0;
  }
}
