/*
 * Built-in function that evaluates to the app's user-visible label, ignoring its parameters; it
 * looks the label up through the PackageManager from the application info of the Context's own
 * package.
 */
package com.google.tagmanager;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.analytics.midtier.proto.containertag.TypeSystem;

import java.util.Map;

final class AppNameFunction extends BuiltInFunction {
  private static final String FUNCTION =
      com.google.analytics.containertag.common.FunctionType.APP_NAME.toString();

  private final Context context;

  public AppNameFunction(Context context) {
    super(FUNCTION);
    this.context = context;
  }

  @Override
  public TypeSystem.Value evaluate(Map<String, TypeSystem.Value> parameters) {
    try {
      PackageManager packageManager = context.getPackageManager();
      return ValueConverter.objectToValue(packageManager.getApplicationLabel(
          packageManager.getApplicationInfo(context.getPackageName(), 0)).toString());
    } catch (PackageManager.NameNotFoundException e) {
      Log.error("App name is not found.", e);
      return ValueConverter.getDefaultValue();
    }
  }

  @Override
  public boolean isCacheable() {
    return true;
  }

}
