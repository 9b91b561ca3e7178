/*
 * Base for two-operand built-in functions. Evaluate pulls ARG0 and ARG1 from the parameters and
 * hands them, with the full map, to compareValues. It then wraps the boolean answer as a value, so
 * subclasses supply only the comparison.
 */
package com.google.tagmanager;

import com.google.analytics.containertag.common.Key;
import com.google.analytics.midtier.proto.containertag.TypeSystem;

import java.util.Map;

/**
 * A function of two operands, ARG0 and ARG1, whose value is the boolean compareValues returns.
 */
abstract class Predicate extends BuiltInFunction {
  private static final String ARG0 = Key.ARG0.toString();
  private static final String ARG1 = Key.ARG1.toString();

  public Predicate(String functionId) {
    // Both operands are listed as required keys for every subclass.
    super(functionId, ARG0, ARG1);
  }

  @Override
  public TypeSystem.Value evaluate(Map<String, TypeSystem.Value> parameters) {
    return ValueConverter.objectToValue(
        compareValues(parameters.get(ARG0), parameters.get(ARG1), parameters));
  }

  @Override
  public boolean isCacheable() {
    return true;
  }

  protected abstract boolean compareValues(
      TypeSystem.Value arg0, TypeSystem.Value arg1, Map<String, TypeSystem.Value> parameters);
}
