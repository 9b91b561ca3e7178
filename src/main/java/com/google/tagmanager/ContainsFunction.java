/*
 * String predicate that is true when the value contains the argument as a case-sensitive
 * substring; for example "checkout" with "check" gives true, and with "Check" gives false.
 */
package com.google.tagmanager;

import com.google.analytics.midtier.proto.containertag.TypeSystem;

import java.util.Map;

final class ContainsFunction extends StringPredicate {
  private static final String FUNCTION =
      com.google.analytics.containertag.common.FunctionType.CONTAINS.toString();

  public ContainsFunction() {
    super(FUNCTION);
  }

  @Override
  protected boolean compareStrings(
      String value, String substring, Map<String, TypeSystem.Value> parameters) {
    return value.contains(substring);
  }
}
