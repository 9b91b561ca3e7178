package com.google.tagmanager;

import com.google.analytics.midtier.proto.containertag.TypeSystem;

import java.util.Map;

/**
 * A predicate on the string forms of its two operands.
 */
abstract class cu extends Predicate {
  public cu(String functionId) {
    super(functionId);
  }

  @Override
  protected boolean compareValues(
      TypeSystem.Value arg0, TypeSystem.Value arg1, Map<String, TypeSystem.Value> parameters) {
    return a(ValueConverter.valueToString(arg0), ValueConverter.valueToString(arg1), parameters);
  }

  protected abstract boolean a(
      String arg0, String arg1, Map<String, TypeSystem.Value> parameters);
}
