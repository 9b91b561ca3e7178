package com.google.tagmanager;

import com.google.analytics.midtier.proto.containertag.TypeSystem;

import java.util.Map;

final class r extends cu {
  private static final String a =
      com.google.analytics.containertag.common.FunctionType.CONTAINS.toString();

  public r() {
    super(a);
  }

  @Override
  protected boolean a(
      String value, String substring, Map<String, TypeSystem.Value> parameters) {
    return value.contains(substring);
  }
}
