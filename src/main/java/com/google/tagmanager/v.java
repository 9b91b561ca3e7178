package com.google.tagmanager;

import com.google.analytics.containertag.common.Key;
import com.google.analytics.midtier.proto.containertag.TypeSystem;

import java.util.Map;

final class v extends BuiltInFunction {
  private static final String a =
      com.google.analytics.containertag.common.FunctionType.CUSTOM_VAR.toString();
  private static final String b = Key.NAME.toString();
  private static final String c = Key.DEFAULT_VALUE.toString();

  private final DataLayer d;

  public v(DataLayer dataLayer) {
    super(a, b);
    this.d = dataLayer;
  }

  @Override
  public TypeSystem.Value evaluate(Map<String, TypeSystem.Value> parameters) {
    // The NAME parameter is converted to a string and used as the data layer key.
    Object value = this.d.get(ValueConverter.valueToString(parameters.get(b)));
    if (value != null) {
      return ValueConverter.objectToValue(value);
    }

    TypeSystem.Value defaultValue = parameters.get(c);
    // With neither a stored value nor a default, the default value marker is returned.
    return defaultValue != null ? defaultValue : ValueConverter.getDefaultValue();
  }

  @Override
  public boolean isCacheable() {
    return false;
  }
}
