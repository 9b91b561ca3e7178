package com.google.tagmanager;

import com.google.analytics.containertag.common.Key;
import com.google.analytics.midtier.proto.containertag.TypeSystem;

import java.util.Map;

final class j extends BuiltInFunction {
  private static final String a =
      com.google.analytics.containertag.common.FunctionType.CONSTANT.toString();
  private static final String b = Key.VALUE.toString();

  public j() {
    // VALUE is listed as a required key, so the constant function is built with it.
    super(a, b);
  }

  public static String b() {
    return a;
  }

  public static String c() {
    return b;
  }

  @Override
  public TypeSystem.Value evaluate(Map<String, TypeSystem.Value> parameters) {
    // The stored constant is returned unchanged; a missing VALUE yields null.
    return parameters.get(b);
  }

  @Override
  public boolean isCacheable() {
    return true;
  }
}
