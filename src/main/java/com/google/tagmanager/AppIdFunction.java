/*
 * Built-in function that evaluates to the app's package name, taken from the Android Context, and
 * ignores every parameter.
 */
package com.google.tagmanager;

import android.content.Context;

import com.google.analytics.midtier.proto.containertag.TypeSystem;

import java.util.Map;

final class AppIdFunction extends BuiltInFunction {
  private static final String FUNCTION =
      com.google.analytics.containertag.common.FunctionType.APP_ID.toString();

  private final Context context;

  public AppIdFunction(Context context) {
    super(FUNCTION);
    this.context = context;
  }

  @Override
  public TypeSystem.Value evaluate(Map<String, TypeSystem.Value> parameters) {
    return ValueConverter.objectToValue(context.getPackageName());
  }

  /**
   * Cacheable because an app's package name does not change while its process runs.
   */
  @Override
  public boolean isCacheable() {
    return true;
  }
}
