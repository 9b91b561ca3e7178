/*
 * Built-in function that evaluates to the app's integer versionCode, ignoring parameters; it reads
 * the code from the PackageManager's package info for the Context's own package.
 */
package com.google.tagmanager;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.analytics.midtier.proto.containertag.TypeSystem;

import java.util.Map;

final class AppVersionFunction extends BuiltInFunction {
  private static final String FUNCTION =
      com.google.analytics.containertag.common.FunctionType.APP_VERSION.toString();

  private final Context context;

  public AppVersionFunction(Context context) {
    super(FUNCTION);
    this.context = context;
  }

  @Override
  public TypeSystem.Value evaluate(Map<String, TypeSystem.Value> parameters) {
    try {
      // The result is versionCode, not versionName, so ValueConverter gets an int rather than a
      // string.
      return ValueConverter.objectToValue(context.getPackageManager()
          .getPackageInfo(context.getPackageName(), 0).versionCode);
    } catch (PackageManager.NameNotFoundException e) {
      Log.error("Package name " + context.getPackageName() + " not found. " + e.getMessage());
      return ValueConverter.getDefaultValue();
    }
  }

  @Override
  public boolean isCacheable() {
    return true;
  }

}
