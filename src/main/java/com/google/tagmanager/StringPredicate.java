/*
 * Narrows Predicate to string comparisons. compareValues converts both operands with
 * ValueConverter.valueToString, so integers, booleans, lists and maps are compared by their text
 * forms, and a missing operand becomes the default string.
 */
package com.google.tagmanager;

import com.google.analytics.midtier.proto.containertag.TypeSystem;

import java.util.Map;

/**
 * A predicate on the string forms of its two operands.
 */
abstract class StringPredicate extends Predicate {
  public StringPredicate(String functionId) {
    super(functionId);
  }

  @Override
  protected boolean compareValues(
      TypeSystem.Value arg0, TypeSystem.Value arg1, Map<String, TypeSystem.Value> parameters) {
    return compareStrings(
        ValueConverter.valueToString(arg0), ValueConverter.valueToString(arg1), parameters);
  }

  protected abstract boolean compareStrings(
      String arg0, String arg1, Map<String, TypeSystem.Value> parameters);
}
