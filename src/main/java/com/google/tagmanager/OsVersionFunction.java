/*
 * Built-in function that ignores its parameters and returns the device's Android release string
 * from Build.VERSION.RELEASE.
 */
package com.google.tagmanager;

import android.os.Build;

import com.google.analytics.containertag.common.FunctionType;
import com.google.analytics.midtier.proto.containertag.TypeSystem;

import java.util.Map;

final class OsVersionFunction extends BuiltInFunction {

  private static final String FUNCTION = FunctionType.OS_VERSION.toString();

  public OsVersionFunction() {
    super(FUNCTION);
  }

  @Override
  public TypeSystem.Value evaluate(Map<String, TypeSystem.Value> parameters) {
    return ValueConverter.objectToValue(Build.VERSION.RELEASE);
  }

  @Override
  public boolean isCacheable() {
    // Cacheable because the release string does not change while the process runs.
    return true;
  }
}
