/*
 * Built-in function that returns whatever Value was passed under the VALUE key; the static getters
 * expose the function id and the name of that key.
 */
package com.google.tagmanager;

import com.google.analytics.containertag.common.Key;
import com.google.analytics.midtier.proto.containertag.TypeSystem;

import java.util.Map;

final class ConstantFunction extends BuiltInFunction {
  private static final String FUNCTION =
      com.google.analytics.containertag.common.FunctionType.CONSTANT.toString();
  private static final String VALUE = Key.VALUE.toString();

  public ConstantFunction() {
    super(FUNCTION, VALUE);
  }

  public static String getFunctionId() {
    return FUNCTION;
  }

  public static String getValueKey() {
    return VALUE;
  }

  @Override
  public TypeSystem.Value evaluate(Map<String, TypeSystem.Value> parameters) {
    // No conversion is done, so the caller's Value object is handed back as is.
    return parameters.get(VALUE);
  }

  @Override
  public boolean isCacheable() {
    return true;
  }
}
