/*
 * Base for predicates that order two values: both operands are converted to comparable form, and
 * each subclass decides the outcome from compareWith on them.
 */
package com.google.tagmanager;

import com.google.analytics.midtier.proto.containertag.TypeSystem;

import java.util.Map;

abstract class ComparisonFunction extends Predicate {
  public ComparisonFunction(String id) {
    super(id);
  }

  @Override
  protected boolean compareValues(
      TypeSystem.Value arg0, TypeSystem.Value arg1, Map<String, TypeSystem.Value> parameters) {
    ComparableValue lhs = ValueConverter.valueToComparable(arg0);
    ComparableValue rhs = ValueConverter.valueToComparable(arg1);
    // This is an identity check against the shared default comparable; if either operand converts
    // to it, the predicate is false and compare is never called.
    if (lhs == ValueConverter.getDefaultComparable()
        || rhs == ValueConverter.getDefaultComparable()) {
      return false;
    }

    return compare(lhs, rhs);
  }

  protected abstract boolean compare(ComparableValue lhs, ComparableValue rhs);
}
