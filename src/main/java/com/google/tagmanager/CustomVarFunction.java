/*
 * Built-in function that reads the data layer entry named by the NAME parameter and converts it to
 * a Value; when the entry is absent it falls back to the DEFAULT_VALUE parameter, then to the
 * converter's default.
 */
package com.google.tagmanager;

import com.google.analytics.containertag.common.Key;
import com.google.analytics.midtier.proto.containertag.TypeSystem;

import java.util.Map;

final class CustomVarFunction extends BuiltInFunction {
  private static final String FUNCTION =
      com.google.analytics.containertag.common.FunctionType.CUSTOM_VAR.toString();
  private static final String NAME = Key.NAME.toString();
  private static final String DEFAULT_VALUE = Key.DEFAULT_VALUE.toString();

  private final DataLayer dataLayer;

  public CustomVarFunction(DataLayer dataLayer) {
    super(FUNCTION, NAME);
    this.dataLayer = dataLayer;
  }

  @Override
  public TypeSystem.Value evaluate(Map<String, TypeSystem.Value> parameters) {
    Object value = dataLayer.get(ValueConverter.valueToString(parameters.get(NAME)));
    if (value != null) {
      return ValueConverter.objectToValue(value);
    }

    TypeSystem.Value defaultValue = parameters.get(DEFAULT_VALUE);
    // A caller-supplied default is returned unconverted.
    return defaultValue != null ? defaultValue : ValueConverter.getDefaultValue();
  }

  /**
   * Not cacheable, because the data layer can change between evaluations.
   */
  @Override
  public boolean isCacheable() {
    return false;
  }
}
