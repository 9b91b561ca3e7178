/*
 * Built-in function that always evaluates to a true value and ignores its parameters.
 */
package com.google.tagmanager;

import com.google.analytics.containertag.common.FunctionType;
import com.google.analytics.midtier.proto.containertag.TypeSystem;

import java.util.Map;

final class AdvertisingTrackingEnabledFunction extends BuiltInFunction {

  private static final String FUNCTION = FunctionType.ADVERTISING_TRACKING_ENABLED.toString();

  public AdvertisingTrackingEnabledFunction() {
    super(FUNCTION);
  }

  @Override
  public TypeSystem.Value evaluate(Map<String, TypeSystem.Value> parameters) {
    return ValueConverter.objectToValue(true);
  }

  @Override
  public boolean isCacheable() {
    // Marked cacheable because evaluate returns the same constant on every call, so a stored
    // result never goes stale.
    return true;
  }
}
